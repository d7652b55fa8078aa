// Stand-in for NoHttp's StringRequest: the body decoded as text (charset of the response, else UTF-8).
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.nio.charset.Charset;

public class StringRequest extends Request<String> {

    public StringRequest(String url) {
        this(url, RequestMethod.GET);
    }

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    public String parseResponse(byte[] body, String charset) {
        if (body == null) return "";
        Charset cs;
        try {
            cs = charset == null ? Charset.forName("UTF-8") : Charset.forName(charset);
        } catch (Exception e) {
            cs = Charset.forName("UTF-8");
        }
        return new String(body, cs);
    }
}

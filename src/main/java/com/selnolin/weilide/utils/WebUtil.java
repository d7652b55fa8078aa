package com.selnolin.weilide.utils;

/**
 * WebView 内容
 */
public class WebUtil {

    /**
     * 把 HTML 片段包成完整页面：图片按屏宽缩放，文字自动换行
     */
    public static String getHtmlData(String body) {
        String head = "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>img{max-width:100%;width:auto;height:auto;}*{word-wrap:break-word;}</style>"
                + "</head>";
        return "<html>" + head + "<body>" + (body == null ? "" : body) + "</body></html>";
    }
}

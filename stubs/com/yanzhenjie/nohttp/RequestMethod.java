// Stand-in for NoHttp's RequestMethod: the HTTP verbs the app sends.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET,
    POST
}

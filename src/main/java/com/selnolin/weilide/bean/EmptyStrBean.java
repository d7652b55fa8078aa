/*
 * Response model carrying a String data value alongside msg, both read-only and null until filled.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class EmptyStrBean implements Serializable {
    private String data;
    private String msg;

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}

/*
 * Wraps a single string payload stored under data, readable only through its getter.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class ZfbPayBean implements Serializable {
    private String data;

    public String getData() {
        return data;
    }
}

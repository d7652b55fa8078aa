/*
 * Response model that carries only a msg String.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class EmptyBean implements Serializable {
    private String msg;

    public String getMsg() {
        return msg;
    }
}

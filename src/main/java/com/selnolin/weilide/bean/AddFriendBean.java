/*
 * Wraps a msg string and one DataBean holding a single action string; getters only.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class AddFriendBean implements Serializable {
    private DataBean data;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public static class DataBean implements Serializable {
        private String action;

        public String getAction() {
            return action;
        }
    }
}

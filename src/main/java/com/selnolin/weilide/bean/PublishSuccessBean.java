/*
 * Wraps a msg String and a data object whose need_id String is its only value. Both are read-only
 * and stay null when absent.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class PublishSuccessBean implements Serializable {
    private DataBean data;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public static class DataBean implements Serializable {
        private String need_id;

        public String getNeed_id() {
            return need_id;
        }
    }
}

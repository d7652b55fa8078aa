/*
 * Read-only model with one DataBean holding real_name, idcard, idcard_ob and idcard_op. All are
 * Strings with no setters and stay null unless deserialization fills them.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class INdetityPersionBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String idcard;
        private String idcard_ob;
        private String idcard_op;
        private String real_name;

        public String getIdcard() {
            return idcard;
        }

        public String getIdcard_ob() {
            return idcard_ob;
        }

        public String getIdcard_op() {
            return idcard_op;
        }

        public String getReal_name() {
            return real_name;
        }
    }
}

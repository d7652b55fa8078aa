/*
 * Wraps one data object with eight read-only fields: ifhas and type are ints, and mark, money,
 * nick_name, num, photo and total are Strings.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class RedOpenBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * ifhas and type read 0 when the source omits them, so a missing value and a real 0 look
         * the same. The String fields return null instead.
         */
        private int ifhas;
        private String mark;
        private String money;
        private String nick_name;
        private String num;
        private String photo;
        private String total;
        private int type;

        public int getIfhas() {
            return ifhas;
        }

        public String getMark() {
            return mark;
        }

        public String getMoney() {
            return money;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getNum() {
            return num;
        }

        public String getPhoto() {
            return photo;
        }

        public String getTotal() {
            return total;
        }

        public int getType() {
            return type;
        }
    }
}

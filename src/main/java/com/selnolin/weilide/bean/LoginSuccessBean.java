/*
 * Read-only model with one DataBean holding is_reg as an int, and nick_name, photo, rytoken, token
 * and uid as Strings, all with getters only.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class LoginSuccessBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * is_reg reads 0 if the loaded data omits it, the same as an explicit 0.
         */
        private int is_reg;
        private String nick_name;
        private String photo;
        private String rytoken;
        private String token;
        private String uid;

        public int getIs_reg() {
            return is_reg;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getRytoken() {
            return rytoken;
        }

        public String getToken() {
            return token;
        }

        public String getUid() {
            return uid;
        }
    }
}

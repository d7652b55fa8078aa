/*
 * Read-only model wrapping one user's id, nickname, photo and if_click value inside data; every
 * field is a String and stays null unless deserialization fills it.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class ChatUserInfoBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String if_click;
        private String nick_name;
        private String photo;

        public String getId() {
            return id;
        }

        public String getIf_click() {
            return if_click;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getPhoto() {
            return photo;
        }
    }
}

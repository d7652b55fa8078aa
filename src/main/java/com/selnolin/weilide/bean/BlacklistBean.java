/*
 * A list of entries holding nick_name, photo and uid strings; getters only, with every level
 * Serializable, and getData returns null when no list was set.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class BlacklistBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String nick_name;
        private String photo;
        private String uid;

        public String getNick_name() {
            return nick_name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getUid() {
            return uid;
        }
    }
}

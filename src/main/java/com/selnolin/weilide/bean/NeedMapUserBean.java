/*
 * Wraps a list of user entries. Each entry has id, level, nick_name, photo and sex as read-only
 * Strings. Nothing here checks them, so a getter returns null for any value the source left out.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class NeedMapUserBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String level;
        private String nick_name;
        private String photo;
        private String sex;

        public String getId() {
            return id;
        }

        public String getLevel() {
            return level;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSex() {
            return sex;
        }
    }
}

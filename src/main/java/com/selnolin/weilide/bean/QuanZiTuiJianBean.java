/*
 * A list of user entries with focus, id, if_friend, level, nick_name, photo and sex, all Strings.
 * Only if_friend has a setter, so it is the one value a caller can change on a loaded entry
 * without fetching the list again.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class QuanZiTuiJianBean implements Serializable {
    /**
     * getData returns the stored list itself, not a copy, so removing or adding an item through it
     * changes this bean.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String focus;
        private String id;
        private String if_friend;
        private String level;
        private String nick_name;
        private String photo;
        private String sex;

        public String getFocus() {
            return focus;
        }

        public String getId() {
            return id;
        }

        public String getIf_friend() {
            return if_friend;
        }

        public void setIf_friend(String if_friend) {
            this.if_friend = if_friend;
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

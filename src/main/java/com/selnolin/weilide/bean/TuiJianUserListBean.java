/*
 * A list of user entries with focus, id, if_focus, level, nick_name, photo and sex, all Strings.
 * Only if_focus has a setter, so it is the one value callers can change on a loaded entry without
 * fetching the list again.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class TuiJianUserListBean implements Serializable {
    /**
     * getData returns the stored list itself, not a copy, so changes made through it are seen by
     * every holder of this bean.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String focus;
        private String id;
        private String if_focus;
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

        public String getIf_focus() {
            return if_focus;
        }

        public void setIf_focus(String if_focus) {
            this.if_focus = if_focus;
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

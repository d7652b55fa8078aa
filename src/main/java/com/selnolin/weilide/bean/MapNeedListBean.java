/*
 * Read-only list of entries with id, photo, show_redbag and title Strings and getters only.
 * show_redbag is text, so callers compare it as a String rather than as a boolean.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class MapNeedListBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String photo;
        private String show_redbag;
        private String title;

        public String getId() {
            return id;
        }

        public String getPhoto() {
            return photo;
        }

        public String getShow_redbag() {
            return show_redbag;
        }

        public String getTitle() {
            return title;
        }
    }
}

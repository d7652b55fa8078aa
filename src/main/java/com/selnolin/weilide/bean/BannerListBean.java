/*
 * A list of entries holding id, img and link strings; getters only, with every level Serializable,
 * and getData returns null when no list was set.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class BannerListBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String img;
        private String link;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }
    }
}

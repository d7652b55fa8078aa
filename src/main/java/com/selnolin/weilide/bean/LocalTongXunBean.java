/*
 * Read-only list of entries with name and uid Strings plus an int is_friend value. is_friend is
 * the only field with a setter, so a loaded entry can be updated without reloading.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class LocalTongXunBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int is_friend;
        private String name;
        private String uid;

        public int getIs_friend() {
            return is_friend;
        }

        public void setIs_friend(int is_friend) {
            this.is_friend = is_friend;
        }

        public String getName() {
            return name;
        }

        public String getUid() {
            return uid;
        }
    }
}

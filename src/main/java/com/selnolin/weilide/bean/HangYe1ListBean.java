/*
 * Read-only list of entries, each with an id, a name and a tagarr String list, plus a check flag
 * that has a setter.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class HangYe1ListBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String name;
        /**
         * tagarr may be null if the loaded data omits it, so check before iterating.
         */
        private List<String> tagarr;
        private boolean check;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<String> getTagarr() {
            return tagarr;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}

/*
 * A list of keyword entries, each with an id, a keyname and a check flag. The flag can be toggled
 * after loading. The extra constructors build entries locally from a keyname alone, and the id of
 * such an entry stays null.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class PublishFlowHotBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String keyname;
        /**
         * check starts as false unless the two-argument constructor passes another value.
         */
        private boolean check;

        public DataBean() {
        }

        public DataBean(String keyname) {
            this.keyname = keyname;
        }

        public DataBean(String keyname, boolean check) {
            this.keyname = keyname;
            this.check = check;
        }

        public String getId() {
            return id;
        }

        public String getKeyname() {
            return keyname;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}

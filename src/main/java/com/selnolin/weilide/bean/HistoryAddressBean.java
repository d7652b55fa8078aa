/*
 * Read-only list of saved entries, each with address text, an addrname, an id, is_default, and lat
 * and lng as Strings, plus an isCheck flag.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class HistoryAddressBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * isCheck is public, and setCheck also writes it; there is no getter, so readers use the
         * field directly.
         */
        public boolean isCheck;
        private String address;
        private String addrname;
        private String id;
        private String is_default;
        /**
         * Coordinates are text and must be parsed to numbers before numeric use.
         */
        private String lat;
        private String lng;

        public String getAddress() {
            return address;
        }

        public String getAddrname() {
            return addrname;
        }

        public String getId() {
            return id;
        }

        public String getIs_default() {
            return is_default;
        }

        /**
         * is_default is a String, and nothing here clears the flag on other entries when one is
         * changed.
         */
        public void setIs_default(String is_default) {
            this.is_default = is_default;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public void setCheck(boolean check) {
            this.isCheck = check;
        }
    }
}

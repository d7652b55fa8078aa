/*
 * Holds one data object: a centre point given by lat and lng, plus a list of ListBean entries,
 * each with its own lat, lng, ids, num and type. Every field is a read-only String, so only
 * reflection or deserialization can fill these classes.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class NeedMapBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * lat and lng stay Strings. Nothing here parses them, so a malformed value only shows up
         * where a caller converts it.
         */
        private String lat;
        private List<ListBean> list;
        private String lng;

        public String getLat() {
            return lat;
        }

        public List<ListBean> getList() {
            return list;
        }

        public String getLng() {
            return lng;
        }

        public static class ListBean implements Serializable {
            private String ids;
            private String lat;
            private String lng;
            private String num;
            private String type;

            public String getIds() {
                return ids;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }

            public String getNum() {
                return num;
            }

            public String getType() {
                return type;
            }
        }
    }
}

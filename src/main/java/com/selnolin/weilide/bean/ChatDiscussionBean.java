/*
 * A single-object payload: data is one DataBean, not a list, with eight String fields (area, city,
 * prov, gname, gsex, id, is_freein and no_disturb), exposed through getters only.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class ChatDiscussionBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String area;
        private String city;
        private String gname;
        private String gsex;
        private String id;
        /**
         * Held as Strings rather than booleans; the class does no parsing.
         */
        private String is_freein;
        private String no_disturb;
        private String prov;

        public String getArea() {
            return area;
        }

        public String getCity() {
            return city;
        }

        public String getGname() {
            return gname;
        }

        public String getGsex() {
            return gsex;
        }

        public String getId() {
            return id;
        }

        public String getIs_freein() {
            return is_freein;
        }

        public String getNo_disturb() {
            return no_disturb;
        }

        public String getProv() {
            return prov;
        }
    }
}

/*
 * Read-only list of entries, each with c_type, noread and title; only getters exist, so getData
 * returns null unless the fields were filled from outside, and the nested type is Serializable so
 * the whole object can be serialized.
 */
package com.selnolin.weilide.base;

import java.io.Serializable;
import java.util.List;

public class MessageFragmentBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int c_type;
        private int noread;
        private String title;

        public int getC_type() {
            return c_type;
        }

        public int getNoread() {
            return noread;
        }

        public String getTitle() {
            return title;
        }
    }
}

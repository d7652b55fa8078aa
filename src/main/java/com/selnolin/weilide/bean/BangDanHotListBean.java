/*
 * The list sits two levels deep: getData returns a DataBeanX, whose getData returns the DataBean
 * entries, each with descript, hot, id and title strings and an int showtype.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class BangDanHotListBean implements Serializable {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX implements Serializable {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {
            private String descript;
            private String hot;
            private String id;
            /**
             * showtype is the only int field; hot is held as a String.
             */
            private int showtype;
            private String title;

            public String getDescript() {
                return descript;
            }

            public String getHot() {
                return hot;
            }

            public String getId() {
                return id;
            }

            public int getShowtype() {
                return showtype;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}

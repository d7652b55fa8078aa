/*
 * Holds one DataBeanX whose list carries DataBean entries, each with coin, create_time, img and
 * name as Strings and no setters. Every level is Serializable so the whole list can be passed as a
 * single serialized object.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class MyGiftBean implements Serializable {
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
            /**
             * A String rather than a number, so summing coin values across entries requires
             * parsing each one.
             */
            private String coin;
            private String create_time;
            private String img;
            private String name;

            public String getCoin() {
                return coin;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getImg() {
                return img;
            }

            public String getName() {
                return name;
            }
        }
    }
}

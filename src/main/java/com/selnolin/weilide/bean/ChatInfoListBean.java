/*
 * Read-only model of a response whose list sits two levels down: the outer data holds a DataBeanX,
 * whose own data holds the DataBean entries. With no setters or constructors, the fields are
 * filled only through deserialization or reflection and otherwise stay null.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class ChatInfoListBean implements Serializable {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /**
     * Middle wrapper, so callers must check both data levels for null before reading the list.
     */
    public static class DataBeanX implements Serializable {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Every field, counts included, is kept as a String, so callers parse numbers themselves.
         */
        public static class DataBean implements Serializable {
            private String click;
            private String id;
            private String level;
            private String nick_name;
            private String photo;
            private String present_num;
            private String sex;

            public String getClick() {
                return click;
            }

            public String getId() {
                return id;
            }

            public String getLevel() {
                return level;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getPhoto() {
                return photo;
            }

            public String getPresent_num() {
                return present_num;
            }

            public String getSex() {
                return sex;
            }
        }
    }
}

/*
 * Two nested levels are both named data. The outer DataBeanX sits in RedDetailsBean.data and holds
 * its own data list of DataBean rows, each with create_time, money, nick_name and photo as
 * Strings. Reaching the rows takes getData().getData(), and either call can return null.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class RedDetailsBean implements Serializable {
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
            private String create_time;
            private String money;
            private String nick_name;
            private String photo;

            public String getCreate_time() {
                return create_time;
            }

            public String getMoney() {
                return money;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getPhoto() {
                return photo;
            }
        }
    }
}

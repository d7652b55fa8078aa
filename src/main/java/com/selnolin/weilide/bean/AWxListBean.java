/*
 * A list of entries holding account_num, openid and user_name strings; getters only, and the
 * nested type is Serializable along with the outer one.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class AWxListBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String account_num;
        private String openid;
        private String user_name;

        public String getAccount_num() {
            return account_num;
        }

        public String getOpenid() {
            return openid;
        }

        public String getUser_name() {
            return user_name;
        }
    }
}

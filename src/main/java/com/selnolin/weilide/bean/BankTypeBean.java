/*
 * A list of entries holding banklogo and bankname strings; getters only, and both levels are
 * Serializable.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class BankTypeBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String banklogo;
        private String bankname;

        public String getBanklogo() {
            return banklogo;
        }

        public String getBankname() {
            return bankname;
        }
    }
}

/*
 * Lists recharge options, each pairing a coin amount with a money amount as strings, plus a check
 * flag.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class WalletRechargeBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String coin;
        private String money;
        /**
         * check is the only field with a setter, so it can change after loading while coin and
         * money stay as read.
         */
        private boolean check;

        public String getCoin() {
            return coin;
        }

        public String getMoney() {
            return money;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}

/*
 * Wraps one data object with an int if_pay, which reads 0 when absent, and a String orderid.
 * Neither has a setter, so neither can be changed through this class after loading.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class PublishOrderConfirmBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int if_pay;
        private String orderid;

        public int getIf_pay() {
            return if_pay;
        }

        public String getOrderid() {
            return orderid;
        }
    }
}

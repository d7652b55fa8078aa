/*
 * Read-only list of entries, each with coin, money and send_coin as Strings, under a top-level
 * data list that stays null unless deserialization fills it.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class CoinListBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String coin;
        private String money;
        private String send_coin;

        public String getCoin() {
            return coin;
        }

        public String getMoney() {
            return money;
        }

        public String getSend_coin() {
            return send_coin;
        }
    }
}

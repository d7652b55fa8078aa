/*
 * A list of entries holding banklogo, bankname and card_num strings plus a check flag; both levels
 * are Serializable so the whole list can be serialized together.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class ABankListBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String banklogo;
        private String bankname;
        private String card_num;
        /**
         * The only mutable field, through setCheck; it defaults to false until set.
         */
        private boolean check;

        public String getBanklogo() {
            return banklogo;
        }

        public String getBankname() {
            return bankname;
        }

        public String getCard_num() {
            return card_num;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}

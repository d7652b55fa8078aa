/*
 * Records grouped by month: each DataBean carries month, expend and income strings and a list of
 * ListBean rows with amount, c_type, remark, time and type. All amounts are Strings, so callers
 * parse them before doing arithmetic.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class BusinessRecordBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String expend;
        private String income;
        /**
         * The rows for this month; null when not set.
         */
        private List<ListBean> list;
        private String month;

        public String getExpend() {
            return expend;
        }

        public String getIncome() {
            return income;
        }

        public List<ListBean> getList() {
            return list;
        }

        public String getMonth() {
            return month;
        }

        public static class ListBean implements Serializable {
            private String amount;
            /**
             * c_type and type are separate String fields on each row; the class does not combine
             * or check them.
             */
            private String c_type;
            private String remark;
            private String time;
            private String type;

            public String getAmount() {
                return amount;
            }

            public String getC_type() {
                return c_type;
            }

            public String getRemark() {
                return remark;
            }

            public String getTime() {
                return time;
            }

            public String getType() {
                return type;
            }
        }
    }
}

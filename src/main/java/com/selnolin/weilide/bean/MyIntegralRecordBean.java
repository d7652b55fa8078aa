/*
 * Holds one DataBeanX whose list carries DataBean entries with c_type, coin, create_time and
 * remark, all Strings with getters only. The nesting mirrors the other list beans, so a caller
 * reaches a record through getData().getData() and must check both levels for null.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class MyIntegralRecordBean implements Serializable {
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
             * Returned verbatim; callers that switch on it compare text, and null is possible when
             * never assigned.
             */
            private String c_type;
            private String coin;
            private String create_time;
            private String remark;

            public String getC_type() {
                return c_type;
            }

            public String getCoin() {
                return coin;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getRemark() {
                return remark;
            }
        }
    }
}

/*
 * Read-only record list nested two deep: the outer data holds a DataBeanX, whose data is the list
 * of entries. Each entry keeps create_time, exp_val, remark and type as Strings, so callers parse
 * or format them.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class ExpRecordBean implements Serializable {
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
            /**
             * exp_val is text, not a number, so it must be parsed before any arithmetic.
             */
            private String exp_val;
            private String remark;
            private String type;

            public String getCreate_time() {
                return create_time;
            }

            public String getExp_val() {
                return exp_val;
            }

            public String getRemark() {
                return remark;
            }

            public String getType() {
                return type;
            }
        }
    }
}

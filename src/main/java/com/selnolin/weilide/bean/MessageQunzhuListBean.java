/*
 * Holds one DataBeanX whose list carries DataBean entries, each pairing a create_time with an
 * Extra_contentBean that has only a title. All fields are private with getters and no setters, so
 * an entry's values cannot be changed through this class once it is populated.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class MessageQunzhuListBean implements Serializable {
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
             * Kept as a String, so any date ordering or formatting must be done by the caller on
             * the raw text.
             */
            private String create_time;
            private Extra_contentBean extra_content;

            public String getCreate_time() {
                return create_time;
            }

            public Extra_contentBean getExtra_content() {
                return extra_content;
            }

            public static class Extra_contentBean implements Serializable {
                private String title;

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}

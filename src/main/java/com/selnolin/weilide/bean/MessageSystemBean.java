/*
 * Holds one DataBeanX whose list carries flat DataBean entries with content, create_time, nid,
 * noread and title; unlike several sibling beans there is no Extra_contentBean level. All levels
 * are Serializable, and noread is the only field that can be changed after population.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class MessageSystemBean implements Serializable {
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
            private String content;
            private String create_time;
            private String nid;
            /**
             * The one int here and the only field with a setter; it reads 0 when unset.
             */
            private int noread;
            private String title;

            public String getContent() {
                return content;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getNid() {
                return nid;
            }

            public int getNoread() {
                return noread;
            }

            public void setNoread(int noread) {
                this.noread = noread;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}

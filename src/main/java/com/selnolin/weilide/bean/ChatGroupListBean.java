/*
 * The list sits two levels deep: getData().getData() yields DataBean entries, each with gname,
 * need_id and a photoimgs list of strings.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class ChatGroupListBean implements Serializable {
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
            private String gname;
            private String need_id;
            /**
             * Null when not set; getPhotoimgs returns this stored list itself, without copying it.
             */
            private List<String> photoimgs;

            public String getGname() {
                return gname;
            }

            public String getNeed_id() {
                return need_id;
            }

            public List<String> getPhotoimgs() {
                return photoimgs;
            }
        }
    }
}

/*
 * Holds one DataBeanX whose list carries DataBean entries with id, title and create_time, each
 * wrapping an Extra_contentBean that carries discuss_id, join_status, need_id, nick_name and uid.
 * Every nested class is Serializable, so the whole tree can travel as one serialized object.
 * join_status is the only field with a setter, so it is the one value callers can change on an
 * entry they already hold.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class MessageRuqunListBean implements Serializable {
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
            private Extra_contentBean extra_content;
            /**
             * Returned as-is by getId; null if never assigned, since nothing here supplies a
             * default.
             */
            private String id;
            private String title;

            public String getCreate_time() {
                return create_time;
            }

            public Extra_contentBean getExtra_content() {
                return extra_content;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public static class Extra_contentBean implements Serializable {
                private String discuss_id;
                /**
                 * An int, so an unset value reads as 0 rather than null; callers that test it
                 * cannot tell "absent" from a real 0.
                 */
                private int join_status;
                private String need_id;
                private String nick_name;
                private String uid;

                public String getDiscuss_id() {
                    return discuss_id;
                }

                public int getJoin_status() {
                    return join_status;
                }

                public void setJoin_status(int join_status) {
                    this.join_status = join_status;
                }

                public String getNeed_id() {
                    return need_id;
                }

                public String getNick_name() {
                    return nick_name;
                }

                public String getUid() {
                    return uid;
                }
            }
        }
    }
}

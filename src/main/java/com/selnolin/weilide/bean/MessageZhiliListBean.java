/*
 * Holds one DataBeanX whose list carries DataBean entries with create_time and title, each
 * wrapping an Extra_contentBean of fourteen String fields such as click_type, coin, money,
 * need_id, showtype, type and uid. No class in this file has a setter, so entries are read-only
 * once populated. Every field, including coin and money, is a String, so callers that do
 * arithmetic or compare values must parse the text themselves and handle null or non-numeric
 * input.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class MessageZhiliListBean implements Serializable {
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
            private String title;

            public String getCreate_time() {
                return create_time;
            }

            public Extra_contentBean getExtra_content() {
                return extra_content;
            }

            public String getTitle() {
                return title;
            }

            public static class Extra_contentBean implements Serializable {
                /**
                 * All fourteen fields below default to null; any caller that branches on
                 * click_type, showtype or type compares strings, so a null must be checked before
                 * calling equals on it.
                 */
                private String click_type;
                private String coin;
                private String content;
                private String deadline;
                private String money;
                private String need_id;
                private String need_title;
                private String nick_name;
                private String photo;
                private String present_name;
                private String px;
                private String showtype;
                private String type;
                private String uid;

                public String getClick_type() {
                    return click_type;
                }

                public String getCoin() {
                    return coin;
                }

                public String getContent() {
                    return content;
                }

                public String getDeadline() {
                    return deadline;
                }

                public String getMoney() {
                    return money;
                }

                public String getNeed_id() {
                    return need_id;
                }

                public String getNeed_title() {
                    return need_title;
                }

                public String getNick_name() {
                    return nick_name;
                }

                public String getPhoto() {
                    return photo;
                }

                public String getPresent_name() {
                    return present_name;
                }

                public String getPx() {
                    return px;
                }

                public String getShowtype() {
                    return showtype;
                }

                public String getType() {
                    return type;
                }

                public String getUid() {
                    return uid;
                }
            }
        }
    }
}

/*
 * Model of a page of comments. DataBeanX holds the comment list and a total String, and each
 * comment holds its own reply list. Most fields are read-only, but click, if_click, if_vote and
 * vote have setters, so a screen can update a loaded comment in place without reloading.
 * CommonAddBean and CommonReplyAddBean reuse the nested DataBean and ReplyListBean types for
 * single results.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class FoundCommonBean implements Serializable {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX implements Serializable {
        private List<DataBean> data;
        /**
         * total is stored apart from the list and is not computed from the list's size.
         */
        private String total;

        public List<DataBean> getData() {
            return data;
        }

        public String getTotal() {
            return total;
        }

        public static class DataBean implements Serializable {
            private String click;
            private String content;
            private String id;
            /**
             * These flags are ints, while click and vote beside them are Strings, so code that
             * updates a comment sets each field through its own type.
             */
            private int if_accept;
            private int if_click;
            private int if_reply;
            private int if_vote;
            private int is_right;
            private String nick_name;
            private String photo;
            /**
             * The nested replies may be null if the loaded data omits them, so check before
             * iterating.
             */
            private List<ReplyListBean> reply_list;
            private String sex;
            private String uid;
            private String vote;

            public String getClick() {
                return click;
            }

            /**
             * The setter stores the new text as given; the caller formats any number it computes.
             */
            public void setClick(String click) {
                this.click = click;
            }

            public String getContent() {
                return content;
            }

            public String getId() {
                return id;
            }

            public int getIf_accept() {
                return if_accept;
            }

            public int getIf_click() {
                return if_click;
            }

            public void setIf_click(int if_click) {
                this.if_click = if_click;
            }

            public int getIf_reply() {
                return if_reply;
            }

            public int getIf_vote() {
                return if_vote;
            }

            public void setIf_vote(int if_vote) {
                this.if_vote = if_vote;
            }

            public int getIs_right() {
                return is_right;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getPhoto() {
                return photo;
            }

            public List<ReplyListBean> getReply_list() {
                return reply_list;
            }

            public String getSex() {
                return sex;
            }

            public String getUid() {
                return uid;
            }

            public String getVote() {
                return vote;
            }

            public void setVote(String vote) {
                this.vote = vote;
            }

            /**
             * Each reply holds only content and role, both read-only, and is also the payload type
             * of CommonReplyAddBean.
             */
            public static class ReplyListBean implements Serializable {
                private String content;
                private String role;

                public String getContent() {
                    return content;
                }

                public String getRole() {
                    return role;
                }
            }
        }
    }
}

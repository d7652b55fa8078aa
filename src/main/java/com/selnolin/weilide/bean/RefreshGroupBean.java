/*
 * Wraps a data object with a title and a member_list of MemberListBean entries, each holding id,
 * nick_name and photo Strings. getMember_list returns the stored list itself, so a caller that
 * edits it edits this bean. It returns null when the source gave no list.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class RefreshGroupBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<MemberListBean> member_list;
        private String title;

        public List<MemberListBean> getMember_list() {
            return member_list;
        }

        public String getTitle() {
            return title;
        }

        public static class MemberListBean implements Serializable {
            private String id;
            private String nick_name;
            private String photo;

            public String getId() {
                return id;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getPhoto() {
                return photo;
            }
        }
    }
}

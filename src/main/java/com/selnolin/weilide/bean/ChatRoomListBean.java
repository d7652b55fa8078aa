/*
 * Read-only model with one DataBean holding two lists, discussion entries and members, plus their
 * counts and the caller's role. Member entries implement IndexableEntity so an indexed list from
 * the indexablerv library can sort them by name. The index methods write back into name, so the
 * stored name may change once indexing runs.
 */
package com.selnolin.weilide.bean;

import me.yokeyword.indexablerv.IndexableEntity;

import java.io.Serializable;
import java.util.List;

public class ChatRoomListBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String discuss_count;
        private List<DiscussListBean> discuss_list;
        /**
         * member_count is an int while discuss_count is a String; each is a separate loaded field
         * and is not computed from its list's size.
         */
        private int member_count;
        private List<MemberListBean> member_list;
        private String role;

        public String getDiscuss_count() {
            return discuss_count;
        }

        public List<DiscussListBean> getDiscuss_list() {
            return discuss_list;
        }

        public int getMember_count() {
            return member_count;
        }

        public List<MemberListBean> getMember_list() {
            return member_list;
        }

        public String getRole() {
            return role;
        }

        public static class DiscussListBean implements Serializable {
            private String gname;
            private String groupid;
            private String id;
            private List<String> photoimgs;
            private String type;

            public String getGname() {
                return gname;
            }

            public String getGroupid() {
                return groupid;
            }

            public String getId() {
                return id;
            }

            public List<String> getPhotoimgs() {
                return photoimgs;
            }

            public String getType() {
                return type;
            }

            /**
             * This is the only setter among the discussion fields, so type is the one value a
             * caller can change after loading.
             */
            public void setType(String type) {
                this.type = type;
            }
        }

        public static class MemberListBean implements Serializable, IndexableEntity {
            private String id;
            private String name;
            private String photo;
            /**
             * The field is transient, so Java serialization drops it; only setFieldPinyinIndexBy
             * sets it, and it has no getter here.
             */
            private transient String pinyin;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPhoto() {
                return photo;
            }

            @Override
            public String getFieldIndexBy() {
                return name;
            }

            @Override
            public void setFieldIndexBy(String indexField) {
                // This replaces name itself, so after indexing getName returns whatever value the
                // indexer passed in.
                this.name = indexField;
            }

            @Override
            public void setFieldPinyinIndexBy(String pinyin) {
                this.pinyin = pinyin;
            }
        }
    }
}

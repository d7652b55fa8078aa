/*
 * Read-only model of a group: its gname, if_name, the caller's role and a member list. Members
 * implement IndexableEntity so the indexablerv library can sort them by nick_name. They also carry
 * a check flag that callers can set on each member.
 */
package com.selnolin.weilide.bean;

import me.yokeyword.indexablerv.IndexableEntity;

import java.io.Serializable;
import java.util.List;

public class DiscussionMembersBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String gname;
        private String if_name;
        private List<ListBean> list;
        private String role;

        public String getGname() {
            return gname;
        }

        public String getIf_name() {
            return if_name;
        }

        public List<ListBean> getList() {
            return list;
        }

        public String getRole() {
            return role;
        }

        /**
         * Indexing overwrites nick_name through setFieldIndexBy, so getNick_name can return the
         * indexer's value instead of the loaded one.
         */
        public static class ListBean implements Serializable, IndexableEntity {
            private String id;
            private String is_master;
            private String nick_name;
            private String photo;
            /**
             * Apart from the index fields, check is the only writable state; it defaults to false
             * unless the loaded data supplies it.
             */
            private boolean check;
            /**
             * The field is transient, so Java serialization drops it, and nothing here reads it
             * back.
             */
            private transient String pinyin;

            public String getId() {
                return id;
            }

            public String getIs_master() {
                return is_master;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getPhoto() {
                return photo;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }

            public boolean isCheck() {
                return check;
            }

            @Override
            public String getFieldIndexBy() {
                return nick_name;
            }

            @Override
            public void setFieldIndexBy(String indexField) {
                this.nick_name = indexField;
            }

            @Override
            public void setFieldPinyinIndexBy(String pinyin) {
                this.pinyin = pinyin;
            }
        }
    }
}

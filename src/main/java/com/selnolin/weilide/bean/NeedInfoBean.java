/*
 * Holds one DataBean with many fields for a single record, unlike the list beans that wrap entries
 * in DataBeanX. The record mixes Strings, ints, a boolean, a list of Strings (pics) and a list of
 * HelpListBean rows. Ten fields have setters (click, collect, groupuser_num, if_click, if_collect,
 * if_groupuser, if_myhelp, if_vote, share and audioing), so these are the values a caller can
 * update in place; every other field is read-only after population.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class NeedInfoBean implements Serializable {
    /**
     * A single record rather than a list; null until assigned, so callers must check it before
     * reading any field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * This total is a String kept apart from any list, so nothing here ties it to a list's
         * size.
         */
        private String answer_list_total;
        private String audio;
        private String background;
        /**
         * Primitive int like groupuser_num, help_num and if_private, so each reads 0 when unset
         * rather than null.
         */
        private int circle;
        private String click;
        private String coin;
        private String collect;
        private String countdown;
        private String create_time;
        private String descript;
        private String duration;
        private String fengmian;
        private String group_type;
        private int groupuser_num;
        private String help_coin;
        /**
         * Returned by reference from getHelp_list, so changes made through it are visible in this
         * bean; it may be null as well as empty.
         */
        private List<HelpListBean> help_list;
        /**
         * Stored independently of help_list; the class never compares it with help_list.size(), so
         * the two can disagree, for example a total of "10" with a list of 3 rows.
         */
        private String help_list_total;
        private String help_money;
        /**
         * An int count kept separately from help_list, with no setter; nothing here derives it
         * from the list.
         */
        private int help_num;
        private String if_click;
        private String if_collect;
        private String if_groupuser;
        private String if_help;
        private String if_myhelp;
        /**
         * Unlike the other if_ fields, which are Strings, this one is an int with no setter, so
         * tests against it compare numbers, not text.
         */
        private int if_private;
        private String if_vote;
        private String invisible;
        private String invisible_name;
        private String is_del;
        private String leave_time;
        private String level;
        private String member_num;
        private String money;
        private String needrange;
        private String nick_name;
        private String nohelp_cause;
        private String order_status;
        private String photo;
        /**
         * May be null as well as empty; getPics hands back this same list.
         */
        private List<String> pics;
        private String ranges;
        private String rightkey;
        private String rule;
        private String ry_groupid;
        private String sex;
        private String share;
        private String share_url;
        private String title;
        private String type;
        private String uid;
        private String video;
        /**
         * Starts false and changes only through setAudioing; it is the only boolean in the record.
         */
        private boolean audioing;

        public String getAnswer_list_total() {
            return answer_list_total;
        }

        public String getAudio() {
            return audio;
        }

        public String getBackground() {
            return background;
        }

        public int getCircle() {
            return circle;
        }

        public String getClick() {
            return click;
        }

        /**
         * Replaces the stored click text; it does not touch if_click, so a caller changing one of
         * them must keep the other in step itself if both should agree.
         */
        public void setClick(String click) {
            this.click = click;
        }

        public String getCoin() {
            return coin;
        }

        public String getCollect() {
            return collect;
        }

        public void setCollect(String collect) {
            this.collect = collect;
        }

        public String getCountdown() {
            return countdown;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getDescript() {
            return descript;
        }

        public String getDuration() {
            return duration;
        }

        public String getFengmian() {
            return fengmian;
        }

        public String getGroup_type() {
            return group_type;
        }

        public int getGroupuser_num() {
            return groupuser_num;
        }

        /**
         * Sets the member count directly; unlike the String member_num, this is an int, and
         * neither is updated from the other.
         */
        public void setGroupuser_num(int groupuser_num) {
            this.groupuser_num = groupuser_num;
        }

        public String getHelp_coin() {
            return help_coin;
        }

        public List<HelpListBean> getHelp_list() {
            return help_list;
        }

        public String getHelp_list_total() {
            return help_list_total;
        }

        public String getHelp_money() {
            return help_money;
        }

        public int getHelp_num() {
            return help_num;
        }

        public String getIf_click() {
            return if_click;
        }

        public void setIf_click(String if_click) {
            this.if_click = if_click;
        }

        public String getIf_collect() {
            return if_collect;
        }

        /**
         * Changes only if_collect; the separate collect value keeps whatever it held until
         * setCollect is also called.
         */
        public void setIf_collect(String if_collect) {
            this.if_collect = if_collect;
        }

        public String getIf_groupuser() {
            return if_groupuser;
        }

        public void setIf_groupuser(String if_groupuser) {
            this.if_groupuser = if_groupuser;
        }

        public String getIf_help() {
            return if_help;
        }

        public String getIf_myhelp() {
            return if_myhelp;
        }

        public void setIf_myhelp(String if_myhelp) {
            this.if_myhelp = if_myhelp;
        }

        public int getIf_private() {
            return if_private;
        }

        public String getIf_vote() {
            return if_vote;
        }

        /**
         * Overwrites the stored text; any code that later compares it must use the same string
         * values the caller wrote.
         */
        public void setIf_vote(String if_vote) {
            this.if_vote = if_vote;
        }

        public String getInvisible() {
            return invisible;
        }

        public String getInvisible_name() {
            return invisible_name;
        }

        public String getIs_del() {
            return is_del;
        }

        public String getLeave_time() {
            return leave_time;
        }

        public String getLevel() {
            return level;
        }

        public String getMember_num() {
            return member_num;
        }

        public String getMoney() {
            return money;
        }

        public String getNeedrange() {
            return needrange;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getNohelp_cause() {
            return nohelp_cause;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getPhoto() {
            return photo;
        }

        public List<String> getPics() {
            return pics;
        }

        public String getRanges() {
            return ranges;
        }

        public String getRightkey() {
            return rightkey;
        }

        public String getRule() {
            return rule;
        }

        public String getRy_groupid() {
            return ry_groupid;
        }

        public String getSex() {
            return sex;
        }

        public String getShare() {
            return share;
        }

        public void setShare(String share) {
            this.share = share;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public String getVideo() {
            return video;
        }

        public boolean isAudioing() {
            return audioing;
        }

        public void setAudioing(boolean audioing) {
            this.audioing = audioing;
        }

        /**
         * One row of help_list, with coin, money, nick_name, pay_time, photo, sex and uid, all
         * Strings with getters only. It implements Serializable because serializing the outer
         * record also writes every element of help_list.
         */
        public static class HelpListBean implements Serializable {
            private String coin;
            private String money;
            private String nick_name;
            private String pay_time;
            private String photo;
            private String sex;
            private String uid;

            public String getCoin() {
                return coin;
            }

            public String getMoney() {
                return money;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getPay_time() {
                return pay_time;
            }

            public String getPhoto() {
                return photo;
            }

            public String getSex() {
                return sex;
            }

            public String getUid() {
                return uid;
            }
        }
    }
}

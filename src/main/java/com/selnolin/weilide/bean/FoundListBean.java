/*
 * Read-only list model of items, each with poster details, counts, money and media fields. Some
 * fields have setters so a loaded item can be updated in place: answer, click, collect, share and
 * the int flags if_click, if_collect and if_focus. The rest have only getters and keep their
 * loaded values. Counts and amounts are Strings, and the three flags are ints.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class FoundListBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * With 23 fields and no constructor, an item is only filled through deserialization or
     * reflection; fields absent from the data stay null or 0.
     */
    public static class DataBean implements Serializable {
        private String answer;
        private String click;
        private String coin;
        private String collect;
        private String create_time;
        private String descript;
        private String fengmian;
        private String id;
        /**
         * These three flags are ints here, while HomeGuanZhuListBean keeps same-named flags as
         * Strings, so code moving values between the two must convert.
         */
        private int if_click;
        private int if_collect;
        private int if_focus;
        private String level;
        private String money;
        private String needrange;
        private String nick_name;
        private String photo;
        private String sex;
        private String share;
        private String share_url;
        /**
         * shengyu has no setter, so it keeps its loaded value.
         */
        private String shengyu;
        private String title;
        private String uid;
        private String video;

        public String getAnswer() {
            return answer;
        }

        /**
         * Setters on String counters such as this one store the new text as is; the caller formats
         * any number it computes.
         */
        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getClick() {
            return click;
        }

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

        public String getCreate_time() {
            return create_time;
        }

        public String getDescript() {
            return descript;
        }

        public String getFengmian() {
            return fengmian;
        }

        public String getId() {
            return id;
        }

        public int getIf_click() {
            return if_click;
        }

        public void setIf_click(int if_click) {
            this.if_click = if_click;
        }

        public int getIf_collect() {
            return if_collect;
        }

        public void setIf_collect(int if_collect) {
            this.if_collect = if_collect;
        }

        public int getIf_focus() {
            return if_focus;
        }

        public void setIf_focus(int if_focus) {
            this.if_focus = if_focus;
        }

        public String getLevel() {
            return level;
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

        public String getPhoto() {
            return photo;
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

        public String getShengyu() {
            return shengyu;
        }

        public String getTitle() {
            return title;
        }

        public String getUid() {
            return uid;
        }

        public String getVideo() {
            return video;
        }
    }
}

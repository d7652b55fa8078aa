/*
 * Holds one DataBeanX whose list carries DataBean entries, each a flat record (id, title, uid,
 * coin, money, pics, share_url and more) plus a list of Common_friendBean entries holding only a
 * nick_name. Seven fields have setters (click, collect, if_click, if_collect, if_friend, share and
 * audioing); the rest are read-only after population. All list getters return the stored lists
 * themselves, so elements added or removed through them change the bean.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class NeedListBean implements Serializable {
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
            /**
             * Every String field from here on defaults to null; numeric-looking values such as
             * coin and money stay text and need parsing before any arithmetic.
             */
            private String answer;
            private String audio;
            private String click;
            private String coin;
            private String collect;
            /**
             * May be null or empty; each element carries only a nick_name, so any other detail
             * about a friend is not available from this entry.
             */
            private List<Common_friendBean> common_friend;
            private String create_time;
            private String descript;
            private String duration;
            private String fengmian;
            private String id;
            private String if_click;
            private String if_collect;
            private String if_friend;
            private String money;
            private String needrange;
            private String nick_name;
            private String photo;
            /**
             * May be null as well as empty; getPics returns this same list, not a copy.
             */
            private List<String> pics;
            private String sex;
            private String share;
            private String share_url;
            private String title;
            private String uid;
            private String video;
            /**
             * Starts false and changes only through setAudioing; it is the only boolean in the
             * entry.
             */
            private boolean audioing;

            public String getAnswer() {
                return answer;
            }

            public String getAudio() {
                return audio;
            }

            public String getClick() {
                return click;
            }

            /**
             * Replaces click without touching if_click; keeping the two consistent is left to the
             * caller.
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

            /**
             * Writes collect alone; if_collect changes only through its own setter, so updating
             * one leaves the other as it was.
             */
            public void setCollect(String collect) {
                this.collect = collect;
            }

            public List<Common_friendBean> getCommon_friend() {
                return common_friend;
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

            public String getId() {
                return id;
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

            public void setIf_collect(String if_collect) {
                this.if_collect = if_collect;
            }

            public String getIf_friend() {
                return if_friend;
            }

            /**
             * if_friend is settable here, though the sibling MyNeedListBean exposes it as
             * read-only.
             */
            public void setIf_friend(String if_friend) {
                this.if_friend = if_friend;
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

            public List<String> getPics() {
                return pics;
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
             * Serializable so that the whole common_friend list can be written along with its
             * entry.
             */
            public static class Common_friendBean implements Serializable {
                private String nick_name;

                public String getNick_name() {
                    return nick_name;
                }
            }
        }
    }
}

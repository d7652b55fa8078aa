/*
 * Describes another user's profile in three levels: DataBeanX holds the profile fields, its
 * needlist field wraps a list of NeedlistBean.DataBean entries, and each entry carries its own
 * text, media, counter and flag fields. Most fields are read-only Strings filled by reflection or
 * deserialization. The few setters let callers change the if_focus, is_friend, nick_name, click,
 * if_click, share and audioing values on an object that is already loaded.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class OtherUserInfoBean implements Serializable {
    /**
     * Every caller reaches the profile through this field. It stays null until it is set
     * reflectively, so getData can return null.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX implements Serializable {
        private String common_friend_num;
        private String exp;
        private String focus;
        private String id;
        private String if_focus;
        private String is_friend;
        private String level;
        private String levelnum;
        /**
         * needlist is an object, not a list. Its own data field holds the entries, so reading them
         * takes getNeedlist().getData(), and either step can return null.
         */
        private NeedlistBean needlist;
        private String nick_name;
        private String photo;
        /**
         * rate is the only int in DataBeanX, so a missing value reads as 0 rather than null, and a
         * real 0 looks the same.
         */
        private int rate;
        private String sex;

        public String getCommon_friend_num() {
            return common_friend_num;
        }

        public String getExp() {
            return exp;
        }

        public String getFocus() {
            return focus;
        }

        public String getId() {
            return id;
        }

        public String getIf_focus() {
            return if_focus;
        }

        /**
         * if_focus, is_friend and nick_name are the only DataBeanX fields with setters. Changes
         * made through them stay on this object, and this class sends them nowhere.
         */
        public void setIf_focus(String if_focus) {
            this.if_focus = if_focus;
        }

        public String getIs_friend() {
            return is_friend;
        }

        public void setIs_friend(String is_friend) {
            this.is_friend = is_friend;
        }

        public String getLevel() {
            return level;
        }

        public String getLevelnum() {
            return levelnum;
        }

        public NeedlistBean getNeedlist() {
            return needlist;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getPhoto() {
            return photo;
        }

        public int getRate() {
            return rate;
        }

        public String getSex() {
            return sex;
        }

        /**
         * Holds a single photo String with only a getter.
         */
        public static class CommonFriendBean implements Serializable {
            private String photo;

            public String getPhoto() {
                return photo;
            }
        }

        public static class NeedlistBean implements Serializable {
            private List<DataBean> data;

            public List<DataBean> getData() {
                return data;
            }

            /**
             * This DataBean shares its simple name with the DataBean classes nested in other
             * beans, so a reference needs the outer class names to pick this one.
             */
            public static class DataBean implements Serializable {
                private String answer;
                private String audio;
                private String check_time;
                private String click;
                private String coin;
                private String create_time;
                private String deadline;
                private String descript;
                private String duration;
                private String fengmian;
                private String id;
                private String if_click;
                private String money;
                /**
                 * pics is the only list in an entry. getPics returns the stored list itself, not a
                 * copy, so a caller that edits it edits this entry.
                 */
                private List<String> pics;
                private String share;
                private String share_url;
                private String title;
                private String video;
                /**
                 * audioing is the only boolean in an entry. It starts as false and changes through
                 * setAudioing.
                 */
                private boolean audioing;

                public String getAnswer() {
                    return answer;
                }

                public String getAudio() {
                    return audio;
                }

                public String getCheck_time() {
                    return check_time;
                }

                public String getClick() {
                    return click;
                }

                /**
                 * setClick, setIf_click and setShare replace one entry's values in place, so the
                 * list holding the entry does not need to be rebuilt.
                 */
                public void setClick(String click) {
                    this.click = click;
                }

                public String getCoin() {
                    return coin;
                }

                public String getCreate_time() {
                    return create_time;
                }

                public String getDeadline() {
                    return deadline;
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

                public String getMoney() {
                    return money;
                }

                public List<String> getPics() {
                    return pics;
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

                public String getVideo() {
                    return video;
                }

                public boolean isAudioing() {
                    return audioing;
                }

                public void setAudioing(boolean audioing) {
                    this.audioing = audioing;
                }
            }
        }
    }
}

/*
 * Wraps one data object carrying 43 profile fields. Only getters exist, so the fields are filled
 * by reflection or deserialization and cannot be changed through this class afterwards. Seven
 * fields are ints and read 0 when absent. The other 36 are Strings, returned exactly as stored and
 * null when absent.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    /**
     * getData is the only way in, and it returns null until data is set, so every caller must
     * check it before reading any field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String address;
        /**
         * append_coin, share_coin, user_coin, user_blance, total_blance, user_income and
         * withdraw_limit_money are Strings. The class does no parsing, so a value like "12.50"
         * reaches the caller as text, and any numeric use needs conversion first.
         */
        private String append_coin;
        private String area;
        private String auth_status;
        private String background;
        private String birth;
        private String city;
        private String company_status;
        private String exp;
        private String expertise;
        /**
         * focus, focus_num, if_share, if_sign, need_num, present_num and rate are the seven int
         * fields. An absent value reads as 0 and cannot be told apart from a real 0.
         */
        private int focus;
        private int focus_num;
        private String friend_action;
        /**
         * friend_num is a String although focus_num is an int. Comparing the two means parsing
         * friend_num first.
         */
        private String friend_num;
        private String id;
        /**
         * if_paypwd is a String while if_share and if_sign are ints. A caller testing them
         * compares text for the first and numbers for the other two.
         */
        private String if_paypwd;
        private int if_share;
        private int if_sign;
        private String level;
        private String levelnum;
        /**
         * mobile and my_code are stored and returned exactly as received; this class applies no
         * formatting.
         */
        private String mobile;
        private String my_code;
        private int need_num;
        private String nick_name;
        /**
         * pa_child_model_start and pa_child_model_end are separate Strings. Nothing here relates
         * them or checks their order.
         */
        private String pa_child_model_end;
        private String pa_child_model_start;
        private String photo;
        private int present_num;
        private String prov;
        private int rate;
        private String sex;
        private String share_coin;
        private String share_url;
        private String show_action;
        private String sign_exp;
        private String tixian_tip;
        private String total_blance;
        private String trade;
        private String user_blance;
        private String user_coin;
        private String user_income;
        private String withdraw_limit_money;
        private String work_history;

        public String getAddress() {
            return address;
        }

        public String getAppend_coin() {
            return append_coin;
        }

        public String getArea() {
            return area;
        }

        public String getAuth_status() {
            return auth_status;
        }

        public String getBackground() {
            return background;
        }

        public String getBirth() {
            return birth;
        }

        public String getCity() {
            return city;
        }

        public String getCompany_status() {
            return company_status;
        }

        public String getExp() {
            return exp;
        }

        public String getExpertise() {
            return expertise;
        }

        public int getFocus() {
            return focus;
        }

        public int getFocus_num() {
            return focus_num;
        }

        public String getFriend_action() {
            return friend_action;
        }

        public String getFriend_num() {
            return friend_num;
        }

        public String getId() {
            return id;
        }

        public String getIf_paypwd() {
            return if_paypwd;
        }

        public int getIf_share() {
            return if_share;
        }

        public int getIf_sign() {
            return if_sign;
        }

        public String getLevel() {
            return level;
        }

        public String getLevelnum() {
            return levelnum;
        }

        public String getMobile() {
            return mobile;
        }

        public String getMy_code() {
            return my_code;
        }

        public int getNeed_num() {
            return need_num;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getPa_child_model_end() {
            return pa_child_model_end;
        }

        public String getPa_child_model_start() {
            return pa_child_model_start;
        }

        public String getPhoto() {
            return photo;
        }

        public int getPresent_num() {
            return present_num;
        }

        public String getProv() {
            return prov;
        }

        public int getRate() {
            return rate;
        }

        public String getSex() {
            return sex;
        }

        public String getShare_coin() {
            return share_coin;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getShow_action() {
            return show_action;
        }

        public String getSign_exp() {
            return sign_exp;
        }

        public String getTixian_tip() {
            return tixian_tip;
        }

        public String getTotal_blance() {
            return total_blance;
        }

        public String getTrade() {
            return trade;
        }

        public String getUser_blance() {
            return user_blance;
        }

        public String getUser_coin() {
            return user_coin;
        }

        public String getUser_income() {
            return user_income;
        }

        public String getWithdraw_limit_money() {
            return withdraw_limit_money;
        }

        public String getWork_history() {
            return work_history;
        }
    }
}

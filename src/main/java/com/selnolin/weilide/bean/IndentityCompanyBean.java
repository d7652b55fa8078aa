/*
 * Read-only model with one DataBean of company_address, company_name, company_trade,
 * compnay_license, leader and sex. All are Strings with getters only and stay null until
 * deserialization fills them.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class IndentityCompanyBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String company_address;
        private String company_name;
        private String company_trade;
        /**
         * The getter uses the same spelling as this field, so both must change together.
         */
        private String compnay_license;
        private String leader;
        private String sex;

        public String getCompany_address() {
            return company_address;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getCompany_trade() {
            return company_trade;
        }

        public String getCompnay_license() {
            return compnay_license;
        }

        public String getLeader() {
            return leader;
        }

        public String getSex() {
            return sex;
        }
    }
}

/*
 * Wraps one data object with five read-only Strings: coinval, distanceval, focusval, hotval and
 * moneyval. Values are returned exactly as stored, so a caller that needs numbers must parse them
 * and handle null when a value was absent.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class SystemTopListBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String coinval;
        private String distanceval;
        private String focusval;
        private String hotval;
        private String moneyval;

        public String getCoinval() {
            return coinval;
        }

        public String getDistanceval() {
            return distanceval;
        }

        public String getFocusval() {
            return focusval;
        }

        public String getHotval() {
            return hotval;
        }

        public String getMoneyval() {
            return moneyval;
        }
    }
}

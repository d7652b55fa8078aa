/*
 * Read-only list of keyname entries, each with a check flag that defaults to false and has a
 * setter, so callers can mark entries.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class HotWordListBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String keyname;
        private boolean check;

        public String getKeyname() {
            return keyname;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}

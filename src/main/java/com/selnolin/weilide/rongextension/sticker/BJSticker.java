/*
 * Holds a list of sticker entries that can be serialised. Each entry has coin, id, img and link
 * strings, plus a check flag that can be changed.
 */
package com.selnolin.weilide.rongextension.sticker;

import java.io.Serializable;
import java.util.List;

public class BJSticker implements Serializable {
    /**
     * No setter exists for this list, so it is filled only by whatever writes the field directly.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String coin;
        private String id;
        private String img;
        private String link;
        /**
         * This is the only entry field with a setter; it is false until setCheck is called.
         */
        private boolean check;

        public String getCoin() {
            return coin;
        }

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}

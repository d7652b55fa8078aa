/*
 * A list of entries that implement indexablerv's IndexableEntity: name serves as the index field,
 * the pinyin the library supplies is stored, and checked holds a selection flag.
 */
package com.selnolin.weilide.bean;

import me.yokeyword.indexablerv.IndexableEntity;

import java.io.Serializable;
import java.util.List;

public class BookBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable, IndexableEntity {
        private String id;
        private String name;
        private String photo;
        /**
         * Has a setter and defaults to false.
         */
        private boolean checked;
        /**
         * Transient, so serialization drops it; no getter in this class reads it.
         */
        private transient String pinyin;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public String getFieldIndexBy() {
            return name;
        }

        @Override
        public void setFieldIndexBy(String indexField) {
            // Overwrites name itself, so a value passed in here replaces what getName returns.
            this.name = indexField;
        }

        @Override
        public void setFieldPinyinIndexBy(String pinyin) {
            this.pinyin = pinyin;
        }
    }
}

/*
 * Wraps a data object with content, create_time and title, all Strings. create_time is kept as
 * text, so any date formatting or comparison is left to the caller.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class SystemDetailsBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String content;
        private String create_time;
        private String title;

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getTitle() {
            return title;
        }
    }
}

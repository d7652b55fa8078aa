/*
 * Wraps a data object holding content and title Strings, both read-only. getData returns null when
 * no data object was set.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class RuleBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String content;
        private String title;

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }
    }
}

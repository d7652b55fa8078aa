/*
 * Wraps one data object with three read-only Strings: constraint, version_number and version_url.
 * version_number is text, so comparing it with another version needs parsing by the caller. null
 * means the value was absent.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class UpdateBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String constraint;
        private String version_number;
        private String version_url;

        public String getConstraint() {
            return constraint;
        }

        public String getVersion_number() {
            return version_number;
        }

        public String getVersion_url() {
            return version_url;
        }
    }
}

/*
 * Holds three read-only Strings, operation, sourceUserId and targetUserId, with no nesting. Any
 * value not present stays null.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class RongSystemNoticeBean implements Serializable {
    private String operation;
    private String sourceUserId;
    private String targetUserId;

    public String getOperation() {
        return operation;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public String getTargetUserId() {
        return targetUserId;
    }
}

/*
 * Response model whose data is a single String rather than an object.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class DiscussionGroupBean implements Serializable {
    private String data;

    public String getData() {
        return data;
    }
}

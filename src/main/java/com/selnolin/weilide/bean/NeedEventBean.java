/*
 * Pairs an id with an int num through its only constructor; both fields are public and mutable, so
 * holders can change them after creation.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class NeedEventBean implements Serializable {
    public String id;
    public int num;

    public NeedEventBean(String id, int num) {
        this.id = id;
        this.num = num;
    }
}

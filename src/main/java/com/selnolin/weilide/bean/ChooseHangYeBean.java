/*
 * Simple name and id pair set by the constructor; name is public and id has no getter.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class ChooseHangYeBean implements Serializable {
    public String name;
    private String id;

    public ChooseHangYeBean(String name, String id) {
        this.name = name;
        this.id = id;
    }
}

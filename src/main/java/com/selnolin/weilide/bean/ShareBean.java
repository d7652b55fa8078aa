/*
 * type, icon and name are set once in the constructor and only read afterwards. The constructor
 * takes type first, then icon, then name. icon is an int rather than an image or a path.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {
    private int icon;
    private String name;
    private int type;

    public ShareBean(int type, int icon, String name) {
        this.type = type;
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}

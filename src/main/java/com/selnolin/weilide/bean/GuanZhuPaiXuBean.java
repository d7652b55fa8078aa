/*
 * Mutable option holding a sort key, a name and a public isCheck flag, all set by the constructor.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class GuanZhuPaiXuBean implements Serializable {
    public boolean isCheck;
    public String name;
    public String sort;

    public GuanZhuPaiXuBean(String sort, String name, boolean isCheck) {
        this.sort = sort;
        this.name = name;
        this.isCheck = isCheck;
    }
}

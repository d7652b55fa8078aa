/*
 * A keyword name with a check flag. Both are public fields set by the constructor and can be
 * changed directly afterwards.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class SearchKeywordBean implements Serializable {
    public boolean check;
    public String name;

    public SearchKeywordBean(String name, boolean check) {
        this.name = name;
        this.check = check;
    }
}

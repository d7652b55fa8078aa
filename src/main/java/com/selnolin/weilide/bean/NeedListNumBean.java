/*
 * Holds a bare list of Strings under data with a getter only; getData returns that same list, so
 * it may be null and callers' changes show in the bean.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class NeedListNumBean implements Serializable {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}

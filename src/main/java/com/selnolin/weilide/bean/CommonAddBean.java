/*
 * Wraps one FoundCommonBean comment entry under data, reusing that nested type.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class CommonAddBean implements Serializable {
    private FoundCommonBean.DataBeanX.DataBean data;

    public FoundCommonBean.DataBeanX.DataBean getData() {
        return data;
    }
}

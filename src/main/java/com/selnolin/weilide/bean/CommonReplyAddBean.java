/*
 * Wraps one FoundCommonBean reply entry, with its content and role, under data, reusing that
 * nested type.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class CommonReplyAddBean implements Serializable {
    private FoundCommonBean.DataBeanX.DataBean.ReplyListBean data;

    public FoundCommonBean.DataBeanX.DataBean.ReplyListBean getData() {
        return data;
    }
}

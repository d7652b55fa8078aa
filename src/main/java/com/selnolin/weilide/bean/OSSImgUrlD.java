/*
 * Mutable holder for a single String, strUrl, which is written and read only through its setter
 * and getter.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class OSSImgUrlD implements Serializable {
    private String strUrl;

    public String getStrUrl() {
        return strUrl;
    }

    public void setStrUrl(String strUrl) {
        this.strUrl = strUrl;
    }
}

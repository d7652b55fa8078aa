/*
 * Read-only record of a third-party authorization result: access token, openid and unionid,
 * nickname, avatar URL, sex and location. No setter or constructor in the class assigns a field,
 * so each getter returns null unless the fields were written from outside the class, for example
 * by deserialization.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class WXAuthorizationBean implements Serializable {
    private String access_token;
    private String city;
    private String country;
    private String headimgurl;
    private String nickname;
    private String openid;
    private String province;
    /**
     * sex is kept as a string and is never parsed into a number.
     */
    private String sex;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getProvince() {
        return province;
    }

    public String getSex() {
        return sex;
    }

    public String getUnionid() {
        return unionid;
    }
}

/*
 * Write-only set of parameters: address, addrname, lat, lng and range. They are filled through
 * setters and have no getters, so only reflection or serialization can read them back.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;

public class ParamPublishAddress implements Serializable {
    private String address;
    private String addrname;
    private double lat;
    private double lng;
    /**
     * range is an int and lat and lng are doubles, so any value never set stays 0.
     */
    private int range;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddrname(String addrname) {
        this.addrname = addrname;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setRange(int range) {
        this.range = range;
    }
}

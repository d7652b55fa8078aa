/*
 * One address choice holding title, address, latitude, longitude, distance, integral, max, seekNum
 * and a check flag. The Parcel constructor and writeToParcel must stay in step: both walk the same
 * nine fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.selnolin.weilide.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 发布时选中的地址。既走 Serializable（列表整体放进 Intent），也走 Parcelable（getParcelableArrayListExtra）。
 */
public class PublishAddresssBean implements Serializable, Parcelable {
    /**
     * isCheck is public and can be written through setCheck, but it has no getter, so readers use
     * the field directly.
     */
    public boolean isCheck;
    private String address;
    private int distance;
    private int integral;
    private double latitude;
    private double longitude;
    /**
     * A bean built with the no-argument constructor starts with max at 10. A bean rebuilt from a
     * Parcel takes whatever value was written, so a sender's 3 arrives as 3, not 10.
     */
    private int max = 10;
    private int seekNum;
    private String title;

    public PublishAddresssBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A field added to one method
     * but not at the same position in the other shifts every later read, so those fields get wrong
     * values.
     */
    protected PublishAddresssBean(Parcel in) {
        // The boolean travels as one byte: 1 for true and 0 for false. Any non-zero byte reads
        // back as true.
        isCheck = in.readByte() != 0;
        address = in.readString();
        distance = in.readInt();
        integral = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        max = in.readInt();
        seekNum = in.readInt();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeString(address);
        dest.writeInt(distance);
        dest.writeInt(integral);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(max);
        dest.writeInt(seekNum);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled form holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this public static final field named CREATOR, and the framework rebuilds
     * beans through it. newArray returns an array of nulls for the framework to fill.
     */
    public static final Creator<PublishAddresssBean> CREATOR = new Creator<PublishAddresssBean>() {
        @Override
        public PublishAddresssBean createFromParcel(Parcel in) {
            return new PublishAddresssBean(in);
        }

        @Override
        public PublishAddresssBean[] newArray(int size) {
            return new PublishAddresssBean[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getSeekNum() {
        return seekNum;
    }

    public void setSeekNum(int seekNum) {
        this.seekNum = seekNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCheck(boolean check) {
        this.isCheck = check;
    }
}

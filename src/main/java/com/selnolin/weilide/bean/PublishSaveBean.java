/*
 * Mutable holder with a getter and a setter for every field, so a caller can fill it in stages and
 * read it back whole. It is Serializable, and its address list holds Serializable
 * PublishAddresssBean items, so it can be passed or stored as one object. It does no validation:
 * any field may be null or 0 until it is set.
 */
package com.selnolin.weilide.bean;

import java.io.Serializable;
import java.util.List;

public class PublishSaveBean implements Serializable {
    private String audio;
    private int circle;
    /**
     * coin and money are Strings while extra_coin is an int. The class does no parsing, so
     * combining them needs conversion by the caller.
     */
    private String coin;
    /**
     * deadline, duration, hours, extra_coin, circle, if_help, if_private and videoPosition are
     * ints. A value never set reads as 0, the same as an explicit 0.
     */
    private int deadline;
    /**
     * deadlineDay is a String stored beside the int deadline. The class keeps no link between
     * them, so setting one leaves the other unchanged.
     */
    private String deadlineDay;
    private String descript;
    private int duration;
    private int extra_coin;
    private int hours;
    private int if_help;
    private int if_private;
    /**
     * images is a single String, not a list. Any joining or splitting of several values happens
     * outside this class.
     */
    private String images;
    private String limitIdString;
    private String limitName;
    private String money;
    private String position;
    private String rightkey;
    private String rule;
    /**
     * setSelectAddress stores the caller's list reference and getSelectAddress returns it, so
     * later edits to that list are seen here. Java serialization of this bean also serializes
     * every element, which PublishAddresssBean supports.
     */
    private List<PublishAddresssBean> selectAddress;
    private String tags;
    private String title;
    /**
     * type is the only field with an initial value: a fresh bean reports 1 until setType changes
     * it, while every other int starts at 0.
     */
    private int type = 1;
    private String video;
    private String videoFengmian;
    private int videoPosition;

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getCircle() {
        return circle;
    }

    public void setCircle(int circle) {
        this.circle = circle;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public int getDeadline() {
        return deadline;
    }

    public void setDeadline(int deadline) {
        this.deadline = deadline;
    }

    public String getDeadlineDay() {
        return deadlineDay;
    }

    public void setDeadlineDay(String deadlineDay) {
        this.deadlineDay = deadlineDay;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getExtra_coin() {
        return extra_coin;
    }

    public void setExtra_coin(int extra_coin) {
        this.extra_coin = extra_coin;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getIf_help() {
        return if_help;
    }

    public void setIf_help(int if_help) {
        this.if_help = if_help;
    }

    public int getIf_private() {
        return if_private;
    }

    public void setIf_private(int if_private) {
        this.if_private = if_private;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getLimitIdString() {
        return limitIdString;
    }

    public void setLimitIdString(String limitIdString) {
        this.limitIdString = limitIdString;
    }

    public String getLimitName() {
        return limitName;
    }

    public void setLimitName(String limitName) {
        this.limitName = limitName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRightkey() {
        return rightkey;
    }

    public void setRightkey(String rightkey) {
        this.rightkey = rightkey;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public List<PublishAddresssBean> getSelectAddress() {
        return selectAddress;
    }

    public void setSelectAddress(List<PublishAddresssBean> selectAddress) {
        this.selectAddress = selectAddress;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoFengmian() {
        return videoFengmian;
    }

    public void setVideoFengmian(String videoFengmian) {
        this.videoFengmian = videoFengmian;
    }

    public int getVideoPosition() {
        return videoPosition;
    }

    public void setVideoPosition(int videoPosition) {
        this.videoPosition = videoPosition;
    }
}

/*
 * Plain data holder for one user's profile and watch settings, filled and read only through its
 * accessors. It has no constructor and no logic, so a new object has every text field null and
 * every switch false until set. The profile fields, including height, weight and birthday, are
 * kept as raw text, with no parsing, unit handling or range check. The boolean fields are
 * independent on/off flags, and nothing here links one flag to another. The record is looked up by
 * userId, which getDevId also returns.
 */
package com.telbevan.library.ble.db;

/**
 * 用户配置: profile text and the watch switches of one user, keyed by userId.
 */
public class UserConfig {
    /**
     * Lookup key for the whole record; getDevId reads this same field, so changing it changes
     * both.
     */
    private String userId;
    private String phoneNum;
    private String emailAddr;
    private String userName;
    private String gender;
    private String birthday;
    /**
     * Height and weight are free text: nothing here checks that they are numbers or fixes a unit.
     */
    private String height;
    private String weight;
    /**
     * Avatar kept as a single string exactly as given.
     */
    private String avatars;
    /**
     * A new object starts with every switch from here down false; the setters just store the flag,
     * so turning one on affects no other.
     */
    private boolean switchOn;
    private boolean mmsOn;
    private boolean weChatOn;
    private boolean qqOn;
    private boolean emailOn;
    private boolean alipayOn;
    private boolean rimetOn;
    private boolean taobaoOn;
    private boolean otherOn;
    /**
     * The reminder, display and detection flags below behave like the notification switches above,
     * as plain stored booleans.
     */
    private boolean callRemind;
    private boolean timeFormat;
    private boolean sedentaryRemind;
    private boolean waterRemind;
    private boolean disturbMode;
    private boolean heartRateDetect;
    private boolean oxygenDetect;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getEmailAddr() {
        return emailAddr;
    }

    public void setEmailAddr(String emailAddr) {
        this.emailAddr = emailAddr;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getAvatars() {
        return avatars;
    }

    public void setAvatars(String avatars) {
        this.avatars = avatars;
    }

    /**
     * The user's config is looked up by the same id the device side names devId.
     */
    public String getDevId() {
        return userId;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public boolean isMmsOn() {
        return mmsOn;
    }

    public void setMmsOn(boolean mmsOn) {
        this.mmsOn = mmsOn;
    }

    public boolean isWeChatOn() {
        return weChatOn;
    }

    public void setWeChatOn(boolean weChatOn) {
        this.weChatOn = weChatOn;
    }

    public boolean isQqOn() {
        return qqOn;
    }

    public void setQqOn(boolean qqOn) {
        this.qqOn = qqOn;
    }

    public boolean isEmailOn() {
        return emailOn;
    }

    public void setEmailOn(boolean emailOn) {
        this.emailOn = emailOn;
    }

    public boolean isAlipayOn() {
        return alipayOn;
    }

    public void setAlipayOn(boolean alipayOn) {
        this.alipayOn = alipayOn;
    }

    public boolean isRimetOn() {
        return rimetOn;
    }

    public void setRimetOn(boolean rimetOn) {
        this.rimetOn = rimetOn;
    }

    public boolean isTaobaoOn() {
        return taobaoOn;
    }

    public void setTaobaoOn(boolean taobaoOn) {
        this.taobaoOn = taobaoOn;
    }

    public boolean isOtherOn() {
        return otherOn;
    }

    public void setOtherOn(boolean otherOn) {
        this.otherOn = otherOn;
    }

    public boolean isCallRemind() {
        return callRemind;
    }

    public void setCallRemind(boolean callRemind) {
        this.callRemind = callRemind;
    }

    public boolean isTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(boolean timeFormat) {
        this.timeFormat = timeFormat;
    }

    public boolean isSedentaryRemind() {
        return sedentaryRemind;
    }

    public void setSedentaryRemind(boolean sedentaryRemind) {
        this.sedentaryRemind = sedentaryRemind;
    }

    public boolean isWaterRemind() {
        return waterRemind;
    }

    public void setWaterRemind(boolean waterRemind) {
        this.waterRemind = waterRemind;
    }

    public boolean isDisturbMode() {
        return disturbMode;
    }

    public void setDisturbMode(boolean disturbMode) {
        this.disturbMode = disturbMode;
    }

    public boolean isHeartRateDetect() {
        return heartRateDetect;
    }

    public void setHeartRateDetect(boolean heartRateDetect) {
        this.heartRateDetect = heartRateDetect;
    }

    public boolean isOxygenDetect() {
        return oxygenDetect;
    }

    public void setOxygenDetect(boolean oxygenDetect) {
        this.oxygenDetect = oxygenDetect;
    }
}

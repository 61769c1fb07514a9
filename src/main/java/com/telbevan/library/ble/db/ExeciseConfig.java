/*
 * Holds one record of six fields: a numeric id, start time, device id, ability id, an upload flag
 * and a data string. It offers getters, setters and a toString that prints every field.
 */
package com.telbevan.library.ble.db;

public class ExeciseConfig {

    /**
     * Left at 0 by both constructors; only setId assigns it.
     */
    private long id;

    private String startTime;

    private String devId;

    private String abilityId;

    private boolean isUpLoad;

    private String datas;

    public ExeciseConfig() {
    }

    public ExeciseConfig(String startTime, String devId, String abilityId, boolean isUpLoad, String datas) {
        this.startTime = startTime;
        this.devId = devId;
        this.abilityId = abilityId;
        // Also settable through setUpLoad; its getter is named isUpLoad.
        this.isUpLoad = isUpLoad;
        this.datas = datas;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getAbilityId() {
        return abilityId;
    }

    public void setAbilityId(String abilityId) {
        this.abilityId = abilityId;
    }

    public boolean isUpLoad() {
        return isUpLoad;
    }

    public void setUpLoad(boolean upLoad) {
        isUpLoad = upLoad;
    }

    public String getDatas() {
        return datas;
    }

    public void setDatas(String datas) {
        this.datas = datas;
    }

    @Override
    public String toString() {
        // Prints datas in full, so the output length grows with the stored data string.
        return "ExeciseConfig{" +
                "id=" + id +
                ", startTime='" + startTime + '\'' +
                ", devId='" + devId + '\'' +
                ", abilityId='" + abilityId + '\'' +
                ", isUpLoad=" + isUpLoad +
                ", datas='" + datas + '\'' +
                '}';
    }
}

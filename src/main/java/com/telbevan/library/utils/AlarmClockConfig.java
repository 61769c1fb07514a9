package com.telbevan.library.utils;

/**
 * 闹钟配置. Sent: time "HH:mm", repeatPriod binary text, id/reserved hex.
 * Read from the watch: time in seconds, id/reserved one hex digit each, label text.
 */
public class AlarmClockConfig {
    private String time;
    private String id;
    private boolean switcher;
    private String repeatPriod;
    private String reserved;
    private String label;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSwitcher() {
        return switcher;
    }

    public void setSwitcher(boolean switcher) {
        this.switcher = switcher;
    }

    public String getRepeatPriod() {
        return repeatPriod;
    }

    public void setRepeatPriod(String repeatPriod) {
        this.repeatPriod = repeatPriod;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}

/*
 * One forecast entry; with no setters or constructor, both strings stay null unless filled
 * reflectively, as by Gson.
 */
package com.telbevan.library.ble.bean;

/**
 * 天气预报中的一项: temperature and condition text
 */
public class Condition {
    private String temp;
    private String condition;

    public String getTemp() {
        return temp;
    }

    public String getCondition() {
        return condition;
    }
}

/*
 * The top-level weather payload: current weather entries, forecast conditions, and zone and city
 * names. Without setters, lists missing from the JSON stay null.
 */
package com.telbevan.library.ble.bean;

import java.util.List;

/**
 * 天气数据, read from the JS weather JSON
 */
public class WeatherInfo {
    private List<Weather> weathers;
    private List<Condition> conditions;
    private String zoneName;
    private String cityName;

    public List<Weather> getWeathers() {
        return weathers;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getCityName() {
        return cityName;
    }
}

/*
 * The current weather, one entry of WeatherInfo's list. It has no setters, so its eight strings
 * stay null unless filled reflectively, as Gson does from the weather JSON.
 */
package com.telbevan.library.ble.bean;

/**
 * 当前天气; numbers are decimal text, windLevel may be a range such as "3-4".
 */
public class Weather {
    private String condition;
    private String temp;
    private String tempDay;
    private String tempNight;
    private String humidity;
    private String aqi;
    private String uvi;
    private String windLevel;

    public String getCondition() {
        return condition;
    }

    public String getTemp() {
        return temp;
    }

    public String getTempDay() {
        return tempDay;
    }

    public String getTempNight() {
        return tempNight;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getAqi() {
        return aqi;
    }

    public String getUvi() {
        return uvi;
    }

    public String getWindLevel() {
        return windLevel;
    }
}

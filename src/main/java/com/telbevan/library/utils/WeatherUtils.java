/*
 * Holds a public, shared, modifiable lookup from Chinese weather names such as 晴 (clear) or 大雪
 * (heavy snow) to two-character codes, filled once when the class loads.
 */
package com.telbevan.library.utils;

import java.util.concurrent.ConcurrentHashMap;

public class WeatherUtils {


    public static ConcurrentHashMap<String, String> WEATHER_CON = new ConcurrentHashMap<>();

    static {
        WEATHER_CON.put("晴", "01");
        WEATHER_CON.put("多云", "02");
        WEATHER_CON.put("阴", "03");
        WEATHER_CON.put("阵雨", "04");
        WEATHER_CON.put("阵雪", "05");
        WEATHER_CON.put("雾", "06");
        WEATHER_CON.put("沙尘暴", "07");
        WEATHER_CON.put("霾", "08");
        WEATHER_CON.put("雷阵雨", "09");
        // Codes count on in hex, so 09 is followed by 0a through 0f and then 10.
        WEATHER_CON.put("冰雹", "0a");
        WEATHER_CON.put("小雨", "0b");
        WEATHER_CON.put("中雨", "0c");
        WEATHER_CON.put("大雨", "0d");
        WEATHER_CON.put("雨夹雪", "0e");
        WEATHER_CON.put("小雪", "0f");
        WEATHER_CON.put("中雪", "10");
        WEATHER_CON.put("大雪", "11");
    }

}

/*
 * Builds MQTT topic strings by joining a service prefix, a "Grp_" or "Dev_" segment and a user or
 * "App" suffix with slashes.
 */
package com.telbevan.mqtt.utils;

import com.telbevan.mqtt.constant.TopicService;

/**
 * Topic相关的封装函数
 */
public class TopicUtils {
    //订阅报文
    public static String[] getSubscribeTopics(String imei, String custVendor, String userId) {
        // For imei "860", custVendor "V1" and userId "7", this gives "+/Grp_V1/7" and
        // "+/Dev_860/7".
        return new String[]{
                "+/Grp_" + custVendor + "/" + userId,
                "+/Dev_" + imei + "/" + userId
        };
    }

    //对群的报文
    public static String getPublishTopicGrp(TopicService service, String custVendor, String userId) {
        return service.toString() + "/Grp_" + custVendor + "/App";
    }

    //对设备的报文
    public static String getPublishTopicDev(TopicService service, String imei, String userId) {
        return service.toString() + "/Dev_" + imei + "/" + userId;
    }
}

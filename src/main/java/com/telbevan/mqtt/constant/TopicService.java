/*
 * A bare enum of two constants with no fields or behaviour.
 */
package com.telbevan.mqtt.constant;

public enum TopicService {
    Server,
    Telbevan
}

/*
 * A bare enum with two constants, QUERY and UPDATE, and no behaviour.
 */
package com.telbevan.mqtt.constant;

public enum MQTTIntentType {
    QUERY,
    UPDATE
}

// Stand-in for React Native's bridge (react-android is not served): only the members the modules use.
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map handed to JavaScript (event payloads). Its toString() is the map as JSON. */
public interface WritableMap {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);

    HashMap<String, Object> toHashMap();
}

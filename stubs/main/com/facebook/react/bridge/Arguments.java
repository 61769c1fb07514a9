// Stand-in for React Native's bridge (react-android is not served): only the members the modules use.
package com.facebook.react.bridge;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/** Makes the maps and arrays that cross the bridge. */
public class Arguments {

    public static WritableMap createMap() {
        // React Native returns a native-backed map here; this one is an insertion-ordered Java
        // map.
        return new WritableMap() {
            private final LinkedHashMap<String, Object> map = new LinkedHashMap<>();

            @Override
            public void putString(String key, String value) {
                map.put(key, value);
            }

            @Override
            public void putInt(String key, int value) {
                map.put(key, value);
            }

            @Override
            public void putBoolean(String key, boolean value) {
                map.put(key, value);
            }

            @Override
            public HashMap<String, Object> toHashMap() {
                return new HashMap<>(map);
            }

            @Override
            public String toString() {
                return new Gson().toJson(map);
            }
        };
    }

    /** An array of the given JSON values (strings, numbers, booleans, lists, maps), as JavaScript passes one. */
    public static ReadableArray fromList(List<?> list) {
        final List<Object> items = new ArrayList<>(list);
        return new ReadableArray() {
            @Override
            public int size() {
                return items.size();
            }

            @Override
            public String toString() {
                return new Gson().toJson(items);
            }
        };
    }
}

package com.telbevan.library.utils;

import java.util.UUID;

/**
 * random id util
 */
public class UUIDUtils {

    /**
     * 32 hex digits
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

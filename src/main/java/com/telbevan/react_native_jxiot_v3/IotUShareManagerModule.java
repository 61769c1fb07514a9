/*
 * A React Native bridge module registered under the JavaScript name RNIotUShareManager; it only
 * passes its context to the base class and declares no bridge methods.
 */
package com.telbevan.react_native_jxiot_v3;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * 分享模块
 */
public class IotUShareManagerModule extends ReactContextBaseJavaModule {

    public IotUShareManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNIotUShareManager";
    }
}

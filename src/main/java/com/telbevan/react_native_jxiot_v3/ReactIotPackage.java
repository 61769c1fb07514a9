/*
 * Tells React Native which native modules this library provides: five modules and no native views.
 */
package com.telbevan.react_native_jxiot_v3;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * reactjs module 入口
 */
public class ReactIotPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Every call builds new module instances, each bound to the given context.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new IotAppManagerModule(reactContext));
        modules.add(new IotDevicesManagerModule(reactContext));
        modules.add(new IotUPushManagerModule(reactContext));
        modules.add(new IotMqttManagerModule(reactContext));
        modules.add(new IotUShareManagerModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // No native UI components are exposed, so an immutable empty list is enough.
        return Collections.emptyList();
    }
}

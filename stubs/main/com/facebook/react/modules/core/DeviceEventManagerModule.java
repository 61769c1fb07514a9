// Stand-in for React Native's bridge (react-android is not served): only the members the modules use.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {

    /** JavaScript's DeviceEventEmitter: emit(name, data) raises event name with data. */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}

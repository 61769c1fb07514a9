/*
 * A React Native module, registered as "RNIotMqttManager", that starts and stops an MQTT session
 * through the MQTTManager singleton. Each incoming message is sent to JS as a "LoginEvent"
 * carrying the raw message under the key "value". Neither method takes a promise, so JS gets no
 * signal that a call has finished.
 */
package com.telbevan.react_native_jxiot_v3;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.telbevan.library.utils.LogUtils;
import com.telbevan.mqtt.interfaces.IMQTTMsgCallBack;
import com.telbevan.mqtt.model.MQTTManager;

/**
 * mqtt管理模块
 */
public class IotMqttManagerModule extends ReactContextBaseJavaModule {
    private static final String TAG = IotMqttManagerModule.class.getSimpleName();

    public IotMqttManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNIotMqttManager";
    }

    @ReactMethod
    public void initMqttSDK(String mqttConfig) {
        // The config string is passed to MQTTManager unchanged, and the callback stays registered
        // for every message that arrives after this call.
        MQTTManager.getInstance(getReactApplicationContext()).initMqttSDK(mqttConfig, new IMQTTMsgCallBack() {
            @Override
            public void dealWithMqttMsg(String msg) {
                LogUtils.logd(TAG, "initMqttSDK: dealWithMqttMsg msg:" + msg);
                WritableMap value = Arguments.createMap();
                value.putString("value", msg);
                // The event name is "LoginEvent" for all MQTT messages, so JS listeners have to
                // subscribe to that name.
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("LoginEvent", value);
            }
        });
    }

    @ReactMethod
    public void disConnectMqtt() {
        // Ends the session through the same singleton that initMqttSDK used.
        MQTTManager.getInstance(getReactApplicationContext()).disconnectMqtt();
    }
}

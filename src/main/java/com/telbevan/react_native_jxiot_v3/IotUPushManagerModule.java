/*
 * A React Native module, registered as "RNIotUPushManager", that starts the push SDK behind
 * IUMengManager. Each custom message from that SDK is sent to JS as an "UmpushEvent" with the keys
 * "category" and "message".
 */
package com.telbevan.react_native_jxiot_v3;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.telbevan.library.utils.LogUtils;
import com.telbevan.umpush.IUMengManager;
import com.telbevan.umpush.IUPushCallBack;
import com.telbevan.umpush.UMengManager;

/**
 *  处理友盟推送
 */
public class IotUPushManagerModule extends ReactContextBaseJavaModule {
    private static final String TAG = IotUPushManagerModule.class.getSimpleName();
    /**
     * Taken once from the UMengManager singleton in the constructor.
     */
    private IUMengManager manager = null;

    public IotUPushManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        manager = UMengManager.getInstance(reactContext);
    }

    @Override
    public String getName() {
        return "RNIotUPushManager";
    }

    @ReactMethod
    public void initUPushSDK(final Promise promise) {
        // The callback stays in place after this method returns and can fire any number of times,
        // once per custom message received.
        manager.initUMengSDK(getReactApplicationContext(), new IUPushCallBack() {
            @Override
            public void dealWithCustomMessage(String type, String msg) {
                LogUtils.logd(TAG, "type:" + type + " message:" + msg);
                WritableMap value = Arguments.createMap();
                value.putString("category", type);
                value.putString("message", msg);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("UmpushEvent", value);
            }
        });
        // Resolves with the string "true" as soon as initUMengSDK returns, without any signal from
        // the SDK that it is ready; messages come only through the events.
        promise.resolve(Boolean.toString(true));
    }

}

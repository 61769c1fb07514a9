/*
 * A React Native module, registered as "RNIotAppManager", that forwards JS calls to the
 * IAppManager singleton it gets in its constructor. Results come back as promise resolves or
 * rejections, mostly with the code "-1". Lists and location objects are sent as JSON strings.
 * Exercise configs arrive from JS as a ReadableArray and are parsed with Gson into ExeciseConfig
 * lists. A promise can settle only once, so repeated data such as step counts and later location
 * fixes is pushed to JS as the device events "PhoneEvent" and "LocationEvent".
 */
package com.telbevan.react_native_jxiot_v3;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbevan.library.ble.bean.LocationConfig;
import com.telbevan.library.ble.db.ExeciseConfig;
import com.telbevan.library.ble.interfaces.CommonCallback;
import com.telbevan.library.ble.interfaces.IAppManager;
import com.telbevan.library.ble.interfaces.IStepCallback;
import com.telbevan.library.ble.interfaces.LocationCallback;
import com.telbevan.library.ble.interfaces.QueryCallback;
import com.telbevan.library.ble.manager.AppManager;
import com.telbevan.library.utils.ConvertJSON;
import com.telbevan.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * reactjs模块入口
 */
public class IotAppManagerModule extends ReactContextBaseJavaModule {
    private static final String TAG = IotAppManagerModule.class.getSimpleName();
    /**
     * Set once in the constructor and shared by every method in this module.
     */
    private IAppManager manager = null;

    public IotAppManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        manager = AppManager.getInstance(reactContext);
    }

    @Override
    public String getName() {
        // JS reaches this module under this name through NativeModules.
        return "RNIotAppManager";
    }

    @ReactMethod
    public void getVersion(Promise promise) {
        String version = manager.getAppVersion(getReactApplicationContext());
        // An empty or null version rejects with code "-1" instead of resolving with an empty
        // string.
        if (TextUtils.isEmpty(version) == false) {
            Log.e(TAG, "app版本号:" + version);
            promise.resolve(version);
        } else {
            promise.reject("-1", "版本号为空");
        }
    }

    @ReactMethod
    public void getIMEI(Promise promise) {
        String imei = manager.getIMEI(getReactApplicationContext());
        if (TextUtils.isEmpty(imei) == false) {
            Log.e(TAG, "imei:" + imei);
            promise.resolve(imei);
        } else {
            promise.reject("-1", "imei获取失败");
        }
    }

    @ReactMethod
    public void getSystemModel(Promise promise) {
        String systemModel = manager.getSystemModel();
        if (TextUtils.isEmpty(systemModel) == false) {
            Log.e(TAG, "手机型号:" + systemModel);
            promise.resolve(systemModel);
        } else {
            promise.reject("-1", "systemModel获取失败");
        }
    }

    @ReactMethod
    public void getVersionCode(Promise promise) {
        long versioncode = manager.getAppVersionCode(getReactApplicationContext());
        // A version code of zero or less counts as missing and is rejected.
        if (versioncode > 0) {
            promise.resolve(versioncode);
        } else {
            promise.reject("-1", "版本号为空");
        }
    }

    @ReactMethod
    public void getExeciseDatas(boolean isPedometer, final Promise promise) {
        if (manager == null) {
            promise.reject("-1", "manager is null");
        }
        // The query finishes through the callback, so the promise settles later; the result list
        // is resolved as a JSON string, which JS has to parse.
        manager.getAllConfigs(getReactApplicationContext(), isPedometer, new QueryCallback() {
            @Override
            public void querySuccess(List<ExeciseConfig> data) {
                promise.resolve(ConvertJSON.toJson(data));
            }

            @Override
            public void queryFailed(String code, String reason) {
                promise.reject(code, reason);
            }
        });
    }

    @ReactMethod
    public void updateExeciseDatas(ReadableArray data, final Promise promise) {
        if (manager == null) {
            promise.reject("-1", "manager is null");
        }
        // An empty or null array is rejected before any parsing, and the return stops the manager
        // from being called.
        if (data == null || data.size() == 0) {
            promise.reject("-1", "data is null");
            return;
        }
        try {
            // The anonymous TypeToken subclass holds the full generic type
            // ArrayList<ExeciseConfig>, which Gson needs in order to build typed list elements.
            Type listType = new TypeToken<ArrayList<ExeciseConfig>>() {
            }.getType();
            Gson gson = new Gson();
            // The array's string form is parsed as a JSON list; a parse error lands in the catch
            // below and rejects with "-1".
            ArrayList<ExeciseConfig> configList = gson.fromJson(data.toString(), listType);
            manager.updateExeciseDatas(getReactApplicationContext(), configList, new CommonCallback() {
                @Override
                public void succes(int length) {
                    // Resolves with the count that the manager reports on success.
                    promise.resolve(length);
                }

                @Override
                public void failed(String code, String reason) {
                    promise.reject(code, reason);
                }

                // Only succes and failed settle the promise; the other callback methods are left
                // empty here.
                @Override
                public void callbackData(String[] datas) {

                }

                @Override
                public void notifyDeviceEvent(String category,
                                              String result,
                                              String battery,
                                              String status,
                                              String time,
                                              String value) {

                }

                @Override
                public void sendEvent(String value) {

                }
            });
        } catch (Exception e) {
            promise.reject("-1", e.getMessage());
        }
    }

    @ReactMethod
    public void deleteConfigs(ReadableArray data, final Promise promise) {
        if (manager == null) {
            promise.reject("-1", "manager is null");
        }
        if (data == null || data.size() == 0) {
            promise.reject("-1", "data is null");
            return;
        }
        try {
            Type listType = new TypeToken<ArrayList<ExeciseConfig>>() {
            }.getType();
            Gson gson = new Gson();
            ArrayList<ExeciseConfig> configList = gson.fromJson(data.toString(), listType);
            // Logs the parsed list in its re-serialised form, which shows exactly what was sent to
            // the manager.
            Log.e(TAG, "deleteConfigs configList: " + gson.toJson(configList));
            // deleteConfigs takes no callback, so the promise resolves with the string "true" as
            // soon as the call returns; only an exception thrown during the call rejects it.
            manager.deleteConfigs(getReactApplicationContext(), configList);
            promise.resolve(Boolean.toString(true));
        } catch (Exception e) {
            promise.reject("-1", e.getMessage());
        }
    }

    @ReactMethod
    public void startAutomatically(final Promise promise) {
        if (manager == null) {
            promise.reject("-1", "manager is null");
        }
        manager.startAutomatically(getReactApplicationContext());
        // Resolves with the string "true", not a boolean, the same as the other fire-and-forget
        // methods here.
        promise.resolve(Boolean.toString(true));
    }

    @ReactMethod
    public void runBackground(final Promise promise) {
        if (manager == null) {
            promise.reject("-1", "manager is null");
        }
        manager.runBackground(getReactApplicationContext());
        promise.resolve(Boolean.toString(true));
    }

    @ReactMethod
    public void reactLog(String Tag, String msg, final Promise promise) {
        if (manager == null) {
            promise.reject("-1", "manager is null");
        }
        manager.reactLog(Tag, msg);
        promise.resolve(Boolean.toString(true));
    }

    @ReactMethod
    public void openStepSensor(final Promise promise) {
        LogUtils.getInstance().logd(TAG, "openStepSensor");
        if (manager == null) {
            promise.reject("-1", "manager is null");
        }
        // success settles the promise once with the registration result. Each later stepCount call
        // is sent as a "PhoneEvent" holding the keys "type" and "steps", because the promise
        // cannot carry repeated values.
        manager.registerStepSensor(getReactApplicationContext(), new IStepCallback() {
            @Override
            public void success(boolean isRegister) {
                promise.resolve(isRegister);
            }

            @Override
            public void failed(String type, String reason) {
                promise.reject(type, reason);
            }

            @Override
            public void stepCount(String type, String count) {
                LogUtils.getInstance().logd(TAG, "steps:" + count);
                WritableMap value = Arguments.createMap();
                value.putString("type", type);
                value.putString("steps", count);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("PhoneEvent",value);
            }
        });
    }

    @ReactMethod
    public void closeStepSensor(int registerType,final Promise promise) {
        if (manager == null) {
            promise.reject("-1", "manager is null");
        }
        // Unregisters the sensor for the given registerType and resolves "true" without waiting
        // for a result.
        manager.unRegisterStepSensor(getReactApplicationContext(), registerType);
        promise.resolve(Boolean.toString(true));
    }

    @ReactMethod
    public void getCurrentLocation(final Promise promise) {
        if (manager == null) {
            promise.reject("-1", "manager is null");
        }
        // The first fix from startPoint resolves the promise as JSON. Each later success is
        // emitted as a "LocationEvent" with the JSON under the key "location", and onFail rejects.
        manager.getCurrentLocation(getReactApplicationContext(), new LocationCallback() {
            @Override
            public void startPoint(LocationConfig config) {
                promise.resolve(ConvertJSON.toJson(config));
            }

            @Override
            public void success(LocationConfig config) {
                WritableMap value = Arguments.createMap();
                value.putString("location", ConvertJSON.toJson(config));
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("LocationEvent", value);
            }

            @Override
            public void onFail(String errCode, String errMsg) {
                promise.reject(errCode, errMsg);
            }
        });
    }

    @ReactMethod
    public void removeLocationListener() {
        // There is no promise here; the call does nothing if the manager is null, and otherwise
        // stops the updates that getCurrentLocation started.
        if (manager != null) {
            manager.removeLocationListener();
        }
    }
}

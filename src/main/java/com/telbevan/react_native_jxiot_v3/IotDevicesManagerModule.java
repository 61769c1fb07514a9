/*
 * Exposes a shared Bluetooth LE device manager to React Native JavaScript as the native module
 * named by getName. Most bridge methods first check their string arguments. An empty address is
 * usually rejected with code 2 and another empty required value with code 4. The call is then
 * forwarded to the manager, and its callback interface is adapted to the JS Promise: failure
 * callbacks reject with the manager's own code and message, and one chosen success callback
 * resolves. Ongoing output such as scan hits, progress, heart rate and device notifications is
 * copied into WritableMaps and emitted through RCTDeviceEventEmitter under named events, so JS has
 * to subscribe to those events as well as await the promise. The manager and a Bluetooth-state
 * receiver are created in the constructor; the static Activity set by initActivity is the only
 * state shared with host code, and only startSetUp and checkBloodPressure use it.
 */
package com.telbevan.react_native_jxiot_v3;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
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
import com.telbevan.library.ble.bean.BleDevice;
import com.telbevan.library.ble.db.DeviceConfig;
import com.telbevan.library.ble.db.UserConfig;
import com.telbevan.library.ble.exception.BleException;
import com.telbevan.library.ble.interfaces.AuthResultCallback;
import com.telbevan.library.ble.interfaces.CommonCallback;
import com.telbevan.library.ble.interfaces.IBLEConnectCallBack;
import com.telbevan.library.ble.interfaces.IBindDeviceCallBack;
import com.telbevan.library.ble.interfaces.IConnectCallBack;
import com.telbevan.library.ble.interfaces.IDeviceManager;
import com.telbevan.library.ble.interfaces.IDialCallBack;
import com.telbevan.library.ble.interfaces.IFirmwareCallBack;
import com.telbevan.library.ble.interfaces.IGetAbilityCallback;
import com.telbevan.library.ble.interfaces.IQueryDataUpLoadCallBack;
import com.telbevan.library.ble.interfaces.IQueryK1CallBack;
import com.telbevan.library.ble.interfaces.IScanCallBack;
import com.telbevan.library.ble.interfaces.ISendAuthCallBack;
import com.telbevan.library.ble.interfaces.ISendR1AndSignCallback;
import com.telbevan.library.ble.interfaces.ISendR2CallBack;
import com.telbevan.library.ble.interfaces.IWeatherCallback;
import com.telbevan.library.ble.manager.DevicesManager;
import com.telbevan.library.utils.AlarmClockConfig;
import com.telbevan.library.utils.ConvertJSON;
import com.telbevan.library.utils.LogUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class IotDevicesManagerModule extends ReactContextBaseJavaModule {
    private static final String TAG = "IotDevicesManagerModule";
    /**
     * Static, so host code can set it through initActivity without holding a module instance. It
     * stays null until initActivity runs, and whatever it holds at call time is what startSetUp
     * and checkBloodPressure hand to the manager.
     */
    private static Activity mActivity;

    /**
     * Assigned once in the constructor. A few methods check it for null before use, but most call
     * it directly, so it must be set before any bridge call arrives.
     */
    private IDeviceManager manager = null;
    public IotDevicesManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // The manager comes from a shared instance. The receiver registered below reports adapter
        // state and disconnects to JS as "BlueToothEvent" until unRegisterReceiver is called.
        manager = DevicesManager.getInstance(reactContext);
        manager.registerBroadCastReceiver(reactContext, new IBLEConnectCallBack() {
            @Override
            public void bluetoothState(int mState) {
                // The receiver's state int goes to JS unchanged under stateCode, so any meaning of
                // the numbers has to be decided on the JS side.
                WritableMap params = Arguments.createMap();
                params.putInt("stateCode",mState);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("BlueToothEvent", params);
            }

            // This receiver emits nothing on connect; connection success reaches JS through the
            // connectBleDevice promise.
            @Override
            public void connected(BluetoothDevice bluetoothDevice) {

            }

            @Override
            public void disConnected(BluetoothDevice bluetoothDevice, int mState, String mac) {
                // Uses the same event name as bluetoothState but adds an address key, so a JS
                // listener can tell a disconnect from an adapter-state change by whether address
                // is present.
                WritableMap params = Arguments.createMap();
                params.putInt("stateCode", mState);
                params.putString("address", mac);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("BlueToothEvent", params);
            }
        });
    }

    /**
     * Host code should call this before JS calls startSetUp or checkBloodPressure; otherwise those
     * calls pass a null Activity to the manager.
     */
    public static void initActivity(Activity activity){
        mActivity = activity;
    }

    @ReactMethod
    public void scanBLEDevice(String address, Promise promise){
        manager.scanBLEDevice(address, new IScanCallBack() {
            @Override
            public void onScanning(String mac, String pid, String name) {
                WritableMap params = Arguments.createMap();
                params.putString("mac", mac);
                params.putString("pid", pid);
                params.putString("name", name);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("ScanEvent", params);
            }

            @Override
            public void onScanFinished(String scanList) {
                // The finished list is passed to JS as the manager's string, with no parsing or
                // reformatting here.
                promise.resolve(scanList);
            }

            @Override
            public void onScanError(String errorCode, String errorInfo) {
                promise.reject(errorCode, errorInfo);
            }
        });
    }

    @ReactMethod
    public void setR1AndR1Sign(String address, String r1Step2, String r1Sign, Promise promise) {
        if (TextUtils.isEmpty(address)){
            promise.reject("2","设备地址为空");
            return;
        }
        if (TextUtils.isEmpty(r1Step2)){
            promise.reject("4","R1为空");
            return;
        }
        if (TextUtils.isEmpty(r1Sign)){
            promise.reject("4","R1签名为空");
            return;
        }
        // The manager's boolean is the only result. A false return is reported as code 5 with no
        // further detail on which value was refused.
        boolean isStored = manager.setR1AndR1Sign(address,r1Step2,r1Sign);
        if (isStored){
            promise.resolve(Boolean.toString(true));
        }else {
            promise.reject("5","R1和R1签名错误");
        }
    }
    @ReactMethod
    public void connectBleDevice(String address, Promise promise) {
        if (TextUtils.isEmpty(address)){
            promise.reject("2","设备地址为空");
            return;
        }
        // openState is the manager's immediate return value, separate from the later asynchronous
        // outcome delivered to the callback.
        boolean openState = manager.connectBleDevice(address, new IConnectCallBack() {
            @Override
            public void onConnectFail(BleDevice bleDevice, BleException e) {
                // Every connect failure becomes code 6. The BleException and device are dropped,
                // so JS cannot see the underlying cause.
                promise.reject("6","连接失败");
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status) {
                // Resolves with the string "true". The gatt object and status code are not passed
                // on.
                promise.resolve(Boolean.toString(true));
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status) {
                WritableMap params = Arguments.createMap();
                // The MAC is normalised before it is sent, for example "AA:BB:CC:DD:EE:FF" becomes
                // "aabbccddeeff". Other methods accept addresses in whatever form JS supplies.
                params.putString("mac", bleDevice.getMac().toLowerCase().replace(":",""));
                // Despite its key name, this field carries isActiveDisConnected, the flag the
                // manager passes for the disconnect, not a current connection state.
                params.putBoolean("connected", isActiveDisConnected);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("ConnectEvent", params);
            }

            @Override
            public void onCallBackHeartEvent(String category, String value) {
                WritableMap params = Arguments.createMap();
                params.putString("category", category);
                params.putString("value", value);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("HeartRateEvent", params);
            }

            @Override
            public void notifyDeviceEvent(String category, String result, String battery, String status, String time, String value) {
                WritableMap params = Arguments.createMap();
                params.putString("category", category);
                params.putString("result", result);
                params.putString("battery", battery);
                params.putString("status", status);
                params.putString("time", time);
                params.putString("value", value);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("DeviceBaseEvent", params);
            }


        });
        // This check runs after the manager call has returned. When the manager reports false, JS
        // gets code 1 even though the callback object has already been handed over.
        if (!openState) {
            promise.reject("1","请打开手机蓝牙");
        }
    }

    @ReactMethod
    public void bindDevice(String address, Promise promise) {
        if (TextUtils.isEmpty(address)){
            promise.reject("2","设备地址为空");
            return;
        }
        manager.bindDevice(address, new IBindDeviceCallBack() {
            @Override
            public void bindSuccess() {
                promise.resolve(Boolean.toString(true));
            }

            @Override
            public void bindFailed(String errorCode,String errorMsg) {
                promise.reject(errorCode,errorMsg);
            }
        });
    }
    @ReactMethod
    public void sendR1AndSign(String address, Promise promise) {
        if (TextUtils.isEmpty(address)){
            promise.reject("2","设备地址为空");
            return;
        }
        manager.sendR1AndSign(address, new ISendR1AndSignCallback() {
            @Override
            public void failed(String code, String msg) {
                promise.reject(code, msg);
            }

            @Override
            public void success(boolean result) {
                promise.resolve(result);
            }

            @Override
            public void notifyR2AndSign(String data) {
                WritableMap params = Arguments.createMap();
                params.putString("data", data);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("NotifyR2DataEvent", params);
            }
        });
    }

    @ReactMethod
    public void setKeyAndSessionKey(String address, String key, String sessionKey, Promise promise) {
        if (TextUtils.isEmpty(address)){
            promise.reject("2","设备地址为空");
            return;
        }
        if (TextUtils.isEmpty(key)){
            promise.reject("4","Key为空");
            return;
        }
        boolean isStored = manager.setKeyAndSessionKey(address,key,sessionKey);
        if (isStored){
            promise.resolve(true);
        }else {
            promise.reject("5","设置秘钥错误");
        }
    }


    @ReactMethod
    public void sendR2CheckResult(String address, boolean isCheckSuccess, Promise promise) {
        if (TextUtils.isEmpty(address)){
            promise.reject("2","设备地址为空");
            return;
        }
        manager.sendR2CheckResult(address, isCheckSuccess, new ISendR2CallBack() {
            @Override
            public void success(String result) {
                promise.resolve(Boolean.toString(true));
            }

            @Override
            public void failed(String code, String msg) {
                promise.reject(code, msg);
            }
        });
    }

    @ReactMethod
    public void sendAuthRequest(String address, Promise promise) {
        if (TextUtils.isEmpty(address)){
            promise.reject("2","设备地址为空");
            return;
        }
        manager.sendAuthRequset(address, new ISendAuthCallBack() {
            @Override
            public void success(boolean isSuccess, BleDevice bleDevice) {
            }

            @Override
            public void AuthRequestSendResult(String category,boolean isSuccess, String authMac,String authPid) {
                WritableMap params = Arguments.createMap();
                params.putString("category", category);
                params.putBoolean("result", isSuccess);
                params.putString("authMac", authMac);
                params.putString("authPid", authPid);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("SendAuthEvent", params);
            }

            @Override
            public void failed(String errorCode,String errorInfo) {
                promise.reject(errorCode,errorInfo);
            }
        });
    }
    @ReactMethod
    public void sendAuthResult(String address, Promise promise) {
        if (TextUtils.isEmpty(address)){
            promise.reject("2","设备地址为空");
            return;
        }
        manager.sendAuthResult(address, new AuthResultCallback() {
            @Override
            public void sendEvent(String event) {
            }
            @Override
            public void succes(int successCode) {
                promise.resolve(successCode);
            }
            @Override
            public void authResult(String category, boolean isSuccess) {
                WritableMap params = Arguments.createMap();
                params.putString("category", category);
                params.putBoolean("result", isSuccess);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("AuthResultEvent", params);
            }

            @Override
            public void notifyTimeEvent(String category, String time) {
                WritableMap params = Arguments.createMap();
                params.putString("category", category);
                params.putString("value", time);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("SyncTimeEvent", params);
            }

            @Override
            public void failed(String errorCode, String errorInfo) {
                promise.reject(errorCode,errorInfo);
            }
        });
    }
    @ReactMethod
    public void sendCurrentTime(String address, Promise promise) {
        if (TextUtils.isEmpty(address)){
            promise.reject("2","设备地址为空");
            return;
        }
        manager.sendCurrentTime(address, new CommonCallback() {
            @Override
            public void succes(int successCode) {
                promise.resolve(successCode+"");
            }
            @Override
            public void failed(String errorCode, String errorInfo) {
                promise.reject(errorCode,errorInfo);
            }

            @Override
            public void callbackData(String[] result) {

            }
            @Override
            public void notifyDeviceEvent(String category, String result, String battery, String status, String time, String value) {
                WritableMap params = Arguments.createMap();
                params.putString("category", category);
                params.putString("result", result);
                params.putString("battery", battery);
                params.putString("status", status);
                params.putString("time", time);
                params.putString("value", value);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("DeviceBaseEvent", params);
            }
            @Override
            public void sendEvent(String event) {

            }


        });
    }

    @ReactMethod
    public void isDeviceConnect(String address, Promise promise) {
        if (TextUtils.isEmpty(address)){
            promise.reject("2","设备地址为空");
            return;
        }
        promise.resolve(manager.isDeviceConnect(address));
    }

    @ReactMethod
    public void disConnectDevice(String address) {
        if (TextUtils.isEmpty(address)) {
            Log.e(TAG,"设备地址为空");
            return;
        }
        if (manager != null) {
            manager.disConnectDevice(address);
        }
    }

    @ReactMethod
    public void disConnectAllDevice() {
        manager.disConnectAllDevice();
    }

    @ReactMethod
    public void unBindDevice(String address) {
        if (TextUtils.isEmpty(address)) {
            Log.e(TAG,"设备地址为空");
            return;
        }
        manager.dbRemoveK1(address.toLowerCase());
    }

    @ReactMethod
    public void checkDbStoreK1(String address, Promise promise) {
        if (TextUtils.isEmpty(address)) {
            Log.e(TAG,"设备地址为空");
            promise.reject("2","设备地址为空");
            return;
        }
        manager.checkDbStoreK1(address.toLowerCase(), new IQueryK1CallBack() {
            @Override
            public void onFail(String errorCode, String errorInfo) {
                promise.reject(errorCode,errorInfo);
            }

            @Override
            public void onSuccess(String k1) {
                promise.resolve(k1);
            }
        });
    }

    @ReactMethod
    public void queryDataNotUpload(String address, Promise promise) {
        if (TextUtils.isEmpty(address)){
            promise.reject("2","设备地址为空");
            return;
        }
        manager.queryDataNotupload(address.toLowerCase(), new IQueryDataUpLoadCallBack() {
            @Override
            public void failed(String errorCode, String errorInfo) {
                promise.reject(errorCode, errorInfo);
            }

            @Override
            public void success(int successCode) {
                promise.resolve(successCode);
            }

            @Override
            public void dataUpload(String category,String result, String[] values) {
                WritableMap params = Arguments.createMap();
                params.putString("category", category);
                params.putString("result", result);
                params.putString("value", new Gson().toJson(values));
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("DeviceBaseEvent", params);
            }
        });
    }

    @ReactMethod
    public void getFirmwareVersion(String address, Promise promise){
        if (TextUtils.isEmpty(address)){
            promise.reject("2","设备地址为空");
            return;
        }
        manager.getFirmwareVersion(address.toLowerCase(), new IFirmwareCallBack() {
            @Override
            public void onFail(String errorCode, String errorInfo) {
                promise.reject(errorCode,errorInfo);
            }

            @Override
            public void onSuccess(String version) {
                promise.resolve(version);
            }

            @Override
            public void updatingProgress(String category,long progress,long totalLen,int status) {

            }

            @Override
            public void sendSuccess(int successCode) {

            }

            @Override
            public void cancel(int tag) {

            }
        });
    }
    @ReactMethod
    public void paramsNegotiate(String address, Promise promise){
        if (TextUtils.isEmpty(address)){
            promise.reject("2","设备地址为空");
            return;
        }
        manager.paramsNegotiate(address.toLowerCase(), new IFirmwareCallBack() {
            @Override
            public void onFail(String errorCode, String errorInfo) {
                promise.reject(errorCode,errorInfo);
            }
            @Override
            public void updatingProgress(String category,long progress,long totalLen,int status) {

            }
            @Override
            public void sendSuccess(int successCode) {
                promise.resolve(successCode);
            }
            @Override
            public void onSuccess(String version) {

            }
            @Override
            public void cancel(int tag) {

            }
        });
    }

    @ReactMethod
    public void startFirmwareUpdate(String address, String type, String firmwareVersion, String fileSize, Promise promise) {
        if (TextUtils.isEmpty(address)){
            promise.reject("2","设备地址为空");
            return;
        }
        manager.firmwareStartUpdate(address.toLowerCase(), type, firmwareVersion, fileSize, new IFirmwareCallBack() {
            @Override
            public void onFail(String errorCode, String errorInfo) {
                promise.reject(errorCode, errorInfo);
            }

            @Override
            public void sendSuccess(int tag) {
                promise.resolve(tag);
            }

            @Override
            public void updatingProgress(String category,long progress,long totalLen,int status) {
                WritableMap params = Arguments.createMap();
                params.putString("category", category);
                // The long values are narrowed to int because WritableMap.putInt takes an int. The
                // cast keeps only the low 32 bits, so a value above 2147483647 would arrive in JS
                // wrapped to a negative number.
                params.putInt("progress", (int)progress);
                params.putInt("totalLen", (int)totalLen);
                params.putInt("status", status);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("UpdateEvent", params);
            }

            @Override
            public void onSuccess(String version) {

            }

            @Override
            public void cancel(int tag) {

            }
        });
    }

    @ReactMethod
    public void cancelFirmwareUpdate(String address, Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.reject("2","设备地址为空");
            return;
        }
        manager.cancelFirmwareUpdate(address.toLowerCase(), new IFirmwareCallBack() {
            @Override
            public void onFail(String errorCode, String errorInfo) {
                promise.reject(errorCode,errorInfo);
            }

            @Override
            public void onSuccess(String version) {

            }

            @Override
            public void updatingProgress(String category,long progress,long totalLen,int status) {

            }

            @Override
            public void sendSuccess(int successCode) {

            }

            @Override
            public void cancel(int tag) {
                promise.resolve(tag);
            }
        });
    }


    @ReactMethod
    public void galleryStart(String address, String fileMD5, String dialId, Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.reject("2","设备地址为空");
            return;
        }
        manager.galleryStart(address.toLowerCase(), fileMD5, dialId, new IDialCallBack() {
            @Override
            public void onFail(String errorCode, String errorInfo) {
                promise.reject(errorCode, errorInfo);
            }

            @Override
            public void sendSuccess(int tag) {
                promise.resolve(tag);
            }

            @Override
            public void dialUpdatingProgress(String type,long progress,long totalLen,int status) {
                WritableMap params = Arguments.createMap();
                params.putString("type", type);
                params.putInt("totalLen", (int)totalLen);
                params.putInt("progress", (int)progress);
                params.putInt("status", status);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("DialEvent", params);
            }


            @Override
            public void finish(int tag) {

            }
        });
    }


    @ReactMethod
    public void getAbilityData(String address, String type, Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.reject("2", "设备地址为空");
            return;
        }
        if (TextUtils.isEmpty(type)) {
            promise.reject("4", "value 为空");
            return;
        }
        manager.getAbilityData(address, type, new IGetAbilityCallback() {
            @Override
            public void onFail(String errorCode, String errorStr) {
                promise.reject(errorCode, errorStr);
            }

            @Override
            public void sendSuccess(int tag) {
                promise.resolve(tag);
            }
        });
    }

    @ReactMethod
    public void cancelScan() {
        manager.cancelScan();
    }

    @ReactMethod
    public void sendWeather(String address, String weatherData, Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.reject("2", "设备地址为空");
            return;
        }
        if (TextUtils.isEmpty(weatherData)) {
            promise.reject("4", "data为空");
            return;
        }
        manager.sendWeather(address, weatherData, new IWeatherCallback() {
            @Override
            public void onFail(String errorCode, String errorInfo) {
                promise.reject(errorCode, errorInfo);
            }

            @Override
            public void onSuccess(String result) {
                promise.resolve(result);
            }
        });
    }

    @ReactMethod
    public void setOtaFilePath(String address, String filePath, String version, Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.reject("2", "设备地址为空");
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            promise.reject("4", "path为空");
            return;
        }
        boolean isSuccess = manager.setOtaFilePath(address, filePath, version);
        if (isSuccess) {
            promise.resolve(Boolean.toString(true));
        } else{
            promise.reject("4", "path设置失败");
        }
    }

    @ReactMethod
    public void setDialFilePath(String address, String filePath, Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.reject("2", "设备地址为空");
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            promise.reject("4", "path为空");
            return;
        }
        boolean isSuccess = manager.setDialFilePath(address, filePath);
        if (isSuccess) {
            promise.resolve(Boolean.toString(true));
        } else{
            promise.reject("4", "path设置失败");
        }
    }
    @ReactMethod
    public void deleteFile(String address, String filePath, Promise promise) {
        Log.e(TAG,"mac:"+address + " path:"+filePath);
        if (TextUtils.isEmpty(address)) {
            promise.reject("2", "设备地址为空");
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            promise.reject("4", "path为空");
            return;
        }
        boolean isSuccess = manager.deleteFile(address, filePath);
        if (isSuccess) {
            promise.resolve(Boolean.toString(true));
        } else
            promise.reject("5", "删除失败");
    }

    @ReactMethod
    public void findDevice(String address, Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.reject("2", "设备地址为空");
            return;
        }
        manager.findDevice(address, new CommonCallback() {
            @Override
            public void succes(int successCode) {
                promise.resolve(successCode+"");
            }

            @Override
            public void failed(String errorCode, String errorInfo) {
                promise.reject(errorCode, errorInfo);
            }

            @Override
            public void callbackData(String[] data) {

            }

            @Override
            public void notifyDeviceEvent(String category,String result, String battery, String status, String time, String value) {

            }

            @Override
            public void sendEvent(String event) {

            }
        });
    }

    @ReactMethod
    public void setTimeFormat(String address, String format, Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.reject("2", "设备地址为空");
            return;
        }
        manager.setTimeFormat(address, format, new CommonCallback() {
            @Override
            public void succes(int successCode) {
                promise.resolve(successCode);
            }

            @Override
            public void failed(String errorCode, String errorInfo) {
                promise.reject(errorCode, errorInfo);
            }

            @Override
            public void callbackData(String[] data) {

            }

            @Override
            public void notifyDeviceEvent(String category, String result, String battery, String status, String time, String value) {

            }

            @Override
            public void sendEvent(String event) {

            }
        });
    }


    @ReactMethod
    public void setCallRemind(String address, boolean isOpen, Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.reject("2", "设备地址为空");
            return;
        }
        manager.setCallRemind(address, isOpen, new CommonCallback() {
            @Override
            public void succes(int successCode) {
                promise.resolve(successCode + "");
            }

            @Override
            public void failed(String errorCode, String errorInfo) {
                promise.reject(errorCode, errorInfo);
            }

            @Override
            public void callbackData(String[] data) {

            }

            @Override
            public void notifyDeviceEvent(String category, String result, String battery, String status, String time, String value) {

            }

            @Override
            public void sendEvent(String event) {

            }
        });
    }

    @ReactMethod
    public void setDailyTarget(String steps, String distance, String calory, Promise promise) {
        if (TextUtils.isEmpty(steps)) {
            promise.reject("4", "steps为空");
            return;
        }

        if (TextUtils.isEmpty(distance)) {
            promise.reject("4", "distance为空");
            return;
        }
        if (TextUtils.isEmpty(calory)) {
            promise.reject("4", "calory为空");
            return;
        }

        manager.setDailyTarget(steps, distance, calory, new CommonCallback() {
            @Override
            public void succes(int successCode) {
                promise.resolve(successCode);
            }

            @Override
            public void failed(String errorCode, String errorStr) {
                promise.reject(errorCode, errorStr);
            }

            @Override
            public void callbackData(String[] data) {

            }

            @Override
            public void notifyDeviceEvent(String category, String result, String battery, String status, String time, String value) {

            }

            @Override
            public void sendEvent(String event) {

            }
        });
    }



    @ReactMethod
    public void isDeviceConnecting(Promise promise) {
        boolean connectStatus = manager.isDeviceConnecting();
        LogUtils.getInstance().logd(TAG, "isDeviceConnecting connectStatus:"+connectStatus);
        promise.resolve(connectStatus);
    }

    @ReactMethod
    public void getAllConnectedDevice(Promise promise) {
        List<BleDevice> connectedDevices = manager.getAllConnectedDevice();
        List<String> deviceList = new ArrayList<>();
        if (connectedDevices.size() > 0) {
            deviceList.clear();
            for (int i = 0; i < connectedDevices.size(); i ++){
                String mac = connectedDevices.get(i).getMac().toLowerCase().replace(":","");
                deviceList.add(mac);
            }
            promise.resolve(ConvertJSON.toJson(deviceList));
        }else {
            promise.reject("2","没有连接的蓝牙设备");
        }
    }


    @ReactMethod
    public void getBattery(String address, Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.reject("2","设备地址为空");
            return;
        }
        manager.getBattery(address, new CommonCallback() {
            @Override
            public void succes(int successCode) {

            }

            @Override
            public void failed(String errorCode, String errorInfo) {
                promise.reject(errorCode,errorInfo);
            }
            @Override
            public void callbackData(String[] data) {
                // The manager's string array is resolved as the JSON text ConvertJSON produces,
                // not as a native JS array.
                promise.resolve(ConvertJSON.toJson(data));
            }
            @Override
            public void notifyDeviceEvent(String category,String result, String battery, String status, String time, String value) {
                LogUtils.getInstance().logd(TAG, "getBattery notifyDeviceEvent category:"+category
                        +" result:"+result+" battery:"+battery+" status:"+status);
                WritableMap params = Arguments.createMap();
                params.putString("category", category);
                params.putString("result", result);
                params.putString("battery", battery);
                params.putString("status", status);
                params.putString("time", time);
                params.putString("value", value);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("DeviceBaseEvent", params);
            }
            @Override
            public void sendEvent(String event) {

            }
        });
    }

    @ReactMethod
    public void openOrCloseCamera(String address,String type, Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.reject("2","设备地址为空");
            return;
        }
        if (TextUtils.isEmpty(type)) {
            promise.reject("4","type为空");
            return;
        }
        manager.openOrCloseCamera(address, type, new CommonCallback() {
            @Override
            public void succes(int successCode) {
                promise.resolve(successCode);
            }

            @Override
            public void failed(String errorCode, String errorInfo) {
                promise.reject(errorCode, errorInfo);
            }

            @Override
            public void callbackData(String[] data) {

            }
            @Override
            public void sendEvent(String type) {
                Log.d(TAG, "sendEvent: type:"+type);
                WritableMap params = Arguments.createMap();
                params.putString("type", type);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("PhotoEvent", params);
            }

            @Override
            public void notifyDeviceEvent(String category, String result, String battery, String status, String time, String value) {

            }
        });
    }

    @ReactMethod
    public void isNotificationOpenning(String address, final Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.resolve(false);
            return;
        }
        promise.resolve(manager.isNotificationOpenning());
    }
    @ReactMethod
    public void openNotification(String address, Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.reject("2", "设备地址为空");
            return;
        }
        manager.openNotification();
        promise.resolve(Boolean.toString(true));
    }

    @ReactMethod
    public void setMsgSwitch(String address,String type, boolean isOpen, final Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.reject("2", "设备地址为空");
            return;
        }
        if (TextUtils.isEmpty(type)) {
            promise.reject("4","type为空");
            return;
        }

        manager.setMsgSwitch(address, type, isOpen, new CommonCallback() {
            @Override
            public void succes(int successCode) {
                promise.resolve(successCode + "");
            }

            @Override
            public void failed(String errorCode, String errorInfo) {
                promise.reject(errorCode, errorInfo);
            }

            @Override
            public void callbackData(String[] data) {

            }

            @Override
            public void notifyDeviceEvent(String category, String result, String battery, String status, String time, String value) {

            }

            @Override
            public void sendEvent(String event) {

            }
        });

    }

    @ReactMethod
    public void setAllMsgSwitch(String address, String configs, final Promise promise) {
        Log.d(TAG, "setAllMsgSwitch: configs:"+configs);
        if (TextUtils.isEmpty(address)) {
            promise.reject("2", "设备地址为空");
            return;
        }
        if (TextUtils.isEmpty(configs)) {
            promise.reject("4","配置信息为空");
            return;
        }
        manager.setAllMsgSwitch(address, configs, new CommonCallback() {
            @Override
            public void succes(int successCode) {
                promise.resolve(successCode + "");
            }

            @Override
            public void failed(String errorCode, String errorInfo) {
                promise.reject(errorCode, errorInfo);
            }

            @Override
            public void callbackData(String[] data) {

            }

            @Override
            public void notifyDeviceEvent(String category, String result, String battery, String status, String time, String value) {

            }

            @Override
            public void sendEvent(String event) {

            }
        });

    }

    @ReactMethod
    public void sendSedenWaterReminder(String address, String type, boolean isOpen, String reminderTime, final Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.reject("2", "设备地址为空");
            return;
        }


        if (TextUtils.isEmpty(type)) {
            promise.reject("4","参数为空");
            return;
        }
        if (TextUtils.isEmpty(reminderTime)) {
            promise.reject("4","参数为空");
            return;
        }

        manager.sendSedenWaterReminder(address, type, isOpen, reminderTime, new CommonCallback() {
            @Override
            public void succes(int successCode) {
                promise.resolve(successCode + "");
            }

            @Override
            public void failed(String errorCode, String errorInfo) {
                promise.reject(errorCode, errorInfo);
            }

            @Override
            public void callbackData(String[] data) {

            }

            @Override
            public void notifyDeviceEvent(String category, String result, String battery, String status, String time, String value) {

            }

            @Override
            public void sendEvent(String event) {

            }
        });
    }

    @ReactMethod
    public void isFileExists(String filePath, final Promise promise) {
        if (TextUtils.isEmpty(filePath)) {
            promise.reject("4","filePath为空");
            return;
        }
        File file = new File(filePath);
        promise.resolve(file.exists());
    }

    @ReactMethod
    public void setUserInfo(String userId, String height, String weight, String age, String gender, final Promise promise) {
        if (TextUtils.isEmpty(height)) {
            promise.reject("4","height为空");
            return;
        }
        if (TextUtils.isEmpty(weight)) {
            promise.reject("4","weight为空");
            return;
        }
        if (TextUtils.isEmpty(age)) {
            promise.reject("4","age为空");
            return;
        }
        if (TextUtils.isEmpty(gender)) {
            promise.reject("4","sex为空");
            return;
        }
        manager.setUserInfo(userId, height, weight, age, gender, new CommonCallback() {
            @Override
            public void succes(int successCode) {
                promise.resolve(successCode + "");
            }

            @Override
            public void failed(String errorCode, String errorInfo) {
                promise.reject(errorCode, errorInfo);
            }

            @Override
            public void callbackData(String[] data) {

            }

            @Override
            public void notifyDeviceEvent(String category, String result, String battery, String status, String time, String value) {

            }

            @Override
            public void sendEvent(String event) {

            }
        });
    }

    @ReactMethod
    public void saveUserConfig(String data, final Promise promise) {
        if (TextUtils.isEmpty(data)) {
            promise.reject("4","data is null");
            return;
        }
        manager.saveUserConfig(getReactApplicationContext(),data);
        promise.resolve(Boolean.toString(true));
    }

    @ReactMethod
    public void updateUserConfig(String configType, boolean isOpen, String userId, final Promise promise) {
        if (TextUtils.isEmpty(configType)) {
            promise.reject("4","type为空");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            promise.reject("4","userId为空");
            return;
        }
        if (manager == null)
            promise.reject("4", "manager is null");
        manager.updateUserConfig(getReactApplicationContext(), configType, isOpen, userId);
        promise.resolve(Boolean.toString(true));
    }

    @ReactMethod
    public void getUserConfig(String userId, final Promise promise) {
        if (manager == null)
            promise.reject("2", "manager is null");
        if (TextUtils.isEmpty(userId)) {
            promise.reject("2", "userId is null");
            return;
        }
        UserConfig configs = manager.getUserConfig(getReactApplicationContext(), userId);
        if (configs != null)
            promise.resolve(ConvertJSON.toJson(configs));
        else {
            promise.reject("4", "failed");
        }
    }

    @ReactMethod
    public void setAlarmClock(String mac, ReadableArray data, final Promise promise) {
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2", "设备地址为空");
            return;
        }
        if (data == null || data.size() == 0) {
            promise.reject("4", "data is null");
            return;
        }
        try {
            // The anonymous TypeToken subclass keeps the generic list type at runtime. Without it,
            // Gson would see only the erased ArrayList and would not build AlarmClockConfig
            // elements.
            Type listType = new TypeToken<ArrayList<AlarmClockConfig>>(){}.getType();
            ArrayList<AlarmClockConfig> configList = new Gson().fromJson(data.toString(), listType);
            // The parsed list is re-serialised only for logging, so the log shows what Gson built
            // and not the raw bridge input.
            Log.e(TAG, "AlarmClockConfig configList: " + new Gson().toJson(configList));
            manager.setAlarmClock(mac, configList, new CommonCallback() {
                @Override
                public void succes(int successCode) {
                    promise.resolve(successCode);
                }

                @Override
                public void failed(String errorCode, String errorInfo) {
                    promise.reject(errorCode, errorInfo);
                }

                @Override
                public void callbackData(String[] data) {

                }

                @Override
                public void notifyDeviceEvent(String category, String result, String battery, String status, String time, String value) {

                }

                @Override
                public void sendEvent(String event) {

                }
            });
        } catch (Exception e) {
            promise.reject("4", e.getMessage());
        }

    }

    @ReactMethod
    public void getDeviceConfig(String address, final Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.reject("2","mac is null");
            return;
        }
        if (manager == null)
            promise.reject("2", "manager is null");

        DeviceConfig configs = manager.getDeviceConfig(getReactApplicationContext(), address);
        LogUtils.getInstance().logd(TAG, "getDeviceConfig deviceConfig:"+address);
        if (configs != null)
            promise.resolve(ConvertJSON.toJson(configs));
        else {
            promise.reject("4", "failed");
        }
    }

    @ReactMethod
    public void switchDisturbMode(String address, boolean isOpen, Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.reject("2", "设备地址为空");
            return;
        }
        manager.switchDisturbMode(address, isOpen, new CommonCallback() {
            @Override
            public void succes(int successCode) {
                promise.resolve(successCode + "");
            }

            @Override
            public void failed(String errorCode, String errorInfo) {
                promise.reject(errorCode, errorInfo);
            }

            @Override
            public void callbackData(String[] data) {

            }

            @Override
            public void notifyDeviceEvent(String category, String result, String battery, String status, String time, String value) {

            }

            @Override
            public void sendEvent(String event) {

            }
        });
    }

    @ReactMethod
    public void resetDevice(String address, Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.reject("2", "设备地址为空");
            return;
        }
        manager.resetDevice(address, new CommonCallback() {
            @Override
            public void succes(int successCode) {
                promise.resolve(successCode + "");
            }

            @Override
            public void failed(String errorCode, String errorInfo) {
                promise.reject(errorCode, errorInfo);
            }

            @Override
            public void callbackData(String[] data) {

            }

            @Override
            public void notifyDeviceEvent(String category, String result, String battery, String status, String time, String value) {

            }

            @Override
            public void sendEvent(String event) {

            }
        });
    }

    @ReactMethod
    public void healthFunction(String address,String type, boolean isOpen, String sportType, Promise promise) {

        if (TextUtils.isEmpty(type)) {
            promise.reject("4","参数为空");
            return;
        }


        manager.healthFunction(address, type, isOpen, sportType, new CommonCallback() {
            @Override
            public void succes(int successCode) {
                promise.resolve(successCode + "");
            }

            @Override
            public void failed(String errorCode, String errorInfo) {
                promise.reject(errorCode, errorInfo);
            }

            @Override
            public void callbackData(String[] data) {

            }

            @Override
            public void notifyDeviceEvent(String category, String result, String battery, String status, String time, String value) {

            }

            @Override
            public void sendEvent(String event) {

            }
        });
    }

    @ReactMethod
    public void setPhoneSportData(long currentTime,long steps,String address,long distance,long calories,long duration,Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.reject("4", "参数为空");
            return;
        }
        manager.setPhoneSportData(currentTime, steps, address, distance, calories, duration, new CommonCallback() {
            @Override
            public void succes(int successCode) {
                promise.resolve(successCode + "");
            }

            @Override
            public void failed(String errorCode, String errorInfo) {
                promise.reject(errorCode, errorInfo);
            }

            @Override
            public void callbackData(String[] data) {

            }

            @Override
            public void notifyDeviceEvent(String category, String result, String battery, String status, String time, String value) {

            }

            @Override
            public void sendEvent(String event) {
                Log.d(TAG, "sendEvent: type:"+event);
                WritableMap params = Arguments.createMap();
                params.putString("type", event);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("PhoneEvent", params);
            }
        });
    }

    @ReactMethod
    public void getParamSetting(String paramType,Promise promise) {
        if (TextUtils.isEmpty(paramType)) {
            promise.reject("4", "参数为空");
            return;
        }
        manager.getParamSetting(paramType, new CommonCallback() {
            @Override
            public void succes(int successCode) {

            }

            @Override
            public void failed(String errorCode, String errorInfo) {
                promise.reject(errorCode, errorInfo);
            }

            @Override
            public void callbackData(String[] data) {
                promise.resolve(ConvertJSON.toJson(data));
            }

            @Override
            public void notifyDeviceEvent(String category, String result, String battery, String status, String time, String value) {

            }

            @Override
            public void sendEvent(String event) {

            }
        });
    }

    @ReactMethod
    public void setDialChangeData(String address,String data,Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.reject("2","设备地址为空");
            return;
        }
        if (TextUtils.isEmpty(data)) {
            promise.reject("4", "参数为空");
            return;
        }
        manager.setDialChangeData(address, data, new CommonCallback() {
            @Override
            public void succes(int successCode) {
                promise.resolve(successCode + "");
            }

            @Override
            public void failed(String errorCode, String errorInfo) {
                promise.reject(errorCode, errorInfo);
            }

            @Override
            public void callbackData(String[] data) {

            }

            @Override
            public void notifyDeviceEvent(String category, String result, String battery, String status, String time, String value) {

            }

            @Override
            public void sendEvent(String event) {

            }
        });
    }


    @ReactMethod
    public void getDialChangeData(String address,Promise promise) {
        if (TextUtils.isEmpty(address)) {
            promise.reject("2","设备地址为空");
            return;
        }
        manager.getDialChangeData(address, new CommonCallback() {
            @Override
            public void succes(int successCode) {

            }

            @Override
            public void failed(String errorCode, String errorInfo) {
                promise.reject(errorCode, errorInfo);
            }

            @Override
            public void callbackData(String[] data) {
                promise.resolve(ConvertJSON.toJson(data));
            }

            @Override
            public void notifyDeviceEvent(String category, String result, String battery, String status, String time, String value) {

            }

            @Override
            public void sendEvent(String event) {

            }
        });
    }

    @ReactMethod
    public void unRegisterReceiver(){
        if (manager != null) {
            manager.unRegisterReceiver(getReactApplicationContext());
        }
    }

    @ReactMethod
    public void isGpsEnabled(Promise promise){
        if (manager != null) {
            promise.resolve(manager.isGpsEnabled(getReactApplicationContext()));
        }else {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void onDestory(){
        if (manager != null) {
            manager.onDestory();
        }
    }

    @ReactMethod
    public void syncHeartRateData(int data, int heartBpm, int heartStatus){
        if (manager != null) {
            manager.syncHeartRateData(data, heartBpm, heartStatus);
        }
    }

    @ReactMethod
    public void getAlarmClock(String mac, Promise promise){
        if (TextUtils.isEmpty(mac)) {
            promise.reject("2", "设备地址为空");
            return;
        }
        if (manager != null) {
            manager.getAlarmClock(mac, new CommonCallback() {
                @Override
                public void succes(int successCode) {

                }

                @Override
                public void failed(String errorCode, String errorInfo) {
                    promise.reject(errorCode, errorInfo);
                }

                @Override
                public void callbackData(String[] data) {
                }

                @Override
                public void notifyDeviceEvent(String category, String result, String battery, String status, String time, String value) {
                    WritableMap params = Arguments.createMap();
                    params.putString("category", category);
                    params.putString("result", result);
                    params.putString("battery", battery);
                    params.putString("status", status);
                    params.putString("time", time);
                    params.putString("value", value);
                    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("ClockEvent", params);
                    // The full notification goes to JS as a ClockEvent first, and then the promise
                    // resolves with only its result string. Later notifications still emit
                    // ClockEvent, but the promise has already settled.
                    promise.resolve(result);
                }

                @Override
                public void sendEvent(String event) {

                }
            });
        }
    }

    @ReactMethod
    public void startSetUp(){
        if (manager != null) {
            manager.startSetUp(mActivity);
        }
    }

    @ReactMethod
    public void checkBloodPressure(){
        if (manager != null) {
            manager.checkBloodPressure(mActivity);
        }
    }


    /**
     * Static and not exposed to JS. It only logs the time and the two pressure values; nothing is
     * emitted to JS.
     */
    public static void repostData(long bpTime, long bpSystolic, long bpDiastolic) {
        Log.e(TAG, "repostData: time:" + bpTime + " bpSystolic:" + bpSystolic + " bpDiastolic:" + bpDiastolic);
    }

    @ReactMethod
    public void disConnectBloodDevice(){

    }



    @Override
    public String getName() {
        return "RNIotDevicesManager";
    }
}

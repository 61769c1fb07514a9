/*
 * Declares the device-side API: scanning and connecting by MAC, binding, an authentication
 * exchange spread over several calls, device settings and queries, dial and firmware transfers,
 * stored user and device configs, and broadcast receiver registration. Results go to per-call
 * callback interfaces, most often CommonCallback. IFirmwareCallBack serves parameter negotiation,
 * update, cancel and version queries alike. Some methods name no device at all:
 * isDeviceConnecting, setPhoneSportData, setDailyTarget, getParamSetting and syncHeartRateData.
 */
package com.telbevan.library.ble.interfaces;

import android.app.Activity;
import android.content.Context;

import com.telbevan.library.ble.bean.BleDevice;
import com.telbevan.library.ble.db.DeviceConfig;
import com.telbevan.library.ble.db.UserConfig;
import com.telbevan.library.utils.AlarmClockConfig;

import java.util.List;

/**
 * Most commands take a device MAC and report back through a
 * callback, not a return value; the boolean returns only report whether a value was stored or a
 * request was started.
 */
public interface IDeviceManager {

    /**
     * Pairs with cancelScan; matches, the final list and errors come back only through
     * IScanCallBack.
     */
    void scanBLEDevice(String mac, IScanCallBack bleScanCallBack);

    void cancelScan();

    /**
     * Connection success, failure, disconnects, heart events and device events are all methods of
     * the IConnectCallBack passed here.
     */
    boolean connectBleDevice(String mac, IConnectCallBack bleConnectCallBack);

    void disConnectDevice(String mac);


    boolean isDeviceConnecting();

    boolean isDeviceConnect(String mac);

    void sendSedenWaterReminder(String bleMac, String intervalTime, boolean isClose, String effectiveTime, CommonCallback callback);

    void bindDevice(String mac, IBindDeviceCallBack callBack);

    void unBindDevices(String mac);

    /**
     * Returns a boolean and also reports a string value through IQueryK1CallBack; dbRemoveK1 takes
     * only the MAC.
     */
    boolean checkDbStoreK1(String mac, IQueryK1CallBack queryK1CallBack);

    boolean setKeyAndSessionKey(String mac, String key, String sessionKey);

    void sendAuthRequset(String mac, ISendAuthCallBack auth);

    void sendR2CheckResult(String mac, boolean r2Check, ISendR2CallBack r2CallBack);

    void resetDevice(String mac, CommonCallback iCommonCallBack);

    void switchDisturbMode(String mac, boolean isOpen, CommonCallback iCommonCallBack);

    /**
     * Takes a boxed Boolean, unlike the primitive flags of switchDisturbMode and setMsgSwitch.
     */
    void setCallRemind(String mac, Boolean isOpen, CommonCallback iCommonCallBack);

    void openOrCloseCamera(String mac, String cmd, CommonCallback commonCallback);

    void getAbilityData(String mac, String funcId, IGetAbilityCallback iCheckAbilityCallBack);

    /**
     * Timestamp, duration and totals are longs while the type is a string; no MAC is given.
     */
    void setPhoneSportData(long timeStamp, long durationSeconds, String type, long steps, long calories, long distance, CommonCallback
            commonCallBack);

    void setDailyTarget(String stepTarget, String distanceTarget, String calorieTarget, CommonCallback commonCallBack);

    void setUserInfo(String mac, String birthdayDate, String height, String weight, String sex, CommonCallback commonCallBack);

    void setAlarmClock(String mac, List<AlarmClockConfig> mAlarmClockConfigArrayList, CommonCallback commonCallBack);

    void getAlarmClock(String mac, CommonCallback commonCallBack);

    void setMsgSwitch(String mac, String type, boolean isOpen, CommonCallback commonCallback);

    /**
     * All switches travel as one JSON string, while setMsgSwitch changes a single type.
     */
    void setAllMsgSwitch(String mac, String json, CommonCallback commonCallBack);

    void sendWeather(String mac, String json, IWeatherCallback iWeatherCallBack);

    void setDialChangeData(String mac, String json, CommonCallback commonCallBack);

    void getDialChangeData(String mac, CommonCallback commonCallBack);

    void healthFunction(String mac, String functionName, boolean isOpen, String sportType, CommonCallback
            commonCallback);

    /**
     * Storage methods take a Context; saveUserConfig receives the config as a string, while
     * getUserConfig returns a UserConfig for a user id.
     */
    UserConfig getUserConfig(Context context, String usrId);

    void saveUserConfig(Context context, String usrConfig);

    void updateUserConfig(Context context, String type, boolean isOpen, String userId);

    DeviceConfig getDeviceConfig(Context context, String mac);

    void dbRemoveK1(String mac);

    void startSetUp(Activity mActivity);

    /**
     * Progress arrives through dialUpdatingProgress and completion through finish with a command
     * code.
     */
    void galleryStart(String mac, String dialType, String dialId, IDialCallBack iDialCallBack);

    public void sendCurrentTime(String mac, CommonCallback commonCallBack);

    public boolean setR1AndR1Sign(String mac, String r1, String r1Sign);

    public void sendR1AndSign(String mac, ISendR1AndSignCallback r1SignCallBack);

    public void paramsNegotiate(String mac, IFirmwareCallBack iFirmwareCallBack);

    void setTimeFormat(String mac, String type, CommonCallback iCommonCallBack);

    void getBattery(String mac, CommonCallback iCommonCallBack);

    /**
     * Type, version and length are all strings; progress and the result go to IFirmwareCallBack,
     * which cancelFirmwareUpdate also uses.
     */
    void firmwareStartUpdate(String mac, String type, String version, String length, IFirmwareCallBack iFirmwareCallBack);

    void cancelFirmwareUpdate(String mac, IFirmwareCallBack iFirmwareCallBack);

    void findDevice(String mac, CommonCallback iCommonCallBack);

    void getParamSetting(String paramType, CommonCallback iCommonCallBack);

    void sendAuthResult(String mDeviceMac, AuthResultCallback iAuthResultCallback);

    boolean setDialFilePath(String mDeviceMac, String dialUrl);

    void queryDataNotupload(String mDeviceMac, IQueryDataUpLoadCallBack callBack);

    boolean setOtaFilePath(String mDeviceMac, String otaUrl, String otaVer);

    void getFirmwareVersion(String mDeviceMac, IFirmwareCallBack iFirmwareCallBack);

    boolean isGpsEnabled(Context context);

    boolean isNotificationOpenning();

    void openNotification();

    boolean deleteFile(String mac, String filePath);

    void checkBloodPressure(Activity mActivity);

    void disConnectBloodDevice(Activity mACtivity);

    /**
     * Along with getUserConfig and getDeviceConfig, one of the few methods that return data
     * directly.
     */
    List<BleDevice> getAllConnectedDevice();

    void onDestory();

    void disConnectAllDevice();

    /**
     * Pairs with unRegisterReceiver, which takes only a Context.
     */
    void registerBroadCastReceiver(Context mContext, IBLEConnectCallBack bleConnectCallBack);

    void unRegisterReceiver(Context context);

    /**
     * Takes the date as three ints and no callback.
     */
    void syncHeartRateData(int year, int month, int day);
}

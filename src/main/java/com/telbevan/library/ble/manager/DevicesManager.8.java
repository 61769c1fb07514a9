package com.telbevan.library.ble.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbevan.library.ble.bean.BindConfig;
import com.telbevan.library.ble.db.UserConfig;
import com.telbevan.library.ble.interfaces.AuthResultCallback;
import com.telbevan.library.ble.interfaces.CommonCallback;
import com.telbevan.library.ble.interfaces.IDeviceManager;
import com.telbevan.library.ble.interfaces.IQueryDataUpLoadCallBack;
import com.telbevan.library.ble.interfaces.ISendAuthCallBack;
import com.telbevan.library.ble.interfaces.ISendR2CallBack;
import com.telbevan.library.ble.utils.ReceiveValueDataUtils;
import com.telbevan.library.utils.ConvertJSON;
import com.telbevan.library.utils.LogUtils;
import com.telbevan.library.utils.PlayLoadUtils;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device state is kept in the static mBleDevices map, keyed by lowercase MAC. A static map is
 * shared by all instances. Requests either use mConnectMac or take a mac argument, then check
 * Bluetooth, the bound device and the connection before writing. Failure codes are "1" for
 * Bluetooth off, "2" for no address or unknown device, and "3" for not connected.
 */
public class DevicesManager implements IDeviceManager {
    static final String TAG;
    public static ConcurrentHashMap<String, BindConfig> mBleDevices;

    ISendR2CallBack mSendR2CallBack = null;
    ISendAuthCallBack mSendAuthCallback = null;
    AuthResultCallback mAuthResultCallback = null;
    IQueryDataUpLoadCallBack mQueryDataUpLoadCallBack = null;
    CommonCallback mCommonCallback = null;
    private Context mContext = null;
    private String mConnectMac = null;
    private String curentRecvValue = null;
    private int mRealMtu = 0;

    @Override
    public void getParamSetting(String paramType, final CommonCallback callback) {
        if (TextUtils.isEmpty(mConnectMac)) {
            callback.failed("2", "设备地址为空");
            return;
        }
        if (!BleManager.getInstance().isBlueEnable()) {
            callback.failed("1", "未开启蓝牙");
            return;
        }
        // Keys in mBleDevices are lowercase MAC strings, so every lookup and put lowercases the
        // address first.
        BindConfig bindConfig = mBleDevices.get(mConnectMac.toLowerCase());
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callback.failed("2", "未找到设备");
            return;
        }
        boolean isConnected = isDeviceConnect(mConnectMac);
        if (!isConnected) {
            callback.failed("3", "设备未连接");
            return;
        }
        // Only one CommonCallback is held. A later request replaces it before any reply to an
        // earlier one arrives.
        mCommonCallback = callback;
        //0x005e 获取运动目标、0x005f 获取时间制式、0x0060 获取久坐提醒、0x0061 获取喝水提醒
        //0x0099 获取勿扰设置、0x009b 获取心率、血氧、运动步数开关
        String funcID = "";
        // An unknown paramType, or "brightScreen", leaves funcID empty. The empty ID is still
        // passed to writeBleValue. A null paramType throws on trim().
        if (paramType.trim().equalsIgnoreCase("motionTarget")) {
            funcID = "005e";
        } else if (paramType.trim().equalsIgnoreCase("timeFormat")) {
            funcID = "005f";
        } else if (paramType.trim().equalsIgnoreCase("brightScreen")) {
            //暂定
        } else if (paramType.trim().equalsIgnoreCase("disturbMode")) {
            funcID = "0099";
        } else if (paramType.trim().equalsIgnoreCase("heartRateDetect")
                || paramType.trim().equalsIgnoreCase("oxygenDetect")
                || paramType.trim().equalsIgnoreCase("sportDetect")
        ) {
            funcID = "009b";
        } else if (paramType.trim().equalsIgnoreCase("sedentary")) {
            funcID = "0060";
        } else if (paramType.trim().equalsIgnoreCase("waterRemind")) {
            funcID = "0061";
        }
        // Only the 009b group (heart rate, oxygen, sport) carries a payload, built from paramType
        // and the session key. The other queries send an empty payload.
        if (funcID.equalsIgnoreCase("009b")) {
            String playLoad = PlayLoadUtils.getHealthData(paramType, bindConfig.getSessionKey());

            writeBleValue(mConnectMac, funcID, 1, 1, "0002", playLoad);
        }else {
            writeBleValue(mConnectMac, funcID, 1, 1, "0002", "");
        }
    }

    @Override
    public void sendCurrentTime(String mac, final CommonCallback callback) {
        // The map is read before the Bluetooth check, so a null mac throws here rather than
        // reporting failure.
        BindConfig bindConfig = mBleDevices.get(mac.toLowerCase());
        if (!BleManager.getInstance().isBlueEnable()) {
            callback.failed("1", "未开启蓝牙");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callback.failed("2", "未找到设备");
            return;
        }
        boolean isConnected = isDeviceConnect(mac);
        if (!isConnected) {
            callback.failed("3", "设备未连接");
            return;
        }
        // The R2, auth and auth-result callbacks are cleared so that only mCommonCallback is live
        // for this reply.
        if (mSendR2CallBack != null) {
            mSendR2CallBack = null;
        }
        if (mSendAuthCallback != null) {
            mSendAuthCallback = null;
        }
        if (mAuthResultCallback != null) {
            mAuthResultCallback = null;
        }
        mCommonCallback = callback;

        // The timestamp is Unix time in whole seconds. Milliseconds divided by 1000, e.g.
        // 1700000000123 becomes 1700000000.
        String timeStamp = PlayLoadUtils.setTimeStamp(new Date().getTime() / 1000L, bindConfig.getSessionKey());
        LogUtils.getInstance().logd(TAG, "Normal timeStamp:" + timeStamp);
        writeBleValue(mac, "ffff", 1, 1, "8004", timeStamp);
    }

    @Override
    public void setDialChangeData(String mac, String dialId, final CommonCallback callback) {
        BindConfig bindConfig = mBleDevices.get(mac.toLowerCase());
        if (!BleManager.getInstance().isBlueEnable()) {
            callback.failed("1", "未开启蓝牙");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callback.failed("2", "未找到设备");
            return;
        }
        boolean isConnected = isDeviceConnect(mac);
        if (!isConnected) {
            callback.failed("3", "设备未连接");
            return;
        }
        mCommonCallback = callback;
        String changeDialData = PlayLoadUtils.setDialChangeData(dialId, bindConfig.getSessionKey());
        LogUtils.getInstance().logd(TAG, "changeDial:" + changeDialData);
        writeBleValue(mac, "009f", 1, 1, "0001", changeDialData);
    }

    @Override
    public void getDialChangeData(String mac, final CommonCallback callback) {
        BindConfig bindConfig = mBleDevices.get(mac.toLowerCase());
        if (!BleManager.getInstance().isBlueEnable()) {
            callback.failed("1", "未开启蓝牙");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callback.failed("2", "未找到设备");
            return;
        }
        boolean isConnected = isDeviceConnect(mac);
        if (!isConnected) {
            callback.failed("3", "设备未连接");
            return;
        }
        mCommonCallback = callback;
        writeBleValue(mac, "009f", 1, 1, "0002", "");
    }

    @Override
    public void setMsgSwitch(String mac, String type, boolean onOrOff, final CommonCallback callback) {
        BindConfig bindConfig = mBleDevices.get(mac.toLowerCase());
        if (!BleManager.getInstance().isBlueEnable()) {
            callback.failed("1", "未开启蓝牙");
            return;
        }
        // Here the connection is checked before the map entry, so a connected but unknown device
        // reports "2" only after passing the "3" check.
        boolean isConnected = isDeviceConnect(mac);
        if (!isConnected) {
            callback.failed("3", "设备未连接");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callback.failed("2", "未找到设备");
            return;
        }
        mCommonCallback = callback;
        LogUtils.getInstance().logd(TAG, "mac:"+ mac + " type:"+ type + " onOrOff:"+ onOrOff);
        // An unrecognized type changes no flag, but the config is still logged and put back. This
        // method sends nothing to the device and never calls the callback.
        if ("switch".equalsIgnoreCase(type.trim())) {
            bindConfig.setSwitchOn(onOrOff);
        } else if ("mms".equalsIgnoreCase(type.trim())) {
            bindConfig.setMmsOn(onOrOff);
        } else if ("wechat".equalsIgnoreCase(type.trim())) {
            bindConfig.setWechatOn(onOrOff);
        } else if ("qq".equalsIgnoreCase(type.trim())) {
            bindConfig.setQqOn(onOrOff);
        } else if ("mail".equalsIgnoreCase(type.trim())) {
            bindConfig.setEmailOn(onOrOff);
        } else if ("alipay".equalsIgnoreCase(type.trim())) {
            bindConfig.setAlipayOn(onOrOff);
        } else if ("other".equalsIgnoreCase(type.trim())) {
            bindConfig.setOtherOn(onOrOff);
        } else if ("rimet".equalsIgnoreCase(type.trim())) {
            bindConfig.setRimetOn(onOrOff);
        } else if ("taobao".equalsIgnoreCase(type.trim())) {
            bindConfig.setTaobaoOn(onOrOff);
        } else if ("sedentary".equalsIgnoreCase(type.trim())) {
            bindConfig.setSedentaryRemindFlag(onOrOff);
        }
        LogUtils.getInstance().logd(TAG, "setMsgSwitch config:"+ new Gson().toJson(bindConfig));
        mBleDevices.put(mac.toLowerCase(), bindConfig);

    }

    // 反序列化
    @Override
    public void setAllMsgSwitch(String mac, String userConfigJson, final CommonCallback callback) {
        BindConfig bindConfig = mBleDevices.get(mac.toLowerCase());
        if (!BleManager.getInstance().isBlueEnable()) {
            callback.failed("1", "未开启蓝牙");
            return;
        }
        boolean isConnected = isDeviceConnect(mac);
        if (!isConnected) {
            callback.failed("3", "设备未连接");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callback.failed("2", "未找到设备");
            return;
        }
        mCommonCallback = callback;
        // A null result from parsing would throw on the first getter below. Every flag is
        // overwritten, so flags missing from the JSON take the UserConfig defaults.
        UserConfig userConfig = (UserConfig) ConvertJSON.fromJson(userConfigJson, new TypeToken<UserConfig>() {
        }.getType());
        LogUtils.getInstance().logd(TAG, "setAllMsgSwitch userConfig:"+ new Gson().toJson(userConfig));
        bindConfig.setSwitchOn(userConfig.isSwitchOn());
        bindConfig.setMmsOn(userConfig.isMmsOn());
        bindConfig.setWechatOn(userConfig.isWeChatOn());
        bindConfig.setQqOn(userConfig.isQqOn());
        bindConfig.setEmailOn(userConfig.isEmailOn());
        bindConfig.setAlipayOn(userConfig.isAlipayOn());
        bindConfig.setRimetOn(userConfig.isRimetOn());
        bindConfig.setTaobaoOn(userConfig.isTaobaoOn());
        bindConfig.setOtherOn(userConfig.isOtherOn());
        bindConfig.setSedentaryRemindFlag(userConfig.isSedentaryRemind());
        LogUtils.getInstance().logd(TAG, "setAllMsgSwitch config:"+ new Gson().toJson(bindConfig));
        // The entry is written back under the lowercase key. The callback is stored but not
        // invoked here.
        mBleDevices.put(mac.toLowerCase(), bindConfig);
    }

    // Sends the message when the master switch and any single message switch are on
    public void sendMsgPlayLoad(String type, String title, String content) {
        if (TextUtils.isEmpty(mConnectMac)) return;
        BindConfig bindConfig = mBleDevices.get(mConnectMac.toLowerCase());
        if (!BleManager.getInstance().isBlueEnable()) return;
        if (bindConfig == null || bindConfig.getBleDevice() == null) return;
        boolean isConnected = isDeviceConnect(mConnectMac);
        if (!isConnected) return;
        LogUtils.getInstance().logd(TAG, "sendMsgPlayLoad config.isSwitchOn:"+ bindConfig.isSwitchOn());
        // The master switch takes priority. When it is off nothing is sent, whatever the per-app
        // flags say.
        if (!bindConfig.isSwitchOn()) return;
        if (bindConfig.isMmsOn()) {
            String msgPlayLoad = PlayLoadUtils.setMsgPlayLoad(type, title, content, bindConfig.getSessionKey());
            writeBleValue(mConnectMac, "0065", 1, 1, "0001", msgPlayLoad);
        } else if (bindConfig.isWechatOn()) {
            String msgPlayLoad = PlayLoadUtils.setMsgPlayLoad(type, title, content, bindConfig.getSessionKey());
            writeBleValue(mConnectMac, "0065", 1, 1, "0001", msgPlayLoad);
        } else if (bindConfig.isQqOn()) {
            String msgPlayLoad = PlayLoadUtils.setMsgPlayLoad(type, title, content, bindConfig.getSessionKey());
            writeBleValue(mConnectMac, "0065", 1, 1, "0001", msgPlayLoad);
        } else if (bindConfig.isEmailOn()) {
            String msgPlayLoad = PlayLoadUtils.setMsgPlayLoad(type, title, content, bindConfig.getSessionKey());
            writeBleValue(mConnectMac, "0065", 1, 1, "0001", msgPlayLoad);
        } else if (bindConfig.isAlipayOn()) {
            String msgPlayLoad = PlayLoadUtils.setMsgPlayLoad(type, title, content, bindConfig.getSessionKey());
            writeBleValue(mConnectMac, "0065", 1, 1, "0001", msgPlayLoad);
        } else if (bindConfig.isRimetOn()) {
            String msgPlayLoad = PlayLoadUtils.setMsgPlayLoad(type, title, content, bindConfig.getSessionKey());
            writeBleValue(mConnectMac, "0065", 1, 1, "0001", msgPlayLoad);
        } else if (bindConfig.isTaobaoOn()) {
            String msgPlayLoad = PlayLoadUtils.setMsgPlayLoad(type, title, content, bindConfig.getSessionKey());
            writeBleValue(mConnectMac, "0065", 1, 1, "0001", msgPlayLoad);
        } else if (bindConfig.isOtherOn()) {
            String msgPlayLoad = PlayLoadUtils.setMsgPlayLoad(type, title, content, bindConfig.getSessionKey());
            writeBleValue(mConnectMac, "0065", 1, 1, "0001", msgPlayLoad);
        }
    }

    @Override
    public boolean isGpsEnabled(Context context) {
        // This checks only the GPS provider, so network-only location counts as disabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isOpenGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpenGPS;
    }


    @Override
    public void onDestory() {
        // This clears the shared static map, so every instance loses its bound devices.
        if (!DevicesManager.mBleDevices.isEmpty()) {
            DevicesManager.mBleDevices.clear();
        }
    }

    @Override
    public void syncHeartRateData(int currentHr, int restingHr, int minRate) {
        if (TextUtils.isEmpty(mConnectMac)) return;
        BindConfig bindConfig = mBleDevices.get(mConnectMac.toLowerCase());
        if (!BleManager.getInstance().isBlueEnable()) return;
        if (bindConfig == null || bindConfig.getBleDevice() == null) return;
        boolean isConnected = isDeviceConnect(mConnectMac);
        if (!isConnected) return;

        // The write goes only to mConnectMac. Failures return silently because there is no
        // callback.
        String playLoad = PlayLoadUtils.syncHeartRate(currentHr, restingHr, minRate, bindConfig.getSessionKey());
        writeBleValue(mConnectMac, "00a1", 1, 1, "0001", playLoad);

    }

    @Override
    public void getAlarmClock(String mac, final CommonCallback callback) {
        BindConfig bindConfig = mBleDevices.get(mac.toLowerCase());
        if (!BleManager.getInstance().isBlueEnable()) {
            callback.failed("1", "未开启蓝牙");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callback.failed("2", "未找到设备");
            return;
        }
        boolean isConnected = isDeviceConnect(mac);
        if (!isConnected) {
            callback.failed("3", "设备未连接");
            return;
        }
        mCommonCallback = callback;
        writeBleValue(mac, "0063", 1, 1, "0002", "");
    }

    @Override
    public void startSetUp(Activity activity) {
        // The request codes 531 and 535 come back in the activity's onActivityResult and must
        // match what the caller checks.
        Intent startIntent = new Intent("com.echeckup.setup");
        activity.startActivityForResult(startIntent, 531);
    }

    @Override
    public void disConnectBloodDevice(Activity activity) {
    }

    @Override
    public void checkBloodPressure(Activity activity) {
        Intent startIntent = new Intent("com.echeckup.bloodpressure");
        activity.startActivityForResult(startIntent, 535);
    }

    public void reportBloodPressure(long systolic, long diastolic, long pulseRate, final CommonCallback callback) {
        if (TextUtils.isEmpty(mConnectMac)) {
            callback.failed("2", "设备地址为空");
            return;
        }
        BindConfig bindConfig = mBleDevices.get(mConnectMac.toLowerCase());
        if (!BleManager.getInstance().isBlueEnable()) {
            callback.failed("1", "未开启蓝牙");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callback.failed("2", "未找到设备");
            return;
        }
        boolean isConnected = isDeviceConnect(mConnectMac);
        if (!isConnected) {
            callback.failed("3", "设备未连接");
            return;
        }
        if (mSendR2CallBack != null) {
            mSendR2CallBack = null;
        }
        if (mSendAuthCallback != null) {
            mSendAuthCallback = null;
        }
        if (mAuthResultCallback != null) {
            mAuthResultCallback = null;
        }
        mCommonCallback = callback;
        String bloodPressureData = PlayLoadUtils.setBloodPressure(systolic, diastolic, pulseRate, bindConfig.getSessionKey());
        LogUtils.getInstance().logd(TAG, "bloodPressure:" + bloodPressureData);
        // The built payload is parsed locally with the current received value before it is
        // written, so upload callbacks can fire before the device has the data.
        ReceiveValueDataUtils.parseReceivePlayData(this.mContext, this.mConnectMac, this.curentRecvValue, bloodPressureData, bindConfig.getSessionKey(), this.mQueryDataUpLoadCallBack);
        // This is written after the local parse. Reordering these lines changes when the upload
        // callback runs relative to the BLE write.
        writeBleValue(mConnectMac, "0054", 1, 1, "0001", bloodPressureData);

    }

    /**
     * This returns 0 until mRealMtu is assigned.
     */
    public int getmRealMtu() {
        return mRealMtu;
    }

    public String getLocalAddress() {
        String addressMac = "";
        try {
            // On API 23 and later the adapter's mService field is read by reflection, and
            // getAddress is called on it. Below 23 the public getAddress is used. If the field
            // name, the lookup or the invoke fails, the exception is logged and an empty string is
            // returned.
            if (Build.VERSION.SDK_INT >= 23) {
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                Field field = defaultAdapter.getClass().getDeclaredField("mService");
                LogUtils.getInstance().logd(TAG, "getLocalAddres field:"+ field.getName());
                // 获取mService
                field.setAccessible(true);
                // 获取mService的值
                Object mService = field.get(defaultAdapter);
                // When mService is null the result stays "".
                if (mService != null) {
                    Class mServiceClass = mService.getClass();
                    Method address = mServiceClass.getMethod("getAddress");
                    addressMac = (String) address.invoke(mService);
                }
            } else {
                BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
                addressMac = bta.getAddress();
            }
        } catch (Exception e) {
            LogUtils.getInstance().logd(TAG, "getLocalAddres eeeeee:"+ e.getLocalizedMessage());
            e.printStackTrace();
        }
        LogUtils.getInstance().logd(TAG, "getLocalAddres address:"+ addressMac);
        return addressMac;
    }

    public String byteToBinary(Byte num) {
        // This value is overwritten before it is used. Only the masked form below reaches the
        // return value.
        String binaryToStr = Integer.toBinaryString(num);
        // add 0x100 so the leading bit keeps 8 digits, then drop it
        int temp = (num & 0xff) + 0x100;
        binaryToStr = Integer.toBinaryString(temp);
        binaryToStr = binaryToStr.substring(1);
        return binaryToStr;
    }

}

package com.telbevan.library.ble.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.telbevan.library.ble.bean.BindConfig;
import com.telbevan.library.ble.bean.NotifyR2Data;
import com.telbevan.library.ble.callback.BleNotifyCallback;
import com.telbevan.library.ble.exception.BleException;
import com.telbevan.library.ble.interfaces.AuthResultCallback;
import com.telbevan.library.ble.interfaces.CommonCallback;
import com.telbevan.library.ble.interfaces.IBindDeviceCallBack;
import com.telbevan.library.ble.interfaces.IConnectCallBack;
import com.telbevan.library.ble.interfaces.IDeviceManager;
import com.telbevan.library.ble.interfaces.IDialCallBack;
import com.telbevan.library.ble.interfaces.IFirmwareCallBack;
import com.telbevan.library.ble.interfaces.IQueryDataUpLoadCallBack;
import com.telbevan.library.ble.interfaces.ISendAuthCallBack;
import com.telbevan.library.ble.interfaces.ISendR1AndSignCallback;
import com.telbevan.library.ble.interfaces.ISendR2CallBack;
import com.telbevan.library.ble.utils.ReceiveValueDataUtils;
import com.telbevan.library.utils.AlarmClockConfig;
import com.telbevan.library.utils.BindUtils;
import com.telbevan.library.utils.ConvertJSON;
import com.telbevan.library.utils.HexUtil;
import com.telbevan.library.utils.LogUtils;
import com.telbevan.library.utils.PlayLoadUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备管理工具类
 */
public class DevicesManager implements IDeviceManager {

    /**
     * Log tag shared by every message this manager writes.
     */
    static final String TAG;
    /**
     * Static, so every DevicesManager instance sees the same device table. Keys are MAC addresses
     * in lower case, so every lookup and put lowercases the MAC first.
     */
    public static ConcurrentHashMap<String, BindConfig> mBleDevices;
    IBindDeviceCallBack mBindDevicesCallBack = null;
    /**
     * 连接状态
     */
    private  IConnectCallBack mConnectCallBack = null;
    ISendR2CallBack mSendR2CallBack = null;
    ISendAuthCallBack mSendAuthCallback = null;
    AuthResultCallback mAuthResultCallback = null;
    IQueryDataUpLoadCallBack mQueryDataUpLoadCallBack = null;
    IFirmwareCallBack mFirmwareVersionCallBack = null;
    IDialCallBack mGalleryCallBack = null;
    ISendR1AndSignCallback mSendR1AndSignCallback = null;
    //功能控制
    CommonCallback mCommonCallback = null;
    private Context mContext = null;
    /**
     * This is one buffer for the whole manager, not one per device. It is the only place where
     * packets of a multi-packet 0058 transfer are collected, because each device's own buffer is
     * cleared after every frame.
     */
    private StringBuffer currentRecvBuffer = new StringBuffer();
    /**
     * These fields hold the header of the most recent frame, whichever device sent it. They are
     * overwritten on every notification and read again later in the same callback.
     */
    private String currentRecvDataHex = null;
    private String currentRecvTotalLength = null;
    private String curentRecvValue = null;
    private int curentRecvCount = 0;
    private int currentRecvIndex = 0;
    private String currentRecvCmd = null;

    /**
     * Opens the normal notify channel for a device. On success it goes on to open the OTA channel.
     * Failures go to the bind callback with codes "1" (Bluetooth off), "2" (no device object) and
     * "8" (notify failed). The MAC must already be in mBleDevices, because the config is read
     * without a null check.
     */
    private void openNotify(String mac) {
        // This is checked before any config lookup, so a phone with Bluetooth off always reports
        // code "1", even for an unknown MAC.
        if (!BleManager.getInstance().isBlueEnable()) {
            if (mBindDevicesCallBack != null) {
                mBindDevicesCallBack.bindFailed("1", "请打开手机蓝牙");
            }
            return;
        }
        // Lowercased to match the key format of mBleDevices.
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        // The config can exist before a scan has attached a BLE device to it. Without a device
        // there is nothing to subscribe to.
        if (config.getBleDevice() == null) {
            if (mBindDevicesCallBack != null) {
                mBindDevicesCallBack.bindFailed("2", "未发现设备");
            }
            return;
        }
        // Every frame from this device arrives in onCharacteristicChanged below on the same
        // config. The config's buffer therefore belongs to this device alone.
        BleManager.getInstance().notify(config.getBleDevice(),
                config.getBingServiceUUID(),
                config.getBingCharacterUUidNotify(),
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        LogUtils.getInstance();
                        LogUtils.logd(TAG, "normal notify 打开成功");
                        // The OTA channel is opened only after the normal channel succeeds, so the
                        // two subscriptions never overlap.
                        openOtaNotify(mac);

                    }

                    @Override
                    public void onNotifyFailure(BleException e) {
                        LogUtils.getInstance();
                        LogUtils.logd(TAG, "onNotifyFailure:" + e.toString());
                        if (DevicesManager.this.mBindDevicesCallBack != null) {
                            DevicesManager.this.mBindDevicesCallBack.bindFailed("8", "打开蓝牙普通通信通道失败");
                        }
                    }

                    // Each notification is one frame, turned into lower-case hex with no
                    // separators, two characters per byte. Layout: characters 0-1 are skipped, 2-6
                    // are the total length, 6-10 the value (function id), 10-14 the packet count,
                    // 14-18 the packet index, 18-22 the command, and the payload follows. For
                    // example, a frame whose hex starts "xx 0010 005c 0001 0001 0001 ..." gives
                    // value 005c, count 1, index 1, cmd 0001. A frame shorter than 22 hex
                    // characters (11 bytes) throws here and ends in the catch block.
                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        try {
                            currentRecvDataHex = HexUtil.formatHexString(data, false);
                            currentRecvTotalLength = currentRecvDataHex.substring(2, 6);
                            curentRecvValue = currentRecvDataHex.substring(6, 10);
                            // Count and index are hexadecimal. "000a" gives 10.
                            curentRecvCount = Integer.valueOf(currentRecvDataHex.substring(10, 14), 16);
                            currentRecvIndex = Integer.valueOf(currentRecvDataHex.substring(14, 18), 16);
                            currentRecvCmd = currentRecvDataHex.substring(18, 22);
                            // Only the payload after the 11-byte header goes into the device
                            // buffer. The header fields stay in the manager fields above.
                            config.getStringBuffer().append(currentRecvDataHex.substring(22));
                            LogUtils.getInstance();
                            LogUtils.logd(TAG, "Normal curentRecvValue：" + curentRecvValue +
                                    " currentRecvCmd:" + currentRecvCmd +
                                    " curentRecvCount:" + curentRecvCount + " currentRecvIndex:" + currentRecvIndex);
                            LogUtils.getInstance();
                            LogUtils.logd(TAG, "Normal currentRecvDataHex：" + currentRecvDataHex);
                            // Value ffff marks the binding and handshake frames. The cmd field
                            // selects the step. Every other value is a feature frame handled in
                            // the else branch.
                            if (curentRecvValue.equalsIgnoreCase("ffff")) {
                                // 0048 carries R2 and its signature. This is parsed without K1,
                                // because no key is agreed yet at this step. The result is
                                // returned as JSON with the MAC.
                                if (currentRecvCmd.equalsIgnoreCase("0048")) {
                                    // result[0] is R2 and result[1] is its signature. A shorter
                                    // array throws into the catch block.
                                    String[] result = PlayLoadUtils.parseR2PlayLoad(config.getStringBuffer().toString());
                                    if (mSendR1AndSignCallback != null) {

                                        NotifyR2Data data1 = new NotifyR2Data();
                                        data1.setMac(mac);
                                        data1.setR2(result[0]);
                                        data1.setR2Sign(result[1]);
                                        mSendR1AndSignCallback.notifyR2AndSign(ConvertJSON.toJson(data1));
                                    }
                                } else if (currentRecvCmd.equalsIgnoreCase("0049")) {
                                    // 0049 is decrypted with K1. Only the payload value "5a"
                                    // counts as success, and anything else, including an empty
                                    // result, is reported as error "11".
                                    String commonContent = PlayLoadUtils.parseCommonPlayLoad(config.getStringBuffer().toString(), config.getK1());
                                    LogUtils.getInstance();
                                    LogUtils.logd(TAG, "Normal commonContent:" + commonContent);
                                    if (!TextUtils.isEmpty(commonContent) && commonContent.equalsIgnoreCase("5a")) {
                                        if (mSendR2CallBack != null) {
                                            mSendR2CallBack.success("true");
                                        }
                                    } else {
                                        if (mSendR2CallBack != null) {
                                            mSendR2CallBack.failed("11", "加解密出错");
                                        }
                                    }
                                } else if (currentRecvCmd.equalsIgnoreCase("004c")) {
                                    // 004c carries random3, encrypted with K1. The session key
                                    // comes from random3 plus K1, and all later feature frames are
                                    // decrypted with that session key.
                                    String random3 = PlayLoadUtils.parseR3PlayLoad(config.getStringBuffer().toString(), config.getK1());
                                    if (!TextUtils.isEmpty(random3)) {
                                        // The auth request is reported as sent before the session
                                        // key is derived and stored.
                                        if (mSendAuthCallback != null) {
                                            mSendAuthCallback.AuthRequestSendResult("SendAuth", true, mac.toLowerCase(), config.getPid());
                                        }

                                        // The session key is derived from random3 and K1.
                                        String sessionKey = BindUtils.createSessionKey(random3, config.getK1());
                                        LogUtils.getInstance();
                                        LogUtils.logd(TAG, "Normal random3:" + random3 + " sessionKey:" + sessionKey);
                                        config.setRandom3(random3);
                                        config.setSessionKey(sessionKey);
                                        // The same config object is put back, so the map keeps
                                        // random3 and the session key for later frames and for
                                        // other callers that look up this MAC.
                                        mBleDevices.put(mac.toLowerCase(), config);
                                        LogUtils.getInstance();
                                        LogUtils.logd(TAG, "update sessionkey");
                                        // Persists K1 and the new session key under the lower-case
                                        // MAC.
                                        updateKeyAndSessionKey(mac.toLowerCase(), config.getK1(), sessionKey);
                                    } else {
                                        LogUtils.getInstance();
                                        LogUtils.logd(TAG, "Normal random3 is null");
                                        if (mSendAuthCallback != null) {
                                            // An empty random3 leaves the old session key in place
                                            // and reports code "4".
                                            mSendAuthCallback.failed("4", "随机数为空");
                                        }
                                    }

                                } else if (currentRecvCmd.equalsIgnoreCase("0004")) {
                                    // From here on, the handshake commands are decrypted with the
                                    // session key, not K1. For 0004, a payload of "5a" triggers a
                                    // time sync request for this device. Any other payload is only
                                    // logged.
                                    String commonContent = PlayLoadUtils.parseCommonPlayLoad(config.getStringBuffer().toString(), config.getSessionKey());
                                    LogUtils.getInstance();
                                    LogUtils.logd(TAG, "Normal commonContent:" + commonContent);
                                    if (!TextUtils.isEmpty(commonContent) && commonContent.equalsIgnoreCase("5a")) {
                                        if (mAuthResultCallback != null) {
                                            mAuthResultCallback.notifyTimeEvent("syncTime", config.getMac());
                                        }
                                    } else {
                                        LogUtils.getInstance();
                                        LogUtils.logd(TAG, "Normal cmd_con_query_rec");
                                    }
                                } else if (currentRecvCmd.equalsIgnoreCase("0005")) {
                                    // For 0005, "01" means the device has data waiting, "02" means
                                    // the upload has ended, and anything else is a query failure.
                                    String commonContent = PlayLoadUtils.parseCommonPlayLoad(config.getStringBuffer().toString(), config.getSessionKey());
                                    LogUtils.getInstance();
                                    LogUtils.logd(TAG, "Normal commonContent:" + commonContent);
                                    if (!TextUtils.isEmpty(commonContent) && commonContent.equalsIgnoreCase("01")) {
                                        if (mQueryDataUpLoadCallBack != null) {
                                            mQueryDataUpLoadCallBack.success(1);
                                        }
                                    } else if (!TextUtils.isEmpty(commonContent) && commonContent.equalsIgnoreCase("02")) {
                                        if (mQueryDataUpLoadCallBack != null) {
                                            mQueryDataUpLoadCallBack.dataUpload("endUpload", "", new String[0]);
                                        }
                                    } else {
                                        if (mQueryDataUpLoadCallBack != null) {
                                            mQueryDataUpLoadCallBack.failed("1", "查询设备未上传数据失败");
                                        }
                                    }

                                } else if (currentRecvCmd.equalsIgnoreCase("0006")) {
                                    String[] strings = PlayLoadUtils.parseFirmwareVersion(config.getStringBuffer().toString(), config.getSessionKey());
                                    if (mFirmwareVersionCallBack != null) {
                                        mFirmwareVersionCallBack.onSuccess(strings[0] + "." + strings[1] + "." + strings[2] + "." + strings[3]);
                                    }
                                }
                                //清空数据
                                config.getStringBuffer().setLength(0);

                            } else {
                                // 0066 with cmd 0002 is a weather request from the device. It goes
                                // to the connect callback, not mCommonCallback, even though the
                                // log line prints the latter.
                                if (curentRecvValue.equalsIgnoreCase("0066")) {
                                    if (currentRecvCmd.equalsIgnoreCase("0002")) {
                                        LogUtils.getInstance();
                                        LogUtils.logd(TAG, "Normal weather mCommonCallback：" + mCommonCallback);
                                        if (mConnectCallBack != null) {
                                            // Battery frame (005c). results[0] and results[1] are
                                            // passed as the two event fields.
                                            mConnectCallBack.notifyDeviceEvent("weather", "", "", "", "", "");
                                        }
                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);
                                } else if (curentRecvValue.equalsIgnoreCase("005c")) {
                                    //电量查询
                                    String[] results = PlayLoadUtils.parseBatteryData(config.getStringBuffer().toString(), config.getSessionKey());
                                    LogUtils.getInstance();
                                    LogUtils.logd(TAG, "batterys:" + new Gson().toJson(results));
                                    if (currentRecvCmd.equalsIgnoreCase("0001")) {
                                        if (mCommonCallback != null) {
                                            mCommonCallback.notifyDeviceEvent("battery", "", results[0], results[1], "", "");
                                        }
                                        // The device is answered with the same value and cmd 0003,
                                        // count 1 and index 1. This acknowledge pattern repeats
                                        // for every cmd 0001 push below.
                                        writeBleValue(mac, "005c", 1, 1, "0003", "");

                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);
                                } else if (curentRecvValue.equalsIgnoreCase("005a")) {
                                    // Across the feature values, cmd 0003 from the device is
                                    // treated as the device's acknowledgement of a phone write,
                                    // and is reported as success(1). Cmd 0001 is a
                                    // device-initiated push that the phone must acknowledge.
                                    if (currentRecvCmd.equalsIgnoreCase("0003")) {
                                        if (mCommonCallback != null) {
                                            mCommonCallback.succes(1);
                                        }
                                    } else if (currentRecvCmd.equalsIgnoreCase("0001")) {
                                        //开始拍照
                                        String takePhoto = PlayLoadUtils.parseTakePhoto(config.getStringBuffer().toString(), config.getSessionKey());
                                        LogUtils.getInstance();
                                        LogUtils.logd(TAG, "takePhoto:" + takePhoto);
                                        // Only payload "03" fires the shutter event. The
                                        // acknowledgement is sent whatever the payload was.
                                        if (!TextUtils.isEmpty(takePhoto) && takePhoto.trim().equalsIgnoreCase("03")) {
                                            if (mCommonCallback != null) {
                                                mCommonCallback.sendEvent("watch_shutter");
                                            }
                                        }
                                        // Acknowledges the take-photo push.
                                        writeBleValue(mac, "005a", 1, 1, "0003", "");
                                    } else {
                                        // For 005a, any cmd other than 0001 or 0003 is reported as
                                        // a failure.
                                        if (mCommonCallback != null) {
                                            mCommonCallback.failed("1", "操作失败");
                                        }
                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);
                                } else if (curentRecvValue.equalsIgnoreCase("005b")) {
                                    //查找手机
                                    if (currentRecvCmd.equalsIgnoreCase("0001")) {
                                        // In the find-phone payload, "01" starts vibration and
                                        // "00" stops it. Other values change nothing, and the push
                                        // is still acknowledged.
                                        String data1 = PlayLoadUtils.parseFindPhone(config.getStringBuffer().toString(), config.getSessionKey());
                                        LogUtils.getInstance();
                                        LogUtils.logd(TAG, "findPhone:" + data1);
                                        if (!TextUtils.isEmpty(data1) && data1.trim().equalsIgnoreCase("01")) {
                                            startVibrate(mContext);
                                        } else if (!TextUtils.isEmpty(data1) && data1.trim().equalsIgnoreCase("00")) {
                                            cancelVibrate(mContext);
                                        }
                                        writeBleValue(mac, "005b", 1, 1, "0003", "");
                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);

                                } else if (curentRecvValue.equalsIgnoreCase("005d")) {
                                    if (currentRecvCmd.equalsIgnoreCase("0003")) {
                                        if (mCommonCallback != null) {
                                            mCommonCallback.succes(1);
                                        }

                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);
                                } else if (curentRecvValue.equalsIgnoreCase("005e")) {
                                    if (currentRecvCmd.equalsIgnoreCase("0001")) {
                                        // The sport target fields are handed to the caller as the
                                        // parsed array, without any reshaping here.
                                        String[] targets = PlayLoadUtils.parseSportTarget(config.getStringBuffer().toString(), config.getSessionKey());

                                        if (mCommonCallback != null) {
                                            mCommonCallback.callbackData(targets);
                                        }
                                        writeBleValue(mac, "005e", 1, 1, "0003", "");
                                    } else if (currentRecvCmd.equalsIgnoreCase("0003")) {
                                        if (mCommonCallback != null) {
                                            mCommonCallback.succes(1);
                                        }
                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);
                                } else if (curentRecvValue.equalsIgnoreCase("005f")) {
                                    if (currentRecvCmd.equalsIgnoreCase("0001")) {
                                        // The time format push returns its parsed fields as an
                                        // array.
                                        String[] strings = PlayLoadUtils.parseTimeFormat(config.getStringBuffer().toString(), config.getSessionKey());
                                        if (mCommonCallback != null) {
                                            mCommonCallback.callbackData(strings);
                                        }
                                        writeBleValue(mac, "005f", 1, 1, "0003", "");
                                    } else if (currentRecvCmd.equalsIgnoreCase("0003")) {
                                        if (mCommonCallback != null) {
                                            mCommonCallback.succes(1);
                                        }

                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);

                                } else if (curentRecvValue.equalsIgnoreCase("0060") ||
                                        curentRecvValue.equalsIgnoreCase("0061")) {

                                    if (currentRecvCmd.equalsIgnoreCase("0003")) {
                                        if (mCommonCallback != null) {
                                            mCommonCallback.succes(1);
                                        }

                                    } else if (currentRecvCmd.equalsIgnoreCase("0001")) {
                                        String[] sedenAndWater = PlayLoadUtils.parseSedenAndWater(config.getStringBuffer().toString(), config.getSessionKey());
                                        if (mCommonCallback != null) {
                                            mCommonCallback.callbackData(sedenAndWater);
                                        }
                                        // Values 0060 and 0061 share one parser. The
                                        // acknowledgement echoes whichever of the two arrived.
                                        if(curentRecvValue.equalsIgnoreCase("0060")){
                                            writeBleValue(mac,"0060",1,1,"0003","");
                                        }else {
                                            writeBleValue(mac,"0061",1,1,"0003","");
                                        }

                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);

                                } else if (curentRecvValue.equalsIgnoreCase("0064")) {
                                    // 0064 with cmd 0001 produces no callback and no
                                    // acknowledgement.
                                    if (currentRecvCmd.equalsIgnoreCase("0001")) {


                                    } else if (currentRecvCmd.equalsIgnoreCase("0003")) {
                                        if (mCommonCallback != null) {
                                            mCommonCallback.succes(1);
                                        }

                                    }

                                    //清空数据
                                    config.getStringBuffer().setLength(0);

                                } else if (curentRecvValue.equalsIgnoreCase("0063")) {
                                    if (currentRecvCmd.equalsIgnoreCase("0003")) {
                                        if (mCommonCallback != null) {
                                            mCommonCallback.succes(1);
                                        }

                                    } else if (currentRecvCmd.equalsIgnoreCase("0001")) {
                                        //解析闹钟列表
                                        String[] alarmClocks = PlayLoadUtils.getAlarmClocks(config.getStringBuffer().toString(), config.getSessionKey());
                                        // The alarm list push is acknowledged with value 009b, not
                                        // 0063, and this is sent before the entries are parsed.
                                        writeBleValue(mac, "009b", 1, 1, "0003", "");
                                        List<AlarmClockConfig> alarmClockConfigs = new ArrayList<>();
                                        // The list is turned into configs only when it has more
                                        // than one entry. With zero or one entry, no ClockEvent is
                                        // raised.
                                        if (alarmClocks != null && alarmClocks.length > 1) {
                                            for (int i = 0; i < alarmClocks.length; i++) {
                                                AlarmClockConfig alarmClockConfig = new AlarmClockConfig();
                                                // The first 4 hex characters are the time as a
                                                // number. For example, "021c" gives "540".
                                                alarmClockConfig.setTime("" + Long.parseLong(alarmClocks[i].substring(0, 4), 16));
                                                // Character 4 is the id, taken as a single hex digit
                                                // and kept as text.
                                                alarmClockConfig.setId(alarmClocks[i].substring(4, 5));
                                                // Character 5 is the on/off switch, and only the
                                                // digit 1 means on.
                                                alarmClockConfig.setSwitcher(Integer.parseInt(alarmClocks[i].substring(5, 6), 16) == 1);
                                                // Character 6 is the repeat mask, turned into binary
                                                // text with no leading zeros. For example, "5" gives
                                                // "101".
                                                alarmClockConfig.setRepeatPriod(Integer.toBinaryString(Integer.parseInt(alarmClocks[i].substring(6, 7), 16)));
                                                alarmClockConfig.setReserved(alarmClocks[i].substring(7, 8));
                                                //最后 16 位为标签
                                                alarmClockConfig.setLabel(HexUtil.convertHexToString(alarmClocks[i].substring(alarmClocks[i].length() - 16)));
                                                alarmClockConfigs.add(alarmClockConfig);
                                            }
                                            LogUtils.logd(TAG, "alarmClockConfigs:" + ConvertJSON.toJson(alarmClockConfigs));
                                            if (mCommonCallback != null) {
                                                mCommonCallback.notifyDeviceEvent("ClockEvent", ConvertJSON.toJson(alarmClockConfigs), "", "", "", "");
                                            }
                                        }
                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);

                                } else if (curentRecvValue.equalsIgnoreCase("0095")) {
                                    if (currentRecvCmd.equalsIgnoreCase("0002")) {

                                        if (mCommonCallback != null) {
                                            mCommonCallback.succes(1);
                                        }

                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);

                                } else if (curentRecvValue.equalsIgnoreCase("0099")) {
                                    if (currentRecvCmd.equalsIgnoreCase("0001")) {
                                        if (mCommonCallback != null) {
                                            // The do-not-disturb data is parsed only when a
                                            // callback is registered, but the push is acknowledged
                                            // either way.
                                            String[] stringData=PlayLoadUtils.parseDisturbData(config.getStringBuffer().toString(),config.getSessionKey());
                                            mCommonCallback.callbackData(stringData);
                                        }
                                        writeBleValue(mac,"0099",1,1,"0003","");

                                    } else if (currentRecvCmd.equalsIgnoreCase("0003")) {
                                        if (mCommonCallback != null) {
                                            mCommonCallback.succes(1);
                                        }
                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);

                                } else if (curentRecvValue.equalsIgnoreCase("009a")) {
                                    if (currentRecvCmd.equalsIgnoreCase("0003")) {
                                        if (mCommonCallback != null) {
                                            mCommonCallback.succes(1);
                                        }
                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);

                                } else if (curentRecvValue.equalsIgnoreCase("009b")) {
                                    if (currentRecvCmd.equalsIgnoreCase("0003")) {
                                        if (mCommonCallback != null) {
                                            mCommonCallback.succes(1);
                                        }

                                    } else if (currentRecvCmd.equalsIgnoreCase("0001")) {
                                        // The health data push reports its parsed fields and is
                                        // acknowledged with 009b.
                                        String[] strings = PlayLoadUtils.parseHealthData(config.getStringBuffer().toString(), config.getSessionKey());
                                        if (mCommonCallback != null) {
                                            mCommonCallback.callbackData(strings);
                                        }

                                        writeBleValue(mac, "009b", 1, 1, "0003", "");
                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);


                                } else if (curentRecvValue.equalsIgnoreCase("0056")) {
                                    if (currentRecvCmd.equalsIgnoreCase("0001")) {

                                        // For 0056, 0057, 0055, 0053 and 009d, the raw buffer is
                                        // passed on still encrypted, together with the session
                                        // key. It is parsed only when the frame says count 1 and
                                        // the payload is not empty. The push is acknowledged with
                                        // count 1 and index 1 either way.
                                        String commonContent = config.getStringBuffer().toString();
                                        // The boxed Integer is unboxed for the comparison, so this
                                        // is a plain int test of the count.
                                        if (Integer.valueOf(curentRecvCount) == 1 && !TextUtils.isEmpty(commonContent)) {
                                            //开始解析数据
                                            ReceiveValueDataUtils.parseReceivePlayData(mContext, mac, curentRecvValue, commonContent, config.getSessionKey(), mQueryDataUpLoadCallBack);
                                        }

                                        writeBleValue(mac, "0056", 1, 1, "0003", "");

                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);

                                } else if (curentRecvValue.equalsIgnoreCase("0057")) {
                                    if (currentRecvCmd.equalsIgnoreCase("0001")) {
                                        String commonContent = config.getStringBuffer().toString();
                                        if (Integer.valueOf(curentRecvCount) == 1 && !TextUtils.isEmpty(commonContent)) {
                                            //开始解析数据
                                            ReceiveValueDataUtils.parseReceivePlayData(mContext, mac, curentRecvValue, commonContent, config.getSessionKey(), mQueryDataUpLoadCallBack);
                                        }
                                        writeBleValue(mac, "0057", 1, 1, "0003", "");

                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);
                                } else if (curentRecvValue.equalsIgnoreCase("0058")) {
                                    //分包发送 需要用 count 与 index 辅助
                                    if (currentRecvCmd.equalsIgnoreCase("0001")) {
                                        //每包总数
                                        if (curentRecvCount == 1) {
                                            // With a single packet, the data is parsed straight
                                            // away, without using currentRecvBuffer.
                                            String curentData = PlayLoadUtils.parseSleepValue(config.getStringBuffer().toString(), config.getSessionKey());
                                            ReceiveValueDataUtils.parseReceivePlayData(mContext, mac, curentRecvValue, curentData, config.getSessionKey(), mQueryDataUpLoadCallBack);
                                            // Sleep acknowledgements echo the real count and
                                            // index, so the device can tell which packet was
                                            // received.
                                            writeBleValue(mac, "0058", curentRecvCount, currentRecvIndex, "0003", "");
                                        } else if (curentRecvCount > 1) {

                                            if (currentRecvIndex < curentRecvCount) {
                                                String curentData = PlayLoadUtils.parseSleepValue(config.getStringBuffer().toString(), config.getSessionKey());
                                                currentRecvBuffer.append(curentData);
                                                writeBleValue(mac, "0058", curentRecvCount, currentRecvIndex, "0003", "");
                                            } else if (curentRecvCount == currentRecvIndex) {
                                                //最后一包
                                                String curentData = PlayLoadUtils.parseSleepValue(config.getStringBuffer().toString(), config.getSessionKey());
                                                currentRecvBuffer.append(curentData);
                                                // The joined packets are parsed as one, then the
                                                // shared buffer is reset for the next transfer.
                                                ReceiveValueDataUtils.parseReceivePlayData(mContext, mac, curentRecvValue, currentRecvBuffer.toString(), config.getSessionKey(), mQueryDataUpLoadCallBack);
                                                writeBleValue(mac, "0058", curentRecvCount, currentRecvIndex, "0003", "");
                                                currentRecvBuffer.setLength(0);
                                            } else {
                                                // An index beyond the count is acknowledged but its
                                                // data is dropped.
                                                if (currentRecvIndex > curentRecvCount) {
                                                    writeBleValue(mac, "0058", curentRecvCount, currentRecvIndex, "0003", "");
                                                }


                                            }

                                        }
                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);

                                } else if (curentRecvValue.equalsIgnoreCase("0055")) {
                                    if (currentRecvCmd.equalsIgnoreCase("0001")) {
                                        String commonContent = config.getStringBuffer().toString();
                                        if (Integer.valueOf(curentRecvCount) == 1 && !TextUtils.isEmpty(commonContent)) {
                                            //开始解析数据
                                            ReceiveValueDataUtils.parseReceivePlayData(mContext, mac, curentRecvValue, commonContent, config.getSessionKey(), mQueryDataUpLoadCallBack);
                                        }
                                        writeBleValue(mac, "0055", 1, 1, "0003", "");
                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);


                                } else if (curentRecvValue.equalsIgnoreCase("0053")) {

                                    if (currentRecvCmd.equalsIgnoreCase("0001")) {
                                        String commonContent = config.getStringBuffer().toString();
                                        if (Integer.valueOf(curentRecvCount) == 1 && !TextUtils.isEmpty(commonContent)) {
                                            //开始解析数据
                                            ReceiveValueDataUtils.parseReceivePlayData(mContext, mac, curentRecvValue, commonContent, config.getSessionKey(), mQueryDataUpLoadCallBack);
                                        }
                                        writeBleValue(mac, "0053", 1, 1, "0003", "");
                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);
                                } else if (curentRecvValue.equalsIgnoreCase("0054")) {
                                    // 0054 with cmd 0001 produces no callback and no
                                    // acknowledgement.
                                    if (currentRecvCmd.equalsIgnoreCase("0001")) {


                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);
                                } else if (curentRecvValue.equalsIgnoreCase("009d")) {
                                    if (currentRecvCmd.equalsIgnoreCase("0001")) {
                                        String commonContent = config.getStringBuffer().toString();
                                        if (Integer.valueOf(curentRecvCount) == 1 && !TextUtils.isEmpty(commonContent)) {
                                            //开始解析数据
                                            ReceiveValueDataUtils.parseReceivePlayData(mContext, mac, curentRecvValue, commonContent, config.getSessionKey(), mQueryDataUpLoadCallBack);
                                        }
                                        writeBleValue(mac, "009d", 1, 1, "0003", "");
                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);

                                } else if (curentRecvValue.equalsIgnoreCase("009f")) {
                                    if (currentRecvCmd.equalsIgnoreCase("0001")) {
                                        if (mCommonCallback != null) {
                                            String commonContent = config.getStringBuffer().toString();
                                            Log.d(TAG, "----string:" + commonContent);
                                            LogUtils.getInstance();
                                            LogUtils.logd(TAG, "watch_change_dial:" + commonContent);
                                            // strings[0] and strings[1] are parsed as hex only for
                                            // the log. Hex that does not parse throws into the
                                            // catch block before the callback runs. When
                                            // strings[1] is empty, no callback is made.
                                            String[] strings=PlayLoadUtils.parseDiaValue(config.getStringBuffer().toString(),config.getSessionKey());
                                            if(!TextUtils.isEmpty(strings[1])) {
                                                int strings0 = Integer.parseInt(strings[0], 16);
                                                long strings1 = Long.parseLong(strings[1], 16);
                                                LogUtils.getInstance();
                                                LogUtils.logd(TAG, "watch_change_dial:strings[0]:" + strings0 + " strings[1]:" + strings1);
                                                mCommonCallback.callbackData(strings);
                                            }
                                        }
                                        // The dial push is acknowledged even when no callback is
                                        // registered.
                                        writeBleValue(mac, "009f", 1, 1, "0003", "");
                                        config.getStringBuffer().setLength(0);
                                    } else if (currentRecvCmd.equalsIgnoreCase("0003")) {
                                        if (mCommonCallback != null) {
                                            mCommonCallback.succes(1);
                                        }
                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);

                                } else if (curentRecvValue.equalsIgnoreCase("00a1")) {
                                    //接收动态心率
                                    if (currentRecvCmd.equalsIgnoreCase("0002")) {
                                        // 00a1 with cmd 0002 is a heart rate event for the connect
                                        // callback. Cmd 0003 does nothing.
                                        if (mConnectCallBack != null) {
                                            mConnectCallBack.onCallBackHeartEvent("HeartRate", "");
                                        }
                                    } else if (currentRecvCmd.equalsIgnoreCase("0003")) {

                                    }
                                }

                            }
                            // Every frame clears the device buffer here, whatever its value was.
                            // Only the 0058 path keeps data across frames, through
                            // currentRecvBuffer.
                            config.getStringBuffer().setLength(0);

                        } catch (Exception e) {
                            // Any parse error, such as a short frame, bad hex or a short result
                            // array, drops the device buffer. Error "-6" is then reported to every
                            // registered callback, because it is unknown which request the frame
                            // answered. currentRecvBuffer is not reset here.
                            config.getStringBuffer().setLength(0);
                            if (mBindDevicesCallBack != null) {
                                mBindDevicesCallBack.bindFailed("-6", "数据解析失败");
                            }
                            if (mSendR2CallBack != null) {
                                mSendR2CallBack.failed("-6", "数据解析失败");
                            }
                            if (mFirmwareVersionCallBack != null) {
                                mFirmwareVersionCallBack.onFail("-6", "数据解析失败");
                            }
                            if (mQueryDataUpLoadCallBack != null) {
                                mQueryDataUpLoadCallBack.failed("-6", "数据解析失败");
                            }
                            if (mGalleryCallBack != null) {
                                mGalleryCallBack.onFail("-6", "数据解析失败");
                            }
                            if (mCommonCallback != null) {
                                mCommonCallback.failed("-6", "数据解析失败");
                            }
                            e.printStackTrace();

                        }

                    }
                });
    }

}

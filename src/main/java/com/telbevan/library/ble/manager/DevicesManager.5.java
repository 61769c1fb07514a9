package com.telbevan.library.ble.manager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.telbevan.library.ble.bean.BindConfig;
import com.telbevan.library.ble.callback.BleWriteCallback;
import com.telbevan.library.ble.exception.BleException;
import com.telbevan.library.ble.interfaces.AuthResultCallback;
import com.telbevan.library.ble.interfaces.CommonCallback;
import com.telbevan.library.ble.interfaces.IBLEConnectCallBack;
import com.telbevan.library.ble.interfaces.IBindDeviceCallBack;
import com.telbevan.library.ble.interfaces.IDeviceManager;
import com.telbevan.library.ble.interfaces.IFirmwareCallBack;
import com.telbevan.library.ble.interfaces.IQueryDataUpLoadCallBack;
import com.telbevan.library.ble.interfaces.ISendAuthCallBack;
import com.telbevan.library.ble.interfaces.ISendR1AndSignCallback;
import com.telbevan.library.ble.interfaces.ISendR2CallBack;
import com.telbevan.library.ble.receiver.BluetoothMonitorReceiver;
import com.telbevan.library.utils.BindUtils;
import com.telbevan.library.utils.EndianUtils;
import com.telbevan.library.utils.FileUtils;
import com.telbevan.library.utils.HexUtil;
import com.telbevan.library.utils.LogUtils;
import com.telbevan.library.utils.PlayLoadUtils;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import java.util.concurrent.ConcurrentHashMap;

public class DevicesManager implements IDeviceManager {

    static final String TAG;

    public static ConcurrentHashMap<String, BindConfig> mBleDevices;
    IBindDeviceCallBack mBindDevicesCallBack = null;

    ISendR2CallBack mSendR2CallBack = null;
    ISendAuthCallBack mSendAuthCallback = null;
    AuthResultCallback mAuthResultCallback = null;
    IQueryDataUpLoadCallBack mQueryDataUpLoadCallBack = null;
    IFirmwareCallBack mFirmwareVersionCallBack = null;
    ISendR1AndSignCallback mSendR1AndSignCallback = null;
    CommonCallback mCommonCallback = null;

    private Context mContext = null;
    boolean mSendStatus = false;
    private String mConnectMac = null;
    BluetoothMonitorReceiver mBluetoothMonitorReceiver;

    /**
     * 1:MCU 发送模式
     * 2：DSP +MCU 发送模式
     */
    int updateType = 0;
    private long dspStartIndex = 0L;
    long fileOtaLength = 0L;

    private String firmwareVersion = null;
    long fileDspLength = 0L;
    private String currentOtaFilePath = null;

    private boolean cancelUpdateFlag = false;


    @Override
    public void disConnectAllDevice() {
        LogUtils.getInstance().logd(TAG, "disConnectAllDevice");
        // When Bluetooth is off, nothing is disconnected and the manager is not destroyed.
        if (!BleManager.getInstance().isBlueEnable()) {
            return;
        }
        BleManager.getInstance().disconnectAllDevice();
        // This destroys the BleManager after disconnecting, so it needs to be set up again before
        // the next use.
        BleManager.getInstance().destroy();
    }


    @Override
    public void registerBroadCastReceiver(Context context, final IBLEConnectCallBack connectCallBackIn) {

        //创建广播接收者对象
        mBluetoothMonitorReceiver = new BluetoothMonitorReceiver(connectCallBackIn);

        //设置接收广播的类型
        IntentFilter filter = new IntentFilter();
        // The receiver is told about link drops, link connections and adapter on/off changes.
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        //调用Context的registerReceiver（）方法进行动态注册
        context.registerReceiver(mBluetoothMonitorReceiver, filter);
    }

    @Override
    public void unRegisterReceiver(Context context) {
        if (mBluetoothMonitorReceiver != null) {
            // The receiver is cleared after unregistering, so a second call does nothing and does
            // not throw.
            context.unregisterReceiver(mBluetoothMonitorReceiver);
            mBluetoothMonitorReceiver = null;
        }
    }


    /**
     * 组装数据头后通过绑定通道发送
     */
    private void writeBleValue(String mac, String ffff, int totalNum, int currentNum, String code, String data) {
        String headerValue = BindUtils.getHeaderValue(ffff, totalNum, currentNum, code, data);
        LogUtils.getInstance().logd(TAG, "writeBleValue: data:" + headerValue);
        write(mac, headerValue);
    }

    private void write(String mac, String data) {

        //失败重传机制;
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
                    emitter.onNext(1);
                    //如果还是失败 就抛出异常终止后续查询操作
                    emitter.onError(new NullPointerException());
                }

        )
                .retry((integer, throwable) -> {
                    Log.d(TAG,
                            "检测是否需要重试:"
                                    + mBleDevices.contains(mac.toLowerCase()) + "发送状态：" + mSendStatus);
                    // This decides whether to repeat the write. It repeats while the map check
                    // passes and no write has succeeded yet. Because mSendStatus is shared by
                    // every send, one success stops the retries of any write in progress.
                    return mBleDevices.contains(mac.toLowerCase()) && !mSendStatus;
                })
                .subscribe(integer -> {

                    LogUtils.getInstance().logd(TAG, "重试发送");
                    if (!BleManager.getInstance().isBlueEnable()) {
                        if (mBindDevicesCallBack != null)
                            mBindDevicesCallBack.bindFailed("1", "请打开手机蓝牙");
                        if (mSendR1AndSignCallback != null)
                            mSendR1AndSignCallback.failed("1", "请打开手机蓝牙");
                        if (mSendR2CallBack != null)
                            mSendR2CallBack.failed("1", "请打开手机蓝牙");
                        if (mSendAuthCallback != null)
                            mSendAuthCallback.failed("1", "请打开手机蓝牙");
                        if (mAuthResultCallback != null)
                            mAuthResultCallback.failed("1", "请打开手机蓝牙");
                        if (mCommonCallback != null) {
                            mCommonCallback.failed("1", "请打开手机蓝牙");
                        }
                        return;
                    }
                    BindConfig config = mBleDevices.get(mac.toLowerCase());
                    // This assumes an entry exists for the lowercase mac. Only a missing device
                    // object is reported, as code "2".
                    if (config.getBleDevice() == null) {
                        if (mBindDevicesCallBack != null)
                            mBindDevicesCallBack.bindFailed("2", "未发现设备");

                        return;
                    }
                    BleManager.getInstance().write(
                            config.getBleDevice(),
                            config.getBingServiceUUID(),
                            config.getBingCharacterUUidWrite(),
                            HexUtil.hexStringToBytes(data),
                            false, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    LogUtils.getInstance().logd(TAG, "onWriteSuccess: 重试发送" + data);
                                    // A success sets the flag that stops the retry loop. The flag
                                    // is never cleared here, so later writes through this path get
                                    // no retry until a failure sets it back to false.
                                    mSendStatus = true;
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {
                                    LogUtils.getInstance().logd(TAG, "onWriteFailure: 重试发送" + data + "-----" + exception.getDescription());
                                    // Clearing the flag lets the retry predicate resubscribe, so
                                    // every failed attempt notifies all registered callbacks
                                    // again.
                                    mSendStatus = false;
                                    if (mBindDevicesCallBack != null)
                                        mBindDevicesCallBack.bindFailed("1", exception.getDescription());

                                    if (mSendR1AndSignCallback != null)
                                        mSendR1AndSignCallback.failed("1", exception.getDescription());

                                    if (mSendR2CallBack != null)
                                        mSendR2CallBack.failed("1", exception.getDescription());
                                    if (mSendAuthCallback != null)
                                        mSendAuthCallback.failed("1", exception.getDescription());

                                    if (mAuthResultCallback != null)
                                        mAuthResultCallback.failed("1", exception.getDescription());

                                    if (mCommonCallback != null)
                                        mCommonCallback.failed("1", exception.getDescription());
                                }
                            });

                }, throwable -> {
                    LogUtils.getInstance().logd(TAG, "onError,重试发送结束");
                });


    }

    /**
     * 组装数据头后通过OTA通道发送
     */
    private void writeOtaValue(String mac, String ffff, int totalNum, int currentNum, String code, String data) {
        String headerValue = BindUtils.getHeaderValue(ffff, totalNum, currentNum, code, data);
        writeOtaData(mac, headerValue);

    }

    /**
     * 组装OTA文件数据头后通过OTA通道发送
     */
    private void writeOtaFileValue(String mac, String ffff, int totalNum, int currentNum, String code, String data) {
        String headerValue = BindUtils.getOtaHeaderValue(ffff, totalNum, currentNum, code, data);
        // Progress reports "disblueconnect" when the adapter is off, but the write is still
        // attempted. This callback must be set before the OTA file is sent.
        if (!BleManager.getInstance().isBlueEnable()) {
            LogUtils.getInstance().logd(TAG, "disblueconnect:未开启蓝牙");
            mFirmwareVersionCallBack.updatingProgress("disblueconnect", 0L, 0L, 0);
        }
        writeOtaData(mac, headerValue);
    }

    private void writeOtaData(String mac, String data) {
        //失败重传机制;
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
                    emitter.onNext(1);
                    //如果还是失败 就抛出异常终止后续查询操作
                    emitter.onError(new NullPointerException());
                }

        )
                .retry((integer, throwable) -> {
                    Log.d(TAG,
                            "检测是否需要重试:"
                                    + mBleDevices.contains(mac.toLowerCase()) + "发送状态：" + mSendStatus);
                    return mBleDevices.contains(mac.toLowerCase()) && !mSendStatus;
                })
                .subscribe(integer -> {

                    LogUtils.getInstance().logd(TAG, "重试发送");
                    // Unlike write(), only the bind callback hears about a disabled adapter here.
                    // OTA callers get no failure from this path.
                    if (!BleManager.getInstance().isBlueEnable()) {
                        if (mBindDevicesCallBack != null)
                            mBindDevicesCallBack.bindFailed("1", "请打开手机蓝牙");
                        return;
                    }
                    BindConfig config = mBleDevices.get(mac.toLowerCase());
                    if (config.getBleDevice() == null) {
                        if (mBindDevicesCallBack != null)
                            mBindDevicesCallBack.bindFailed("2", "未发现设备");

                        return;
                    }
                    BleManager.getInstance().write(
                            config.getBleDevice(),
                            config.getOtaServiceUUID(),
                            config.getOtaCharacterUUidWrite(),
                            HexUtil.hexStringToBytes(data),
                            false, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    LogUtils.getInstance().logd(TAG, "onWriteSuccess: 重试发送" + data);
                                    mSendStatus = true;
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {
                                    LogUtils.getInstance().logd(TAG, "onWriteFailure: 重试发送" + data + "-----" + exception.getDescription());
                                    mSendStatus = false;
                                    if (mBindDevicesCallBack != null)
                                        mBindDevicesCallBack.bindFailed("1", exception.getDescription());

                                }
                            });

                }, throwable -> {
                    LogUtils.getInstance().logd(TAG, "onError,重试发送结束");
                });
    }

    /**
     * 查询是否有未上传的数据
     *
     * @param mac
     * @param mQueryDataUpLoadCallBack
     */
    @Override
    public void queryDataNotupload(String mac, IQueryDataUpLoadCallBack mQueryDataUpLoadCallBack) {
        if (TextUtils.isEmpty(mConnectMac)) {
            mQueryDataUpLoadCallBack.failed("2", "设备地址为空");
            return;
        }
        // The lookup uses the last connected address, mConnectMac, not the mac argument. Keys are
        // stored in lower case.
        BindConfig config = mBleDevices.get(mConnectMac.toLowerCase());
        if (!BleManager.getInstance().isBlueEnable()) {
            mQueryDataUpLoadCallBack.failed("1", "请打开手机蓝牙");
            return;
        }


        if (config == null || config.getBleDevice() == null) {
            mQueryDataUpLoadCallBack.failed("1", "未发现设备");
            return;
        }
        // 判断设备是否连接上；
        if (!isDeviceConnect(mConnectMac)) {
            mQueryDataUpLoadCallBack.failed("3", "设备未连接");
            return;
        }

        // The callback is stored before the session key checks. Later responses and write failures
        // reach it even if this call fails below.
        this.mQueryDataUpLoadCallBack = mQueryDataUpLoadCallBack;
        LogUtils.getInstance().logd(TAG, "queryDataNotupload config:" + new Gson().toJson(config));
        // Without a session key the payload cannot be built, so the call fails with "11" before
        // any write.
        if (TextUtils.isEmpty(config.getSessionKey())) {
            mQueryDataUpLoadCallBack.failed("11", "加密出错");
            return;
        }


        String queryDataPlayLoad = PlayLoadUtils.getQueryData(config.getSessionKey());
        LogUtils.getInstance().logd(TAG, "queryDataPlayLoad:" + queryDataPlayLoad);
        if (TextUtils.isEmpty(queryDataPlayLoad)) {
            mQueryDataUpLoadCallBack.failed("11", "加密出错");
            return;
        }
        // Command 8005 asks the device for data that has not been uploaded yet. It is sent as one
        // frame on the bind channel.
        writeBleValue(mConnectMac, "ffff", 1, 1, "8005", queryDataPlayLoad);
    }

    @Override
    public void getFirmwareVersion(String address, IFirmwareCallBack mFirmwareVersionCallBack) {
        // The key is lower-cased to match how entries are stored in mBleDevices. A null address
        // throws here.
        BindConfig config = mBleDevices.get(address.toLowerCase());

        if (!BleManager.getInstance().isBlueEnable()) {
            mFirmwareVersionCallBack.onFail("1", "请打开手机蓝牙");
            return;
        }

        if (config == null || config.getBleDevice() == null) {
            mFirmwareVersionCallBack.onFail("1", "未发现设备");
            return;
        }
        // 判断设备是否连接上；
        if (!isDeviceConnect(address)) {
            mFirmwareVersionCallBack.onFail("3", "设备未连接");
            return;
        }

        this.mFirmwareVersionCallBack = mFirmwareVersionCallBack;

        String firmVersionPlayload = PlayLoadUtils.getFirmwareVersion(config.getSessionKey());
        if (TextUtils.isEmpty(firmVersionPlayload)) {
            mFirmwareVersionCallBack.onFail("2", "内容为空");
            return;
        }

        LogUtils.getInstance().logd(TAG, "firmVersionPlayload:" + firmVersionPlayload);

        // Command 8006 requests the firmware version on the bind channel.
        writeBleValue(address, "ffff", 1, 1, "8006", firmVersionPlayload);


    }

    @Override
    public void paramsNegotiate(String address, IFirmwareCallBack mFirmwareVersionCallBack) {
        BindConfig config = mBleDevices.get(address.toLowerCase());

        if (!BleManager.getInstance().isBlueEnable()) {
            mFirmwareVersionCallBack.onFail("1", "请打开手机蓝牙");
            return;
        }

        if (config == null || config.getBleDevice() == null) {
            mFirmwareVersionCallBack.onFail("1", "未发现设备");
            return;
        }
        // 判断设备是否连接上；
        if (!isDeviceConnect(address)) {
            mFirmwareVersionCallBack.onFail("3", "设备未连接");
            return;
        }

        this.mFirmwareVersionCallBack = mFirmwareVersionCallBack;

        String updateNegotiate = PlayLoadUtils.getNegotiate(config.getSessionKey());
        if (TextUtils.isEmpty(updateNegotiate)) {
            mFirmwareVersionCallBack.onFail("2", "内容为空");
            return;
        }

        LogUtils.getInstance().logd(TAG, "updateNegotiate:" + updateNegotiate);

        // Command 8052 negotiates update parameters. It uses the OTA channel, unlike the version
        // query.
        writeOtaValue(address, "ffff", 1, 1, "8052", updateNegotiate);


    }

    @Override
    public void firmwareStartUpdate(String address, String macName, String firmwareVersion, String length, IFirmwareCallBack mFirmwareVersionCallBack) {
        LogUtils.getInstance().logd(TAG, "firmwareStartUpdate length:" + length);
        // Each new update clears any earlier cancel request before the checks run.
        cancelUpdateFlag =false;
        BindConfig config = mBleDevices.get(address.toLowerCase());

        if (!BleManager.getInstance().isBlueEnable()) {
            mFirmwareVersionCallBack.onFail("1", "请打开手机蓝牙");
            return;
        }

        if (config == null || config.getBleDevice() == null) {
            mFirmwareVersionCallBack.onFail("1", "未发现设备");
            return;
        }
        // 判断设备是否连接上；
        if (!isDeviceConnect(address)) {
            mFirmwareVersionCallBack.onFail("3", "设备未连接");
            return;
        }

        // The file path comes from the device's config. The file is read from this path several
        // times below.
        currentOtaFilePath = config.getOtaPath();
        this.mFirmwareVersionCallBack = mFirmwareVersionCallBack;
        this.firmwareVersion = firmwareVersion;

        // 获取校验头的前32个字节
        String ota_file_mark = HexUtil.convertHexToString(FileUtils.readFirmwareFile(mContext, currentOtaFilePath, 0L, 32));
        LogUtils.getInstance().logd(TAG, "ota_file_mark:" + ota_file_mark);
        if (TextUtils.isEmpty(ota_file_mark) || !ota_file_mark.equalsIgnoreCase("TelbeVanIntelligentWearableDevice")) {
            mFirmwareVersionCallBack.onFail("11", "升级文件类型不匹配");
            return;
        }
        // 获取32－33的更新状态，读取一个字节的数据
        updateType = Integer.valueOf(FileUtils.readFirmwareFile(mContext, currentOtaFilePath, 32L, 1));
        LogUtils.getInstance().logd(TAG, "updateType:" + updateType);
        if (updateType == 1) {
            // 获取文件的数据长度
            String mcuStr = EndianUtils.Little2BigEndian(FileUtils.readFirmwareFile(mContext, currentOtaFilePath, 37L, 4));
            fileOtaLength = Long.valueOf(mcuStr, 16);
        } else if (updateType == 2) {
            String mcuStr = EndianUtils.Little2BigEndian(FileUtils.readFirmwareFile(mContext, currentOtaFilePath, 37L, 4));
            fileOtaLength = Long.valueOf(mcuStr, 16);
            LogUtils.getInstance().logd(TAG, "mcuStr:" + mcuStr + " fileOtaLength:" + fileOtaLength);
            //41,即DSP 数据长度
            String mcuStartIndexStr = EndianUtils.Little2BigEndian(FileUtils.readFirmwareFile(mContext, currentOtaFilePath, 41L, 4));
            fileDspLength = Long.valueOf(mcuStartIndexStr, 16);
            //33,即dsp开始下标
            String dspStartIndexStr = EndianUtils.Little2BigEndian(FileUtils.readFirmwareFile(mContext, currentOtaFilePath, 33L, 4));
            dspStartIndex = Long.valueOf(dspStartIndexStr, 16);
        } else {
            mFirmwareVersionCallBack.onFail("5", "参数不合法");
            return;
        }

        String startUpdatePlayLoad;
        // Mode 1 announces the MCU length in the start-update payload. Mode 2 announces the DSP
        // length instead.
        if (updateType == 1)
            startUpdatePlayLoad = PlayLoadUtils.startUpdate(updateType, firmwareVersion, fileOtaLength + "", config.getSessionKey());
        else {
            startUpdatePlayLoad = PlayLoadUtils.startUpdate(updateType, firmwareVersion, fileDspLength + "", config.getSessionKey());
        }


        LogUtils.getInstance().logd(TAG, "startUpdatePlayLoad:" + startUpdatePlayLoad);

        // Command 8040 goes over the OTA channel as a single frame (total 1, index 1).
        writeOtaValue(address, "ffff", 1, 1, "8040", startUpdatePlayLoad);


    }



}

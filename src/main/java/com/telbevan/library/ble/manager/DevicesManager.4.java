package com.telbevan.library.ble.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.telbevan.library.ble.bean.BindConfig;
import com.telbevan.library.ble.bean.BleDevice;
import com.telbevan.library.ble.callback.BleMtuChangedCallback;
import com.telbevan.library.ble.db.AppDatabase;
import com.telbevan.library.ble.db.DeviceConfig;
import com.telbevan.library.ble.exception.BleException;
import com.telbevan.library.ble.interfaces.AuthResultCallback;
import com.telbevan.library.ble.interfaces.IConnectCallBack;
import com.telbevan.library.ble.interfaces.IDeviceManager;
import com.telbevan.library.ble.interfaces.IQueryK1CallBack;
import com.telbevan.library.ble.interfaces.ISendAuthCallBack;
import com.telbevan.library.ble.interfaces.ISendR1AndSignCallback;
import com.telbevan.library.ble.interfaces.ISendR2CallBack;
import com.telbevan.library.utils.LogUtils;
import com.telbevan.library.utils.MacUtils;
import com.telbevan.library.utils.PlayLoadUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps an in-memory map of bound devices keyed by lower-case mac and persists K1 and the session
 * key per mac in the local database. Callbacks are held in fields, so only the latest caller of
 * each operation receives its result.
 */
public class DevicesManager implements IDeviceManager {

    /**
     * TAG is static final but is not assigned in this file.
     */
    static final String TAG;
    private Context mContext = null; // 上下文
    ISendR2CallBack mSendR2CallBack = null; // 回调接口
    ISendAuthCallBack mSendAuthCallback = null;
    AuthResultCallback mAuthResultCallback = null;
    private String mConnectMac = null; // 连接的mac地址
    private int mtuCount = 0;
    private int mRealMtu = 0;
    ISendR1AndSignCallback mSendR1AndSignCallback = null;
    /**
     * Every lookup and insert lower-cases the mac first. Entries removed with the mac as passed in
     * are only removed if that mac is already lower case.
     */
    public static ConcurrentHashMap<String, BindConfig> mBleDevices;

    @Override
    public void sendR1AndSign(String mac, ISendR1AndSignCallback callBack) {
        if (!BleManager.getInstance().isBlueEnable()) {
            callBack.failed("1", "请打开手机蓝牙");
            return;
        }
        Log.d(TAG, "sendR1AndSign mBleDevices:" + new Gson().toJson(mBleDevices));
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if (config == null) {
            callBack.failed("2", "未发现设备");
            return;
        }
        if (!isDeviceConnect(mac)) {
            callBack.failed("3", "设备未连接");
            return;
        }
        // The callback is stored before writing, so whatever handles the device's reply can reach
        // it.
        this.mSendR1AndSignCallback = callBack;
        // 发送R1和R1的签名
        sendR1AndSign(config);
    }

    @Override
    public boolean setKeyAndSessionKey(String mac,String k1,String sessionKey){
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if (config == null) {
            LogUtils.getInstance().logd(TAG,"未发现该设备");
            return false;
        }
        config.setMac(mac);
        config.setK1(k1.toLowerCase()); // 把mac和k1存入配置中
        config.setSessionKey(sessionKey);
        mBleDevices.put(mac.toLowerCase(), config);
        BindConfig resultConfig = insertKeyAndSessionKey(mac,k1,sessionKey);
        if (resultConfig != null){
            return true;
        }
        return false;
    }

    @Override
    public void sendR2CheckResult(String mac, boolean checkResult, ISendR2CallBack callBack) {
        // 检测手机蓝牙连接状态
        if (!BleManager.getInstance().isBlueEnable()) {
            callBack.failed("1", "请打开手机蓝牙");
            return;
        }
        Log.d(TAG, "sendR2CheckResult mBleDevices:" + new Gson().toJson(mBleDevices));
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if (config == null) {
            callBack.failed("2", "未发现设备");
            return;
        }
        if (!isDeviceConnect(mac)) {
            callBack.failed("3", "设备未连接");
            return;
        }
        this.mSendR2CallBack = callBack;
        if (checkResult) {
            // 根据K1值，生成bumdSucPlayLoad值
            String bumdSucPlayLoad = PlayLoadUtils.getCmdBindSucPlayLoad(config.getK1());
            LogUtils.getInstance().logd(TAG, "playLoad32:" + bumdSucPlayLoad);
            if (TextUtils.isEmpty(bumdSucPlayLoad)) {
                callBack.failed("11", "加密出错");
                return;
            }
            writeBleValue(config.getMac(), "ffff", 1, 1,
                    "8049", bumdSucPlayLoad);
        } else {
            LogUtils.getInstance().logd(TAG, "R2检验失败");
            String bindFailPlayLoad = PlayLoadUtils.getCmdBindFailPlayLoad("01");
            LogUtils.getInstance().logd(TAG, "playLoadFail:" + bindFailPlayLoad);
            if (TextUtils.isEmpty(bindFailPlayLoad)) {
                callBack.failed("11", "加密出错");
                return;
            }
            writeBleValue(config.getMac(), "ffff", 1, 1,
                    "804a", bindFailPlayLoad);
        }
    }

    @Override
    public void sendAuthRequset(String mac, ISendAuthCallBack callBack) {
        if (!BleManager.getInstance().isBlueEnable()) {
            callBack.failed("1", "请打开手机蓝牙");
            return;
        }
        Log.d(TAG, "sendAuthenticationRequset mBleDevices:" + new Gson().toJson(mBleDevices));
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if (config == null) {
            callBack.failed("2", "未发现设备");
            return;
        }
        if (!isDeviceConnect(mac)) {
            callBack.failed("3", "设备未连接");
            return;
        }
        this.mSendAuthCallback = callBack;
        if (config.getK1() != null) {
            LogUtils.getInstance().logd(TAG, "缓存存在K1的值");
            String authRequest1 = PlayLoadUtils.getCmdAuthPlayLoad(config.getK1());
            LogUtils.getInstance().logd(TAG, "authRequest:" + authRequest1);
            if (TextUtils.isEmpty(authRequest1)) {
                callBack.failed("11", "加密出错");
                return;
            }
            writeBleValue(mac, "ffff", 1, 1,
                    "804b", authRequest1);
        } else {
            LogUtils.getInstance().logd(TAG, "缓存不存在K1的值");
            dbQueryK1(mac.toLowerCase());
        }
    }

    @Override
    public void sendAuthResult(String mac, AuthResultCallback callback) {
        if (!BleManager.getInstance().isBlueEnable()) {
            callback.failed("1", "请打开手机蓝牙");
            return;
        }
        Log.d(TAG, "sendAuthenResult mBleDevices:" + new Gson().toJson(mBleDevices));

        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if (config == null) {
            callback.failed("9", "缓存获取设备信息失败");
            return;
        }
        if (!isDeviceConnect(mac)) {
            callback.failed("3", "设备未连接");
            return;
        }
        this.mAuthResultCallback = callback;
        if (!TextUtils.isEmpty(config.getSessionKey())) {
            String authenResult = PlayLoadUtils.getAuthResultPlayLoad(config.getSessionKey());
            LogUtils.getInstance().logd(TAG, "sendAuthenResult authResultPlayLoad:" + authenResult);
            writeBleValue(config.getMac(), "ffff", 1, 1,
                    "804d", authenResult);
        } else {
            callback.failed("10", "秘钥获取失败");
        }
    }

    @Override
    public boolean checkDbStoreK1(String mac, IQueryK1CallBack queryK1CallBack) {
        AppDatabase.getInstance(mContext).getDeviceConfigDao().getDeviceConfig(mac.toLowerCase())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> {
                    LogUtils.getInstance().logd(TAG, config.toString() + Thread.currentThread().getName());
                    queryK1CallBack.onSuccess(config.getK1());
                }, throwable -> {
                    LogUtils.getInstance().logd(TAG, "未发现数据库数据："+Thread.currentThread().getName());
                    queryK1CallBack.onFail("4", "未发现数据库K1的值");
                });
        return false;
    }

    /**
     * 保存蓝牙连接成功的信息（数据库）
     *
     * @param k1
     */
    private BindConfig insertKeyAndSessionKey(String mac, String k1, String SessionKey) {
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if (config == null) {
            LogUtils.getInstance().logd(TAG, "config为空");
            return null;
        }
        DeviceConfig deviceConfig = new DeviceConfig();
        deviceConfig.setMac(mac.toLowerCase());
        deviceConfig.setK1(k1);
        deviceConfig.setSessionKey(SessionKey);
        Flowable.fromCallable(() -> {
            return AppDatabase.getInstance(mContext).getDeviceConfigDao().insert(deviceConfig);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(deviceConfigID -> {
            LogUtils.getInstance().logd(TAG,
                    "保存数据库ID:" + deviceConfigID.toString() + " thred:" + Thread.currentThread().getName());
        });
        return config;
    }

    /**
     * 更新蓝牙连接成功的信息（数据库）
     *
     * @param k1
     */
    private BindConfig updateKeyAndSessionKey(String mac, String k1, String SessionKey) {
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if (config == null) {
            LogUtils.getInstance().logd(TAG, "config为空");
            return null;
        }
        DeviceConfig deviceConfig = new DeviceConfig();
        deviceConfig.setMac(mac.toLowerCase());
        deviceConfig.setK1(k1);
        deviceConfig.setSessionKey(SessionKey);
        Flowable.fromCallable(() -> {
            return AppDatabase.getInstance(mContext).getDeviceConfigDao().update(deviceConfig);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(deviceConfigID -> {
            LogUtils.getInstance().logd(TAG,
                    "更新的数据库ID:" + deviceConfigID.toString() + " thread: " + Thread.currentThread().getName());
        });
        return config;
    }

    @Override
    public void dbRemoveK1(String mac) {
        Log.d(TAG, "dbRemoveK1 mBleDevices:" + new Gson().toJson(mBleDevices));
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        DeviceConfig config = new DeviceConfig();
        config.setMac(mac.toLowerCase());

        LogUtils.getInstance().logd(TAG, "config:" + new Gson().toJson(config));
        Flowable.fromCallable(() -> {
            return AppDatabase.getInstance(mContext).getDeviceConfigDao().delete(config);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(deviceConfigId -> {
            LogUtils.getInstance().logd(TAG, deviceConfigId.toString() + " " + Thread.currentThread().getName());
        });
        if (!mBleDevices.isEmpty() && !TextUtils.isEmpty(mac)) {
            mBleDevices.remove(mac);
        }
    }

    /**
     * 获取数据库的K1的值
     */
    private BindConfig dbQueryK1(String mac) {
        LogUtils.getInstance().logd(TAG, "dbQueryK1 mBleDevices:" + new Gson().toJson(mBleDevices));
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if (config == null) {
            mSendAuthCallback.failed("2", "未发现设备");
            return null;
        }
        AppDatabase.getInstance(mContext).getDeviceConfigDao().getDeviceConfig(mac.toLowerCase())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceConfig -> {
                    LogUtils.getInstance().logd(TAG, deviceConfig.toString() + Thread.currentThread().getName());
                    config.setK1(deviceConfig.getK1());
                    mBleDevices.put(mac.toLowerCase(), config);
                    LogUtils.getInstance().logd(TAG, "本地数据库中存在K1的值");
                    String authRequest1 = PlayLoadUtils.getCmdAuthPlayLoad(config.getK1());
                    LogUtils.getInstance().logd(TAG, "authRequest:" + authRequest1);
                    writeBleValue(mac, "ffff", 1,
                            1, "804b", authRequest1);
                }, throwable -> {
                    if (mSendAuthCallback != null) {
                        mSendAuthCallback.failed("4", "K1值不存在");
                    }
                });

        return config;
    }


    /**
     * 发送R1和R1的签名
     */
    private void sendR1AndSign(BindConfig config) {
        String r1 = config.getRandom1();
        String r1sign = config.getRandom1Sign();
        if (TextUtils.isEmpty(r1) || TextUtils.isEmpty(r1sign)) {
            if (mSendR1AndSignCallback != null) {
                mSendR1AndSignCallback.failed("4", "未发现R1或R1的签名");
                return;
            }
        }
        String random1AndSignPlayLoad = r1 + r1sign;
        LogUtils.getInstance().logd(TAG, "random1AndSignPlayLoad:" + r1 + " " + r1sign);
        writeBleValue(config.getMac(), "ffff", 1, 1,
                "8047", random1AndSignPlayLoad);
    }

    /**
     * 初始化mtu，防止连接失败时有个重试的机制。直到mtuCount到达指定次数时，就不再重新设置，并进行断开操作
     */
    private void initMtu(String mac, BleDevice bleDevice, int mtu, BindConfig config,
                         BluetoothGatt gatt, int status, IConnectCallBack iConnectCallBack) {
        LogUtils.getInstance().logd(TAG, "initMtu: mac:" + mac + " mtu:" + mtu + " mtuCount:" + mtuCount);
        mtuCount++;
        BleManager.getInstance().setMtu(bleDevice, mtu, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                LogUtils.getInstance().logd(TAG, "onSetMTUFailure code:" + exception.getCode()
                        + " description:" + exception.getDescription());
                // With mtuCount at 1, 2 or 3 another request is made; at 4 the retries stop.
                if (mtuCount < 4) {
                    initMtu(mac, bleDevice, 247, config, gatt, status, iConnectCallBack);
                } else {
                    mtuCount = 0;
                    iConnectCallBack.onConnectFail(bleDevice, exception);
                    disConnectDevice(mac);
                }
            }

            @Override
            public void onMtuChanged(int mtu) {
                LogUtils.getInstance().logd(TAG, "onMtuChanged:" + mtu);
                mRealMtu = mtu;
                // Resetting here lets the next connection start a fresh run of four attempts.
                mtuCount = 0;
                config.setMac(mac.toLowerCase());
                config.setBleDevice(bleDevice);
                config.setMtu(mtu); // 把实际的mtu值存到内存中
                mBleDevices.put(mac.toLowerCase(), config);
                iConnectCallBack.onConnectSuccess(bleDevice, gatt, status);
            }
        });
    }

    @Override
    public void unBindDevices(String mac) {
        dbRemoveK1(mac.toLowerCase()); // K1值
        if (!mBleDevices.isEmpty()) {
            mBleDevices.remove(mac); // 内存中存Bundle的数据，配对、设备信息
        }
        try {
            LogUtils.getInstance().logd(TAG, "取消配对");
            Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
            for (BluetoothDevice device : bondedDevices) {
                String address = device.getAddress();
                if(mac.equalsIgnoreCase(address.replace(":", ""))){
                    LogUtils.getInstance().logd(TAG, "绑定的mac地址："+mac);
                    // 通过反射调用隐藏的removeBond解除系统配对
                    Method removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
                    removeBondMethod.invoke(device);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Connection state is looked up by the formatted, upper-case address, while the cache key is
     * the lower-case address passed in, so both spellings of one device must resolve to the same
     * hardware address.
     */
    @Override
    public boolean isDeviceConnect(String mac) {
        if (!BleManager.getInstance().isBlueEnable()) {
            return false;
        }
        mac = MacUtils.formatMac(mac);
        mac = mac.toUpperCase();
        boolean isConnect = BleManager.getInstance().isConnected(mac);
        return isConnect;
    }

    @Override
    public void disConnectDevice(String mac) {
        LogUtils.getInstance().logd(TAG, "disConnectDevice mBleDevice:" + new Gson().toJson(mBleDevices));
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        if (config != null && config.getBleDevice() != null) {
            if (isDeviceConnect(mac)) {
                mConnectMac = null;
                BleManager.getInstance().disconnect(config.getBleDevice());
                if (!mBleDevices.isEmpty()) {
                    mBleDevices.remove(mac.toLowerCase());
                }
            }
        }
    }
}

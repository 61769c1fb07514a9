package com.telbevan.library.ble.manager;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.telbevan.library.ble.bean.BindConfig;
import com.telbevan.library.ble.bean.BleDevice;
import com.telbevan.library.ble.bean.ScanDevice;
import com.telbevan.library.ble.callback.BleGattCallback;
import com.telbevan.library.ble.exception.BleException;
import com.telbevan.library.ble.interfaces.AuthResultCallback;
import com.telbevan.library.ble.interfaces.CommonCallback;
import com.telbevan.library.ble.interfaces.IBindDeviceCallBack;
import com.telbevan.library.ble.interfaces.IConnectCallBack;
import com.telbevan.library.ble.interfaces.IDeviceManager;
import com.telbevan.library.ble.interfaces.IDialCallBack;
import com.telbevan.library.ble.interfaces.IFirmwareCallBack;
import com.telbevan.library.ble.interfaces.IGetAbilityCallback;
import com.telbevan.library.ble.interfaces.IQueryDataUpLoadCallBack;
import com.telbevan.library.ble.interfaces.IScanCallBack;
import com.telbevan.library.ble.interfaces.ISendAuthCallBack;
import com.telbevan.library.ble.interfaces.ISendR1AndSignCallback;
import com.telbevan.library.ble.interfaces.ISendR2CallBack;
import com.telbevan.library.ble.interfaces.IWeatherCallback;
import com.telbevan.library.ble.receiver.BluetoothMonitorReceiver;
import com.telbevan.library.ble.utils.Constants;
import com.telbevan.library.utils.ConvertJSON;
import com.telbevan.library.utils.FileUtils;
import com.telbevan.library.utils.HexUtil;
import com.telbevan.library.utils.LogUtils;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import com.telbevan.library.ble.bean.NotifyR2Data;
import com.telbevan.library.ble.callback.BleNotifyCallback;
import com.telbevan.library.ble.utils.ReceiveValueDataUtils;
import com.telbevan.library.utils.AlarmClockConfig;
import com.telbevan.library.utils.BindUtils;
import com.telbevan.library.utils.PlayLoadUtils;
import java.util.ArrayList;
import com.telbevan.library.ble.callback.BleOtaNotifyCallback;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import com.telbevan.library.ble.callback.BleMtuChangedCallback;
import com.telbevan.library.ble.db.AppDatabase;
import com.telbevan.library.ble.db.DeviceConfig;
import com.telbevan.library.ble.interfaces.IQueryK1CallBack;
import com.telbevan.library.utils.MacUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.lang.reflect.Method;
import java.util.Set;
import android.content.IntentFilter;
import com.telbevan.library.ble.callback.BleWriteCallback;
import com.telbevan.library.ble.interfaces.IBLEConnectCallBack;
import com.telbevan.library.utils.EndianUtils;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import com.telbevan.library.ble.bean.Condition;
import com.telbevan.library.ble.bean.Weather;
import com.telbevan.library.ble.bean.WeatherInfo;
import com.telbevan.library.utils.WeatherUtils;
import java.io.File;
import android.content.Intent;
import android.media.AudioAttributes;
import android.os.Build;
import android.provider.Settings;
import com.telbevan.library.ble.db.UserConfig;
import com.telbevan.library.ble.service.WatchNotificationService;
import android.app.Activity;
import android.location.LocationManager;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * 设备管理类
 */
public class DevicesManager implements IDeviceManager {

    static final String TAG = DevicesManager.class.getSimpleName();

    /**
     * Service and characteristic UUIDs are matched by substring against the uppercased UUID text
     * that bindDevice reads from the GATT services. These constants must therefore stay in
     * uppercase, or nothing will match and binding fails with code 7.
     */
    private static final String NORMAL_SERVICE_UUID = "0000FFF0-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTER_NORMAL_NOTIFY_UUID = "0000FFF1-0000-1000-8000-00805F9B34FB";

    private static final String CHARACTER_NOMAL_WRITE_UUID = "0000FFF2-0000-1000-8000-00805F9B34FB";

    /**
     * The OTA UUIDs are matched the same way as the normal ones. bindDevice requires both OTA
     * characteristics in addition to the normal pair, even for devices that will never receive
     * firmware or dial data.
     */
    private static final String OTA_SERVICE_UUID = "02F00000-0000-0000-0000-00000000FE0";//OTA升级服务UUID
    private static final String CHARACTER_OTA_WRITE_UUID = "02F00000-0000-0000-0000-00000000FF01";//OTA升级
    private static final String CHARACTER_OTA_NOTIFY_UUID = "02F00000-0000-0000-0000-00000000FF02";//OTA升级
    /**
     * Lazily created singleton, returned by getInstance. The field is volatile, so the reference
     * written inside the synchronized getInstance is seen by readers on other threads.
     */
    private static volatile DevicesManager instance;
    /**
     * File offset at which MCU chunks are read when updateType is 1. Chunk n starts at 0x1000
     * (4096) plus (n - 1) times firmFrameSendLen; for example, chunk 3 with 216-byte chunks starts
     * at 4096 + 432 = 4528.
     */
    private static long MCU_START_INDEX = 0x1000;

    /**
     * Registry of known devices keyed by the lowercase MAC without colons, so "AA:BB:CC:DD:EE:FF"
     * is stored as "aabbccddeeff". The map is static, so every instance and onDestory share it.
     * Scanning adds entries, each update puts the entry back, and disconnect, unbind and
     * dbRemoveK1 remove it. Callers may pass any case, because lookups lowercase the key first.
     */
    public static ConcurrentHashMap<String, BindConfig> mBleDevices = new ConcurrentHashMap<>();

    /**
     * 绑定设备的回调
     */
    IBindDeviceCallBack mBindDevicesCallBack = null;

    /**
     * 连接设备的回调
     */
    private IConnectCallBack mConnectCallBack = null;

    /**
     * 发送R2的回调
     */
    ISendR2CallBack mSendR2CallBack = null;

    /**
     * 发送鉴权包给设备
     */
    ISendAuthCallBack mSendAuthCallback = null;

    /**
     * 认证结果回调
     */
    AuthResultCallback mAuthResultCallback = null;

    /**
     * 同步数据
     */
    IQueryDataUpLoadCallBack mQueryDataUpLoadCallBack = null;

    /**
     * 查询固件版本号
     */
    IFirmwareCallBack mFirmwareVersionCallBack = null;

    /**
     * 表盘回调
     */
    IDialCallBack mGalleryCallBack = null;

    /**
     * 获取能力图
     */
    IGetAbilityCallback mGetAbilityCallback = null;

    /**
     * 下发R1和签名
     */
    ISendR1AndSignCallback mSendR1AndSignCallback = null;

    /**
     * 获取天气
     */
    IWeatherCallback mWeatherCallback = null;

    /**
     * 通用回调
     */
    CommonCallback mCommonCallback = null;

    /**
     * Context from the first getInstance call. It is used for vibration, firmware file reads, the
     * database, the notification settings check and starting the settings screen.
     */
    private Context mContext = null;

    /**
     * Devices found by the current search. The list is cleared when scanBLEDevice starts and sent
     * as JSON from onSearchStopped. A CopyOnWriteArrayList lets search callbacks add entries while
     * the list is being serialised.
     */
    private List<ScanDevice> scanLists = new CopyOnWriteArrayList<>();

    /**
     * Retry flag shared by both channels. A write callback sets it to true when the bytes just
     * written, read as hex, equal the whole frame it was given. Only a write failure sets it back
     * to false. The retry predicates in write and writeOtaData read it when the write's error
     * signal arrives.
     */
    boolean mSendStatus = false;

    /**
     * Kept so that cancelVibrate can stop the find-phone vibration started by startVibrate. It is
     * null when no such vibration is running.
     */
    private Vibrator mVibrator;

    /**
     * Receiver created by registerBroadCastReceiver and released by unRegisterReceiver, which also
     * sets it back to null.
     */
    BluetoothMonitorReceiver mBluetoothMonitorReceiver;

    /**
     * MAC of the device last passed to connectBleDevice, stored as the caller gave it. Methods
     * with no mac argument, and several that take one, address this device instead.
     * disConnectDevice sets it back to null after a disconnect.
     */
    private String mConnectMac = null;


    /**
     * Configures the shared BleManager: a reconnect count of 3 with a 5000 ms interval, a 20000 ms
     * connect timeout and a 5000 ms operation timeout. It also creates the BluetoothClient used
     * for scanning. Any exception is only logged, so a failure before mClient is assigned leaves
     * the client null.
     */
    public DevicesManager(Context context) {
        try {
            this.mContext = context;
            BleManager.getInstance().init(context);
            BleManager.getInstance()
                    .enableLog(true)
                    .setReConnectCount(3, 5000L)
                    .setConnectOverTime(20000L)
                    .setOperateTimeout(5000);
            mClient = new BluetoothClient(mContext);

            FileUtils.writeIMEI(context);

        } catch (Exception e) {
            LogUtils.logd(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns the single instance. The context is used only on the first call, and contexts passed
     * later are ignored. synchronized prevents two first callers from building two managers, each
     * with its own BluetoothClient.
     */
    public static synchronized DevicesManager getInstance(Context context) {
        if (instance == null) {
            instance = new DevicesManager(context);
        }
        return instance;
    }

    /**
     * Set to true when the device's 0040 reply to a start request is 1. It goes back to false on a
     * 0041 conclusion, a start failure or a 0043 cancel reply. While it is false, chunk
     * acknowledgements (0042) and firmware resend requests (0003) send nothing.
     */
    private boolean isFirmwareUpdating = false;

    /**
     * Set to true when the device's 0044 reply to galleryStart is 1. The 0045 conclusion sets it
     * back to false, but only when a dial callback is registered. Dial chunk acknowledgements and
     * dial resends act only while it is true.
     */
    private boolean isGallerying = false;

    /**
     * Firmware type read from byte 32 of the file. Type 2 sends the DSP part first, then switches
     * to 1 after a successful 0041 and sends the MCU part; type 1 sends only the MCU part. The
     * read offsets, chunk counts and progress values all branch on this value.
     */
    int updateType = 0;

    /**
     * OTA升级和表盘升级
     */
    private long dspStartIndex = 0;
    /**
     * Part lengths from the firmware header: fileOtaLength for the MCU part and fileDspLength for
     * the DSP part. fileDialLength is the size of the dial file. Chunk counts and the size of the
     * last chunk are computed from these lengths.
     */
    long fileOtaLength = 0;
    long fileDialLength = 0;
    //    总的统计被分割成的包总数
    int totalDialSendCount = 0;
    //    当前被发送的索引
    int currentDialSendIntex = 1;

    /**
     * 固件版本号
     */
    private String firmwareVersion = null;

    long fileDspLength = 0;
    /**
     * totalOtaSendCount is the number of chunks in the part being sent, and currentOtaSendIntex is
     * the 1-based index of the chunk last sent. Both are set when the device's 0040 reply accepts
     * a start, and currentOtaSendIntex moves with each 0042 acknowledgement or 0003 resend
     * request.
     */
    int totalOtaSendCount = 0;
    int currentOtaSendIntex = 1;

    /**
     * OTA升级文件路径
     */
    private String currentOtaFilePath = null;

    /**
     * 表盘升级文件路径
     */
    private String currentDialFilePath = null;

    /**
     * Chunk size shared by firmware and dial transfers. It is set when a transfer starts to the
     * entry's stored MTU minus 15 minus 16; for example, an MTU of 247 gives 216 bytes per chunk.
     * Each transfer recomputes it, so the most recent start decides the size.
     */
    int firmFrameSendLen = 0;

    /**
     * Set by cancelFirmwareUpdate and cleared by firmwareStartUpdate. While it is set, 0040 and
     * 0042 replies send nothing and a 0041 reply raises no callback, so a running transfer stops
     * at the device's next answer.
     */
    private boolean cancelUpdateFlag = false;

    /**
     * 普通通道接收数据的拼包状态; the 0058 packets are joined per device MAC
     */
    private Map<String, StringBuffer> currentRecvBuffer = new ConcurrentHashMap<>();
    /**
     * Header fields of the last normal-channel frame: hex text, total length, function id, packet
     * count, packet index and command code. They are shared by all devices and overwritten by each
     * notification, so they are valid only inside the handler that has just parsed them.
     */
    private String currentRecvDataHex = null;
    private String currentRecvTotalLength = null;
    private String curentRecvValue = null;
    private int curentRecvCount = 0;
    private int currentRecvIndex = 0;
    private String currentRecvCmd = null;
    private int currentRealIndex = 0;

    /**
     * OTA通道接收数据的拼包状态
     */
    private String currentOtaRecvDataHex = null;
    /**
     * The same header fields for the OTA channel, filled in by the openOtaNotify listener.
     */
    private String currentOtaRecvTotalLength = null;
    private String curentOtaRecvValue = null;
    private int curentOtaRecvCount = 0;
    private int currentOtaRecvIndex = 0;
    private String currentOtaRecvCmd = null;

    /**
     * Number of MTU requests made during the current connect. initMtu retries while the count is
     * below 4, and resets it to 0 on success or when it gives up.
     */
    private int mtuCount = 0;
    /**
     * MTU most recently accepted in onMtuChanged, for any device. It is returned by getmRealMtu
     * and is 0 before the first accepted MTU.
     */
    private int mRealMtu = 0;

    /**
     * Client used only for the search in scanBLEDevice and for stopSearch; connections, writes and
     * notifications all go through BleManager.
     */
    private BluetoothClient mClient = null;

    /**
     * Number of attempts to enable OTA notifications in the current bind. openOtaNotify retries
     * until it reaches 3 and resets it when it reports a result through the bind callback.
     */
    int openOtaCount = 0;


    /**
     * Searches for advertisements that carry the product tag, reports each match through
     * onScanning, and sends the collected list to onScanFinished. With an empty mac, every tagged
     * device is reported. With a mac, only that address (compared without colons, ignoring case)
     * is kept, and the search stops once it is found. Any running search is stopped first so that
     * its results do not mix into the list, which is cleared below.
     */
    @Override
    public void scanBLEDevice(String mac, IScanCallBack callBack) {

        if (!BleManager.getInstance().isBlueEnable()) {
            LogUtils.logd(TAG, "scanBLEDevice未开启蓝牙");
            callBack.onScanError("1", "没有开启蓝牙");
            return;
        }

        if (mClient != null) {
            mClient.stopSearch();
        }
        // Asks the BluetoothClient for an LE search of 4000 ms repeated 3 times, followed by a
        // classic search of 8000 ms. Both kinds of result pass through the same onDeviceFounded
        // filter.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(4000, 3)
                .searchBluetoothClassicDevice(8000)

                .build();
        scanLists.clear();

        mClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
                LogUtils.logd(TAG, "search begin");
            }

            @Override
            public void onDeviceFounded(SearchResult result) {
                // 从广播数据中解析设备名称和PID
                try {
                    // The raw scan record is parsed into a Beacon, and its bytes become one hex
                    // string. All offsets below are character offsets into that string, two
                    // characters per byte.
                    Beacon beacon = new Beacon(result.scanRecord);
                    // Converts the address to the map key form, for example "AA:BB:CC:DD:EE:FF" to
                    // "aabbccddeeff", so it matches the keys used in every later lookup.
                    String scanMac = result.getAddress().toLowerCase().replace(":", "");//广播设备mac地址
                    String scanBeaconHex = HexUtil.formatHexString(beacon.mBytes);
                    if (TextUtils.isEmpty(scanBeaconHex))
                        return;

                    // Longer than 38 hex chars (19 bytes) is needed for the first tag window and
                    // its pid window. The second window is read only from a record that holds it,
                    // and a record too short for its pid ends in the catch below.
                    if (scanBeaconHex.length() <= 38)
                        return;

                    // The product tag is looked for in two places: chars 18-30 and, six bytes
                    // later, chars 30-42. The pid is the 4 bytes (8 hex chars) right after
                    // whichever window matched, so chars 30-38 for the first window and chars
                    // 42-50 for the second.
                    String productId = HexUtil.convertHexToString(scanBeaconHex.substring(18, 30));
                    String shiftedProductId = scanBeaconHex.length() < 42 ? "" : HexUtil.convertHexToString(scanBeaconHex.substring(30, 42));
                    long pid = 0;
                    if (!TextUtils.isEmpty(productId) && productId.equalsIgnoreCase(Constants.JX_IWD)) {
                        // The pid is parsed from hex, so "0000000a" gives 10. combineDevice then
                        // stores and reports it as the decimal string "10".
                        pid = Long.valueOf(scanBeaconHex.substring(30, 38), 16);

                        LogUtils.logd(TAG, "onDeviceFounded 扫描到设备：" + result.getName() + " address:" + result.getAddress());
                        LogUtils.logd(TAG, "onDeviceFounded " + "scanMac:" + scanMac);
                        BleDevice bleDevice = BleManager.getInstance().convertBleDevice(result.device);

                        // An empty mac accepts every tagged device. Otherwise only the requested
                        // address is recorded, and stopSearch ends the search as soon as it is
                        // seen, so the list holds just that device.
                        if (TextUtils.isEmpty(mac)) {
                            combineDevice(result, scanMac, pid, bleDevice, callBack);
                        } else if (!TextUtils.isEmpty(mac) && (mac.equalsIgnoreCase(scanMac))) {
                            combineDevice(result, scanMac, pid, bleDevice, callBack);
                            mClient.stopSearch();
                        }
                    } else if (!TextUtils.isEmpty(shiftedProductId) && shiftedProductId.equalsIgnoreCase(Constants.JX_IWD)) {
                        pid = Long.valueOf(scanBeaconHex.substring(42, 50), 16);

                        LogUtils.logd(TAG, "onDeviceFounded 扫描到设备：" + result.getName() + " address:" + result.getAddress());
                        LogUtils.logd(TAG, "onDeviceFounded " + "scanMac:" + scanMac);
                        BleDevice bleDevice = BleManager.getInstance().convertBleDevice(result.device);
                        if (TextUtils.isEmpty(mac)) {
                            combineDevice(result, scanMac, pid, bleDevice, callBack);
                        } else if (!TextUtils.isEmpty(mac) && (mac.equalsIgnoreCase(scanMac))) {
                            combineDevice(result, scanMac, pid, bleDevice, callBack);
                            mClient.stopSearch();
                        }
                    }
                } catch (NumberFormatException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    LogUtils.logd(TAG, "e：" + e.getMessage());
                }
            }

            @Override
            public void onSearchStopped() {
                // Sends the list as JSON. It holds each ScanDevice added by combineDevice during
                // this search, at most once by contains().
                LogUtils.logd(TAG, "onScanFinished:" + ConvertJSON.toJson(scanLists));
                callBack.onScanFinished(ConvertJSON.toJson(scanLists));
            }

            @Override
            public void onSearchCanceled() {

            }
        });
    }

    /**
     * Records a found device twice. It puts a new BindConfig into mBleDevices, which replaces any
     * older entry for that MAC together with any K1, session key, paths or switches set on it. It
     * also adds a ScanDevice for the final list. onScanning fires for every matching
     * advertisement, so one device can be reported many times, while the list adds a ScanDevice
     * only when contains() does not already find it.
     */
    private void combineDevice(SearchResult result, String scanMac, long pid, BleDevice bleDevice, IScanCallBack callBack) {
        BindConfig bindConfig = new BindConfig();
        bindConfig.setMac(scanMac );
        bindConfig.setPid(pid+"");
        bindConfig.setBleDevice(bleDevice);
        mBleDevices.put(scanMac, bindConfig);
        callBack.onScanning(scanMac, pid+"", bleDevice.getName());
        ScanDevice scanDevice = new ScanDevice();
        scanDevice.setPid(pid+"");
        scanDevice.setMac(scanMac );
        scanDevice.setName(result.getName());
        if (!scanLists.contains(scanDevice)) {
            scanLists.add(scanDevice);
        }
    }

    /**
     * 下发R1和签名
     */
    @Override
    public boolean setR1AndR1Sign(String mac, String R1, String r1Sign) {
        // Stores R1 and its signature on the scanned entry, where sendR1AndSign reads them, and
        // overwrites the scanned pid with Constants.DEVICE_PID. Returns false when no entry exists
        // for the lowercased MAC, for example before a scan or after a disconnect.
        BindConfig bindConfig = mBleDevices.get(mac.toLowerCase());
        if (bindConfig == null) {
            LogUtils.logd(TAG, "setR1AndR1Sign config为空");
            return false;
        }
        bindConfig.setMac(mac.toLowerCase());
        bindConfig.setPid(String.valueOf(Constants.DEVICE_PID));
        bindConfig.setRandom1(R1);
        bindConfig.setRandom1Sign(r1Sign);
        mBleDevices.put(mac.toLowerCase(), bindConfig);

        return true;
    }

    /**
     * 连接已扫描到的设备
     *
     * @param mac
     * @param callBack
     */
    @Override
    public boolean connectBleDevice(String mac, IConnectCallBack callBack) {
        // Returns false without connecting when Bluetooth is off or the MAC has no entry, which
        // means it must be found by a scan first. A true result only means the connect has
        // started; the outcome comes later through the callback.
        if (!BleManager.getInstance().isBlueEnable()) {
            return false;
        }
        Log.d(TAG, "connectBleDevice mBleDevices:" + new Gson().toJson(mBleDevices));
        BindConfig bindConfig = mBleDevices.get(mac.toLowerCase());
        if (bindConfig == null) {
            return false;
        }
        // The callback is kept in a field so that later disconnects and device events, such as the
        // weather request and heart rate, reach it. Connection success, however, is reported to
        // the callBack argument itself from initMtu.
        this.mConnectCallBack = callBack;
        BleManager.getInstance().connect(bindConfig.getBleDevice(), new BleGattCallback() {

            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                LogUtils.logd(TAG, "onConnectFail:" + exception.getDescription());
                if (mConnectCallBack != null) {
                    mConnectCallBack.onConnectFail(bleDevice, exception);
                }
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Success is not passed on yet. initMtu first requests an MTU, and only its
                // onMtuChanged calls onConnectSuccess, after it has stored the MTU that sets the
                // firmware and dial chunk size.
                LogUtils.logd(TAG, "onConnectSuccess:" + bleDevice.getMac());
                //这里去做初始化mtu
                initMtu(mac, bleDevice, Constants.MTU_LOLLIPOP, bindConfig, gatt, status, callBack);

                // Recorded right after the MTU request starts, before its result, so calls that
                // use mConnectMac can target this device even while the MTU is still being
                // negotiated.
                mConnectMac =mac;
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                LogUtils.logd(TAG, "onDisConnected,是否主动断线:" + isActiveDisConnected);

                // A disconnect stops any find-phone vibration. The listener is always told false
                // for isActiveDisConnected, whatever BleManager reported.
                cancelVibrate(mContext);
                if (mConnectCallBack != null) {
                    mConnectCallBack.onDisConnected(false, bleDevice, gatt, status);
                }
            }
        });

        return true;
    }

    /**
     * 绑定设备使用特征
     *
     * @param mac
     * @param callBack
     */
    @Override
    public void bindDevice(String mac, IBindDeviceCallBack callBack) {

        // Checks are made in this order, each failure reporting its code and stopping: Bluetooth
        // on (1), mac not empty (2), a scanned entry with a BleDevice (2), connected (3), then
        // services and characteristics found (7), and finally notifications enabled (8, reported
        // from openNotify or openOtaNotify).
        if (!BleManager.getInstance().isBlueEnable()) {
            callBack.bindFailed("1", "请打开手机蓝牙");
            return;
        }

        if (TextUtils.isEmpty(mac)) {
            callBack.bindFailed("2", "设备地址为空");
            return;
        }
        BindConfig bindConfig = mBleDevices.get(mac.toLowerCase());
        if (bindConfig == null) {
            callBack.bindFailed("2", "未发现设备");
            return;
        } else if (bindConfig.getBleDevice() == null) {
            callBack.bindFailed("2", "未发现该设备");
            return;
        }

        if (!isDeviceConnect(mac)) {
            callBack.bindFailed("3", "设备未连接");
            return;
        }

        String normalServiceUuid = "";
        String norCharUUidWrite = "";
        String norCharUUidNotify = "";
        String otaServiceUuid = "";
        String otaCharUUidWrite = "";
        String otaCharUUidNotify = "";

        BluetoothGattService normalGattService = null;
        BluetoothGattService otaGattService = null;


        //查找普通服务和OTA服务
        BluetoothGatt gatt = BleManager.getInstance().getBluetoothGatt(bindConfig.getBleDevice());
        // No service discovery is started here. The list is whatever the GATT object holds when
        // bindDevice runs, and if it lacks either service the bind fails with code 7.
        List<BluetoothGattService> services = gatt.getServices();

        for (BluetoothGattService service : services) {
            String uuid = service.getUuid().toString().toUpperCase();
            LogUtils.logd(TAG, "bindDevice uuid:" + uuid);

            // Substring match on the uppercased UUID. If several services match, the one found
            // last is kept.
            if (uuid.contains(NORMAL_SERVICE_UUID)) {
                normalServiceUuid = uuid;
                normalGattService = service;
            }
            if (uuid.contains(OTA_SERVICE_UUID)) {
                otaServiceUuid = uuid;
                otaGattService = service;
            }
        }


        LogUtils.logd(TAG, "normalServiceUUid:" + normalServiceUuid + " otaServiceUUid:" + otaServiceUuid);

        // Both services are required. The normal service carries the bind exchange and commands,
        // and the OTA service carries firmware and dial data together with their control frames.
        if (TextUtils.isEmpty(normalServiceUuid) || TextUtils.isEmpty(otaServiceUuid)) {
            callBack.bindFailed("7", "Service UUID获取失败");
            return;
        }

        //检查Characteristic UUID
        List<BluetoothGattCharacteristic> norCharacteristics = normalGattService.getCharacteristics();
        for (BluetoothGattCharacteristic characteristic : norCharacteristics) {
            String charUuid = characteristic.getUuid().toString().toUpperCase();
            if (charUuid.contains(CHARACTER_NOMAL_WRITE_UUID)) {
                norCharUUidWrite = charUuid;
            }

            if (charUuid.contains(CHARACTER_NORMAL_NOTIFY_UUID)) {
                norCharUUidNotify = charUuid;
            }
        }

        LogUtils.logd(TAG, "bindDevice: norCharUUidWrite:" + norCharUUidWrite + " norCharUUidNotify:" +
                norCharUUidNotify);

        List<BluetoothGattCharacteristic> otaCharacteristics = otaGattService.getCharacteristics();
        for (BluetoothGattCharacteristic characteristic : otaCharacteristics) {
            String charUuid = characteristic.getUuid().toString().toUpperCase();
            if (charUuid.contains(CHARACTER_OTA_WRITE_UUID)) {
                otaCharUUidWrite = charUuid;
            }

            if (charUuid.contains(CHARACTER_OTA_NOTIFY_UUID)) {
                otaCharUUidNotify = charUuid;
            }
        }

        LogUtils.logd(TAG, "bindDevice: otaCharUUidWrite:" + otaCharUUidWrite + " otaCharUUidNotify:" +
                otaCharUUidNotify);

        // All four characteristics must be found, the write and notify characteristics on both
        // services, or the bind fails with code 7.
        if (TextUtils.isEmpty(norCharUUidWrite) || TextUtils.isEmpty(norCharUUidNotify) ||
                TextUtils.isEmpty(otaCharUUidWrite) || TextUtils.isEmpty(otaCharUUidNotify)) {
            callBack.bindFailed("7", "characteristic UUID获取失败");
            return;
        }


        // The discovered UUIDs are stored on the entry. write, writeOtaData, openNotify and
        // openOtaNotify all read them from there, so a device must be bound before any command can
        // reach it.
        bindConfig.setBingServiceUUID(normalServiceUuid);
        bindConfig.setBingCharacterUUidWrite(norCharUUidWrite);
        bindConfig.setBingCharacterUUidNotify(norCharUUidNotify);

        bindConfig.setOtaServiceUUID(otaServiceUuid);
        bindConfig.setOtaCharacterUUidWrite(otaCharUUidWrite);
        bindConfig.setOtaCharacterUUidNotify(otaCharUUidNotify);
        mBleDevices.put(mac.toLowerCase(), bindConfig);

        // 开启通知
        this.mBindDevicesCallBack = callBack;
        // Bind success is not reported here. It comes from openOtaNotify once notifications are on
        // for both channels, because openNotify chains into it when it succeeds.
        openNotify(mac);
    }




    /**
     * Turns on notifications for the normal channel and, on success, chains into openOtaNotify.
     * Its listener decodes each normal-channel frame: the header fields are read at fixed hex
     * offsets, the payload is appended to the entry's buffer, and the function id and command code
     * choose a handler. Most handlers decrypt with the session key and notify the matching
     * callback. Frames the device sends with code 0001 are usually answered with a 0003 frame
     * carrying the same function id.
     */
    private void openNotify(String mac) {
        if (!BleManager.getInstance().isBlueEnable()) {
            if (mBindDevicesCallBack != null) {
                mBindDevicesCallBack.bindFailed("1", "请打开手机蓝牙");
            }
            return;
        }
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if (config.getBleDevice() == null) {
            if (mBindDevicesCallBack != null) {
                mBindDevicesCallBack.bindFailed("2", "未发现设备");
            }
            return;
        }
        BleManager.getInstance().notify(config.getBleDevice(),
                config.getBingServiceUUID(),
                config.getBingCharacterUUidNotify(),
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        LogUtils.logd(TAG, "normal notify 打开成功");
                        openOtaNotify(mac);

                    }

                    @Override
                    public void onNotifyFailure(BleException e) {
                        LogUtils.logd(TAG, "onNotifyFailure:" + e.toString());
                        if (DevicesManager.this.mBindDevicesCallBack != null) {
                            DevicesManager.this.mBindDevicesCallBack.bindFailed("8", "打开蓝牙普通通信通道失败");
                        }
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        try {
                            // Frame layout by hex offset: 0-2 first byte (not read here), 2-6
                            // total length, 6-10 function id, 10-14 packet count, 14-18 packet
                            // index (both parsed as hex), 18-22 command code, 22 onward payload.
                            // For example, a frame starting "0000140058000300010001" has id 0058,
                            // count 3, index 1 and code 0001. A frame shorter than 22 chars throws
                            // in substring and goes to the catch.
                            currentRecvDataHex = HexUtil.formatHexString(data, false);
                            currentRecvTotalLength = currentRecvDataHex.substring(2, 6);
                            curentRecvValue = currentRecvDataHex.substring(6, 10);
                            curentRecvCount = Integer.valueOf(currentRecvDataHex.substring(10, 14), 16);
                            currentRecvIndex = Integer.valueOf(currentRecvDataHex.substring(14, 18), 16);
                            currentRecvCmd = currentRecvDataHex.substring(18, 22);
                            // The entry's buffer is emptied after every frame, both at the end of
                            // this try and in the catch, so each handler sees only the current
                            // frame's payload. The packets of a multi-packet 0058 transfer are
                            // joined separately in currentRecvBuffer.
                            config.getStringBuffer().append(currentRecvDataHex.substring(22));
                            LogUtils.logd(TAG, "Normal curentRecvValue：" + curentRecvValue +
                                    " currentRecvCmd:" + currentRecvCmd +
                                    " curentRecvCount:" + curentRecvCount + " currentRecvIndex:" + currentRecvIndex);
                            LogUtils.logd(TAG, "Normal currentRecvDataHex：" + currentRecvDataHex);
                            // Under function id ffff, codes 0048, 0049, 004c, 0004, 0005 and 0006
                            // feed the R1/R2, R2-check, auth request, time, data query and
                            // firmware version callbacks in turn. All other ids are handled in the
                            // else branch below.
                            if (curentRecvValue.equalsIgnoreCase("ffff")) {
                                if (currentRecvCmd.equalsIgnoreCase("0048")) {
                                    // parseR2PlayLoad splits the payload into R2 (result[0]) and
                                    // its signature (result[1]). They are passed on as
                                    // NotifyR2Data JSON together with the MAC. Nothing is sent
                                    // back to the device from here.
                                    String[] result = PlayLoadUtils.parseR2PlayLoad(config.getStringBuffer().toString());
                                    if (mSendR1AndSignCallback != null) {

                                        NotifyR2Data r2Data = new NotifyR2Data();
                                        r2Data.setMac(mac);
                                        r2Data.setR2(result[0]);
                                        r2Data.setR2Sign(result[1]);
                                        mSendR1AndSignCallback.notifyR2AndSign(ConvertJSON.toJson(r2Data));
                                    }
                                } else if (currentRecvCmd.equalsIgnoreCase("0049")) {
                                    // Decrypted with K1, not the session key, so K1 must already
                                    // be on the entry, put there by setKeyAndSessionKey or
                                    // dbQueryK1. Content "5a" reports success; anything else,
                                    // including an empty result, reports error 11.
                                    String commonContent = PlayLoadUtils.parseCommonPlayLoad(config.getStringBuffer().toString(), config.getK1());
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
                                    // R3 is decrypted with K1 and combined with K1 into the
                                    // session key. The key is stored in memory first and then
                                    // written to the database in the background through
                                    // updateKeyAndSessionKey. Every later encrypted command uses
                                    // this key.
                                    String random3 = PlayLoadUtils.parseR3PlayLoad(config.getStringBuffer().toString(), config.getK1());
                                    if (!TextUtils.isEmpty(random3)) {
                                        String sessionKey = BindUtils.createSessionKey(random3, config.getK1());
                                        LogUtils.logd(TAG, "Normal random3:" + random3);
                                        config.setRandom3(random3);
                                        config.setSessionKey(sessionKey);
                                        mBleDevices.put(mac.toLowerCase(), config);
                                        LogUtils.logd(TAG, "update sessionkey");
                                        // The auth request is reported as sent once the session key
                                        // is stored, so a request made from the callback uses it.
                                        if (mSendAuthCallback != null) {
                                            mSendAuthCallback.AuthRequestSendResult("SendAuth", true, mac.toLowerCase(), config.getPid());
                                        }
                                        updateKeyAndSessionKey(mac.toLowerCase(), config.getK1(), sessionKey);
                                    } else {
                                        LogUtils.logd(TAG, "Normal random3 is null");
                                        if (mSendAuthCallback != null) {
                                            mSendAuthCallback.failed("4", "随机数为空");
                                        }
                                    }

                                } else if (currentRecvCmd.equalsIgnoreCase("0004")) {
                                    // The 0004 reply is decrypted with the session key. Only "5a"
                                    // raises the syncTime event to the auth result callback; any
                                    // other content is only logged.
                                    String commonContent = PlayLoadUtils.parseCommonPlayLoad(config.getStringBuffer().toString(), config.getSessionKey());
                                    LogUtils.logd(TAG, "Normal commonContent:" + commonContent);
                                    if (!TextUtils.isEmpty(commonContent) && commonContent.equalsIgnoreCase("5a")) {
                                        if (mAuthResultCallback != null) {
                                            mAuthResultCallback.notifyTimeEvent("syncTime", config.getMac());
                                        }
                                    } else {
                                        LogUtils.logd(TAG, "Normal cmd_con_query_rec");
                                    }
                                } else if (currentRecvCmd.equalsIgnoreCase("0005")) {
                                    // Content "01" reports success(1), "02" reports the end of
                                    // upload with an empty array, and any other content reports
                                    // failure 1.
                                    String commonContent = PlayLoadUtils.parseCommonPlayLoad(config.getStringBuffer().toString(), config.getSessionKey());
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
                                // Other function ids follow a common pattern in most branches
                                // below. A 0001 frame from the device is decoded and answered with
                                // a 0003 frame of the same id. A 0003 frame completes an earlier
                                // set request with succes(1).
                                if (curentRecvValue.equalsIgnoreCase("0066")) {
                                    if (currentRecvCmd.equalsIgnoreCase("0002")) {
                                        LogUtils.logd(TAG, "Normal weather mCommonCallback：" + mCommonCallback);
                                        if (mConnectCallBack != null) {
                                            // A 0066 frame with code 0002 raises a "weather" event
                                            // on the connect callback; weather data itself is
                                            // written on 0066 by sendWeather.
                                            mConnectCallBack.notifyDeviceEvent("weather", "", "", "", "", "");
                                        }
                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);
                                } else if (curentRecvValue.equalsIgnoreCase("005c")) {
                                    //电量查询
                                    String[] results = PlayLoadUtils.parseBatteryData(config.getStringBuffer().toString(), config.getSessionKey());
                                    // results[0] and results[1] become the third and fourth
                                    // arguments of the battery event. An array with fewer than two
                                    // items throws and reaches the catch.
                                    LogUtils.logd(TAG, "batterys:" + new Gson().toJson(results));
                                    if (currentRecvCmd.equalsIgnoreCase("0001")) {
                                        if (mCommonCallback != null) {
                                            mCommonCallback.notifyDeviceEvent("battery", "", results[0], results[1], "", "");
                                        }
                                        writeBleValue(mac, "005c", 1, 1, "0003", "");

                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);
                                } else if (curentRecvValue.equalsIgnoreCase("005a")) {
                                    if (currentRecvCmd.equalsIgnoreCase("0003")) {
                                        if (mCommonCallback != null) {
                                            mCommonCallback.succes(1);
                                        }
                                    } else if (currentRecvCmd.equalsIgnoreCase("0001")) {
                                        //开始拍照
                                        String takePhoto = PlayLoadUtils.parseTakePhoto(config.getStringBuffer().toString(), config.getSessionKey());
                                        LogUtils.logd(TAG, "takePhoto:" + takePhoto);
                                        // Only a decoded "03" fires the shutter event. Every 0001
                                        // frame is acknowledged, whatever its content.
                                        if (!TextUtils.isEmpty(takePhoto) && takePhoto.trim().equalsIgnoreCase("03")) {
                                            if (mCommonCallback != null) {
                                                mCommonCallback.sendEvent("watch_shutter");
                                            }
                                        }
                                        writeBleValue(mac, "005a", 1, 1, "0003", "");
                                    } else {
                                        // Any code under 005a other than 0003 and 0001 reports
                                        // failure 1 to the common callback.
                                        if (mCommonCallback != null) {
                                            mCommonCallback.failed("1", "操作失败");
                                        }
                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);
                                } else if (curentRecvValue.equalsIgnoreCase("005b")) {
                                    //查找手机
                                    if (currentRecvCmd.equalsIgnoreCase("0001")) {
                                        // Find-phone: "01" starts the vibration pattern and "00"
                                        // stops it. Other values change nothing, but the frame is
                                        // still acknowledged.
                                        String findPhoneState = PlayLoadUtils.parseFindPhone(config.getStringBuffer().toString(), config.getSessionKey());
                                        LogUtils.logd(TAG, "findPhone:" + findPhoneState);
                                        if (!TextUtils.isEmpty(findPhoneState) && findPhoneState.trim().equalsIgnoreCase("01")) {
                                            startVibrate(mContext);
                                        } else if (!TextUtils.isEmpty(findPhoneState) && findPhoneState.trim().equalsIgnoreCase("00")) {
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
                                        // The sport targets are passed on as the parsed array, and
                                        // the frame is then answered with 005e/0003.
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
                                        // The sedentary (0060) and water (0061) reminders share
                                        // this parser. The 0003 reply carries the id of the frame
                                        // that arrived.
                                        String[] sedenAndWater = PlayLoadUtils.parseSedenAndWater(config.getStringBuffer().toString(), config.getSessionKey());
                                        if (mCommonCallback != null) {
                                            mCommonCallback.callbackData(sedenAndWater);
                                        }
                                        if(curentRecvValue.equalsIgnoreCase("0060")){
                                            writeBleValue(mac,"0060",1,1,"0003","");
                                        }else {
                                            writeBleValue(mac,"0061",1,1,"0003","");
                                        }

                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);

                                } else if (curentRecvValue.equalsIgnoreCase("0064")) {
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
                                        // The alarm list push is acknowledged before the entries are parsed.
                                        writeBleValue(mac, "0063", 1, 1, "0003", "");
                                        // Each alarm entry string is cut at fixed positions: chars
                                        // 0-4 hex time, 4 id, 5 switch ("1" means on), 6 a repeat
                                        // digit turned into binary, 7 reserved, and the last 16
                                        // chars a hex label. For example, "05a0" gives time
                                        // "1440", and repeat digit "5" gives "101".
                                        List<AlarmClockConfig> alarmClockConfigs = new ArrayList<>();
                                        // With no entry, no ClockEvent is raised.
                                        if (alarmClocks != null && alarmClocks.length > 0) {
                                            for (int i = 0; i < alarmClocks.length; i++) {
                                                AlarmClockConfig alarmClockConfig = new AlarmClockConfig();
                                                alarmClockConfig.setTime("" + Long.parseLong(alarmClocks[i].substring(0, 4), 16));
                                                alarmClockConfig.setId(alarmClocks[i].substring(4, 5));
                                                alarmClockConfig.setSwitcher(Integer.parseInt(alarmClocks[i].substring(5, 6), 16) == 1);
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
                                    // User info writes are confirmed here by code 0002, not by
                                    // 0003 as for the other set commands.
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
                                            // parseDisturbData runs only when a common callback is
                                            // set, but the 0003 reply is sent in both cases.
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

                                        // The buffer still holds the encrypted payload;
                                        // ReceiveValueDataUtils gets it along with the session key
                                        // and the upload callback. Only frames with count 1 and a
                                        // non-empty payload are parsed, but every 0001 frame is
                                        // acknowledged. The 0057, 0055, 0053 and 009d branches
                                        // below work the same way.
                                        String commonContent = config.getStringBuffer().toString();
                                        if (curentRecvCount == 1 && !TextUtils.isEmpty(commonContent)) {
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
                                        if (curentRecvCount == 1 && !TextUtils.isEmpty(commonContent)) {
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
                                            // Each 0058 packet is decoded on its own by
                                            // parseSleepValue before it is parsed or joined. The
                                            // acknowledgement repeats the packet's count and
                                            // index.
                                            String curentData = PlayLoadUtils.parseSleepValue(config.getStringBuffer().toString(), config.getSessionKey());
                                            ReceiveValueDataUtils.parseReceivePlayData(mContext, mac, curentRecvValue, curentData, config.getSessionKey(), mQueryDataUpLoadCallBack);
                                            writeBleValue(mac, "0058", curentRecvCount, currentRecvIndex, "0003", "");
                                        } else if (curentRecvCount > 1) {

                                            // Multi-packet case, for example with count 3: packets
                                            // 1 and 2 are decoded, appended to this MAC's buffer
                                            // and acknowledged. Packet 3 is appended, the joined
                                            // text is parsed once, the packet is acknowledged and
                                            // the buffer is removed. A packet whose index exceeds
                                            // the count is only acknowledged.
                                            if (currentRecvIndex < curentRecvCount) {
                                                String curentData = PlayLoadUtils.parseSleepValue(config.getStringBuffer().toString(), config.getSessionKey());
                                                currentRecvBuffer.computeIfAbsent(mac, k -> new StringBuffer()).append(curentData);
                                                writeBleValue(mac, "0058", curentRecvCount, currentRecvIndex, "0003", "");
                                            } else if (curentRecvCount == currentRecvIndex) {
                                                //最后一包
                                                String curentData = PlayLoadUtils.parseSleepValue(config.getStringBuffer().toString(), config.getSessionKey());
                                                currentRecvBuffer.computeIfAbsent(mac, k -> new StringBuffer()).append(curentData);
                                                // The joined packets are parsed as one, then the
                                                // device's buffer is reset for the next transfer.
                                                ReceiveValueDataUtils.parseReceivePlayData(mContext, mac, curentRecvValue, currentRecvBuffer.get(mac).toString(), config.getSessionKey(), mQueryDataUpLoadCallBack);
                                                writeBleValue(mac, "0058", curentRecvCount, currentRecvIndex, "0003", "");
                                                currentRecvBuffer.remove(mac);
                                            } else {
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
                                        if (curentRecvCount == 1 && !TextUtils.isEmpty(commonContent)) {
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
                                        if (curentRecvCount == 1 && !TextUtils.isEmpty(commonContent)) {
                                            //开始解析数据
                                            ReceiveValueDataUtils.parseReceivePlayData(mContext, mac, curentRecvValue, commonContent, config.getSessionKey(), mQueryDataUpLoadCallBack);
                                        }
                                        writeBleValue(mac, "0053", 1, 1, "0003", "");
                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);
                                } else if (curentRecvValue.equalsIgnoreCase("0054")) {
                                    if (currentRecvCmd.equalsIgnoreCase("0001")) {


                                    }
                                    //清空数据
                                    config.getStringBuffer().setLength(0);
                                } else if (curentRecvValue.equalsIgnoreCase("009d")) {
                                    if (currentRecvCmd.equalsIgnoreCase("0001")) {
                                        String commonContent = config.getStringBuffer().toString();
                                        if (curentRecvCount == 1 && !TextUtils.isEmpty(commonContent)) {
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
                                            LogUtils.logd(TAG, "watch_change_dial:" + commonContent);
                                            // Both parts are parsed as hex only for the log, and
                                            // the callback receives the raw strings. An empty
                                            // strings[1] sends nothing to the callback, though the
                                            // frame is still acknowledged. Parts that are not hex
                                            // throw and reach the catch.
                                            String[] strings=PlayLoadUtils.parseDiaValue(config.getStringBuffer().toString(),config.getSessionKey());
                                            if(!TextUtils.isEmpty(strings[1])) {
                                                int strings0 = Integer.parseInt(strings[0], 16);
                                                long strings1 = Long.parseLong(strings[1], 16);
                                                LogUtils.logd(TAG, "watch_change_dial:strings[0]:" + strings0 + " strings[1]:" + strings1);
                                                mCommonCallback.callbackData(strings);
                                            }
                                        }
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
                                        // An 00a1 frame with code 0002 raises a HeartRate event on
                                        // the connect callback. Heart rate values are written on
                                        // 00a1 by syncHeartRateData.
                                        if (mConnectCallBack != null) {
                                            mConnectCallBack.onCallBackHeartEvent("HeartRate", "");
                                        }
                                    } else if (currentRecvCmd.equalsIgnoreCase("0003")) {

                                    }
                                }

                            }
                            config.getStringBuffer().setLength(0);

                        } catch (Exception e) {
                            // Any parse error, such as a short frame, bad hex or a short result
                            // array, drops the device buffer. Error "-6" is then reported to every
                            // registered callback, because it is unknown which request the frame
                            // answered. The device's 0058 packets joined so far are dropped too.
                            config.getStringBuffer().setLength(0);
                            currentRecvBuffer.remove(mac);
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



    /**
     * Turns on notifications for the OTA channel, retrying itself on failure, and reports bind
     * success once they are on. Its listener drives the firmware and dial transfers. Each device
     * answer to a written chunk causes the next chunk to be read from file and written, until a
     * conclude frame goes out and the device's final result resets the transfer state.
     */
    private void openOtaNotify(final String mac) {

        // The count goes up before the checks, so each call, retries included, counts as one
        // attempt. The first and second failures each start a retry, and the third reports code 8.
        openOtaCount++;
        if (!BleManager.getInstance().isBlueEnable()) {
            if(mBindDevicesCallBack!=null){
                mBindDevicesCallBack.bindFailed("1","请打开手机蓝牙");
            }
            return;
        }

        LogUtils.logd(TAG,"openOtaNotify mBleDevices:"+new Gson().toJson(mBleDevices));
        final BindConfig model = mBleDevices.get(mac.toLowerCase());
        if(model==null){
            if(mBindDevicesCallBack!=null){
                mBindDevicesCallBack.bindFailed("2","notify未发现设备");
            }
            return;
        }

        if(model.getBleDevice()==null){
            if(mBindDevicesCallBack!=null){
                mBindDevicesCallBack.bindFailed("2","notify未发现设备");
            }
            return;
        }
        BleManager.getInstance().notifyOta(model.getBleDevice(),
                model.getOtaServiceUUID(),
                model.getOtaCharacterUUidNotify(), new BleOtaNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        LogUtils.logd(TAG, "openOtaNotify 打开成功");
                        if (mBindDevicesCallBack != null) {
                            mBindDevicesCallBack.bindSuccess();
                            openOtaCount = 0;
                        }
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        LogUtils.logd(TAG, " openOtaNotify："+exception.toString());

                        if(openOtaCount<3){
                            openOtaNotify(mac);
                        }else{
                            if (mBindDevicesCallBack != null) {
                                mBindDevicesCallBack.bindFailed("8", "打开升级通道失败");
                                openOtaCount = 0;
                            }
                        }


                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {

                        try {
                            LogUtils.logd(TAG, "openOtaNotify 当前接收到的数据：" + HexUtil.formatHexString(data, true));
                            currentOtaRecvDataHex = HexUtil.formatHexString(data, false);
                            currentOtaRecvTotalLength = currentOtaRecvDataHex.substring(2, 6);
                            curentOtaRecvValue = currentOtaRecvDataHex.substring(6, 10);
                            curentOtaRecvCount = Integer.valueOf(currentOtaRecvDataHex.substring(10, 14), 16);
                            currentOtaRecvIndex = Integer.valueOf(currentOtaRecvDataHex.substring(14, 18), 16);
                            currentOtaRecvCmd = currentOtaRecvDataHex.substring(18, 22);
                            // Unlike on the normal channel, this buffer is emptied only after an
                            // ffff frame or an error. The payloads of frames with other ids
                            // therefore stay in it and are read together with the next ffff frame.
                            model.getOtaBuffer().append(currentOtaRecvDataHex.substring(22));
                            LogUtils.logd(TAG, "currentOtaRecvTotalLength：" + currentOtaRecvTotalLength);
                            LogUtils.logd(TAG, "curentOtaRecvValue：" + curentOtaRecvValue);
                            LogUtils.logd(TAG, "curentOtaRecvCount：" + curentOtaRecvCount+" currentOtaRecvIndex:"+currentOtaRecvIndex);
                            LogUtils.logd(TAG, "currentOtaRecvCmd：" + currentOtaRecvCmd);
                            // 只有最后一包(ffff)到达后才解析缓存的完整数据
                            if (curentOtaRecvValue.equalsIgnoreCase("ffff")) {
                                // 协商
                                if (currentOtaRecvCmd.equalsIgnoreCase("0052")) {
                                    PlayLoadUtils.parseParamNegotiate(model.getOtaBuffer().toString(), model.getSessionKey());
                                    if(mFirmwareVersionCallBack!=null){
                                        mFirmwareVersionCallBack.sendSuccess(1);
                                    }
                                } else if (currentOtaRecvCmd.equalsIgnoreCase("0040")) {
                                    //启动升级
                                    int startUpdate = PlayLoadUtils.parseStartUpdate(model.getOtaBuffer().toString(), model.getSessionKey());
                                    LogUtils.logd(TAG, "openOtaNotify startUpdate:" + startUpdate);
                                    // Start reply: 1 means go, and the first chunk is sent at
                                    // once. 2, 3, 4 and 10 end the update with the matching
                                    // failure code, and other values do nothing. The whole reply
                                    // is ignored while cancelUpdateFlag is set.
                                    if (!cancelUpdateFlag) {
                                        if (startUpdate == 1) {
                                            if(mFirmwareVersionCallBack!=null){
                                                mFirmwareVersionCallBack.sendSuccess(0);
                                            }
                                            isFirmwareUpdating = true;
                                            //根据MTU获取升级单次帧长度
                                            firmFrameSendLen = model.getMtu() - 15 - 16;
                                            LogUtils.logd(TAG, "config.getMtu():" + model.getMtu() + " firmFrameSendLen:" + firmFrameSendLen);
                                            // Chunk indexes start at 1. The first chunk is sent
                                            // here, and each later one is sent from the 0042
                                            // handler or again from a 0003 resend request.
                                            currentOtaSendIntex = 1;
                                            if (updateType == 2) {
                                                if (isFirmwareUpdating) {
                                                    // The chunk count is the length divided by the chunk
                                                    // size, rounded up. For example, 1000 bytes at 216
                                                    // per chunk gives 4 full chunks plus one of 136, so
                                                    // 5.
                                                    if (fileDspLength % firmFrameSendLen == 0) {
                                                        totalOtaSendCount = (int) (fileDspLength / firmFrameSendLen);
                                                    } else {
                                                        totalOtaSendCount = (int) (fileDspLength / firmFrameSendLen) + 1;
                                                    }

                                                    String firmData = null;
                                                    // A part that fits in one chunk is read whole.
                                                    // Otherwise the first full chunk is read, starting
                                                    // at the DSP offset taken from the file header.
                                                    if (totalOtaSendCount == 1) {
                                                        firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, dspStartIndex, (int) fileDspLength);
                                                    } else {
                                                        firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, dspStartIndex, firmFrameSendLen);
                                                    }
                                                    LogUtils.logd(TAG, "totalOtaSendCount:" + totalOtaSendCount + " currentSendIntex:" + currentOtaSendIntex);
                                                    // Firmware chunks are written through
                                                    // writeOtaFileValue with command 8042, and the chunk
                                                    // count and index go into the frame header.
                                                    writeOtaFileValue(model.getMac(), "ffff", totalOtaSendCount, currentOtaSendIntex, "8042", firmData);
                                                }
                                            } else if (updateType == 1) {
                                                if (isFirmwareUpdating) {
                                                    if (fileOtaLength % firmFrameSendLen == 0) {
                                                        totalOtaSendCount = (int) (fileOtaLength / firmFrameSendLen) ;
                                                    } else {
                                                        totalOtaSendCount = (int) (fileOtaLength / firmFrameSendLen) + 1;
                                                    }

                                                    String firmData = null;
                                                    // The MCU part starts at the fixed MCU_START_INDEX
                                                    // offset rather than at an offset from the header.
                                                    if (totalOtaSendCount == 1) {
                                                        firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, MCU_START_INDEX, (int) fileOtaLength);
                                                    } else {
                                                        firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, MCU_START_INDEX, firmFrameSendLen);
                                                    }
                                                    LogUtils.logd(TAG, "toatlSendCount:" + totalOtaSendCount + " currentSendIntex:" + currentOtaSendIntex);
                                                    writeOtaFileValue(model.getMac(), "ffff", totalOtaSendCount, currentOtaSendIntex, "8042", firmData);
                                                }
                                            }
                                        } else if (startUpdate == 2) {
                                            isFirmwareUpdating = false;
                                            if(mFirmwareVersionCallBack!=null){
                                                mFirmwareVersionCallBack.onFail("2","设备电量过低");
                                            }
                                        } else if (startUpdate == 3) {
                                            isFirmwareUpdating = false;
                                            if(mFirmwareVersionCallBack!=null){
                                                mFirmwareVersionCallBack.onFail("3","固件类型错误");
                                            }
                                        } else if (startUpdate == 4) {
                                            isFirmwareUpdating = false;
                                            if(mFirmwareVersionCallBack!=null){
                                                mFirmwareVersionCallBack.onFail("4","文件长度错误");
                                            }
                                        } else if (startUpdate == 10) {
                                            isFirmwareUpdating = false;
                                            if(mFirmwareVersionCallBack!=null){
                                                mFirmwareVersionCallBack.onFail("10","其他错误");
                                            }
                                        }
                                    }
                                } else if (currentOtaRecvCmd.equalsIgnoreCase("0042")) {
                                    //升级数据包应答
                                    if (!cancelUpdateFlag) {
                                        // Chunk acknowledgement. Sending moves on only when the
                                        // answer is "5a" while an update is running; any other
                                        // answer sends nothing further.
                                        String recvdata = PlayLoadUtils.parseRecvCommon(model.getOtaBuffer().toString(), model.getSessionKey());
                                        LogUtils.logd(TAG, "openOtaNotify recvdata:" + recvdata);
                                        if (!TextUtils.isEmpty(recvdata) && recvdata.equalsIgnoreCase("5a") && isFirmwareUpdating) {
                                            // Trace with 5 chunks: the acks after chunks 1 to 3
                                            // send chunks 2 to 4 in full, the ack after chunk 4
                                            // sends chunk 5 with the remaining length, and the ack
                                            // after chunk 5 moves the index to 6 and writes the
                                            // 8041 conclude frame with "a5". With a single chunk,
                                            // the conclude frame carries the part's length in hex
                                            // instead, so 1000 becomes "3e8".
                                            if (totalOtaSendCount > 1) {
                                                currentOtaSendIntex = currentOtaSendIntex + 1;
                                                LogUtils.logd(TAG, "currentOtaSendIntex:" + currentOtaSendIntex + " toatlOtaSendCount:" + totalOtaSendCount);
                                                String firmData = null;
                                                if (currentOtaSendIntex < totalOtaSendCount) {
                                                    if (updateType == 2) {
                                                        firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, dspStartIndex + (currentOtaSendIntex - 1) * firmFrameSendLen, firmFrameSendLen);
                                                    } else if (updateType == 1) {
                                                        firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, MCU_START_INDEX + (currentOtaSendIntex - 1) * firmFrameSendLen, firmFrameSendLen);
                                                    }
                                                    writeOtaFileValue(model.getMac(), "ffff", totalOtaSendCount, currentOtaSendIntex, "8042", firmData);
                                                } else if (currentOtaSendIntex == totalOtaSendCount) {
                                                    if (updateType == 2) {
                                                        int dsplastLen = 0;
                                                        // The last chunk's size is whatever remains after
                                                        // the full chunks, for example 1000 - 4 * 216 = 136.
                                                        // The condition holds whenever the count is the
                                                        // rounded-up quotient computed at start.
                                                        if ((fileDspLength - totalOtaSendCount * firmFrameSendLen) <= 0) {
                                                            dsplastLen = (int)(fileDspLength - (totalOtaSendCount - 1) * firmFrameSendLen);
                                                        }
                                                        LogUtils.logd(TAG, "dsplastLen:" + dsplastLen);
                                                        firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, dspStartIndex + (currentOtaSendIntex - 1) * firmFrameSendLen, dsplastLen);
                                                    } else if (updateType == 1) {
                                                        int mculastLen = 0;
                                                        if ((fileOtaLength - totalOtaSendCount * firmFrameSendLen) <= 0) {
                                                            mculastLen = (int)(fileOtaLength - (totalOtaSendCount - 1) * firmFrameSendLen);
                                                        }
                                                        LogUtils.logd(TAG, "mculastLen:" + mculastLen);
                                                        firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, MCU_START_INDEX + (currentOtaSendIntex - 1) * firmFrameSendLen, mculastLen);
                                                    }
                                                    writeOtaFileValue(model.getMac(), "ffff", totalOtaSendCount, totalOtaSendCount, "8042", firmData);
                                                } else if (currentOtaSendIntex > totalOtaSendCount) {
                                                    //发送结束升级命令
                                                    String checkSum = PlayLoadUtils.getConcludeUpdate("a5", model.getSessionKey());
                                                    writeOtaFileValue(model.getMac(), "ffff", 1, 1, "8041", checkSum);
                                                }
                                            } else {
                                                //发送结束升级命令
                                                String fileLength = Long.toHexString(updateType == 2 ? fileDspLength : fileOtaLength);
                                                String concludeUpdate = PlayLoadUtils.getConcludeUpdate(fileLength, model.getSessionKey());
                                                writeOtaFileValue(model.getMac(), "ffff", 1, 1, "8041", concludeUpdate);
                                            }
                                        }
                                    }
                                } else if (currentOtaRecvCmd.equalsIgnoreCase("0041")) {
                                    //结束升级
                                    LogUtils.logd(TAG, "openOtaNotify updateType:" + updateType);
                                    // Conclude reply. If the result is 1 after the DSP part (type
                                    // 2), the code switches to type 1 and writes a new 8040 start
                                    // for the MCU part, whose 0040 reply starts chunking again. If
                                    // the result is 1 after the MCU part, or is 2 or 10, the
                                    // transfer state is cleared and "updated" is reported with the
                                    // result. Nothing happens while cancelling or when no firmware
                                    // callback is set.
                                    int concludeUpdate = PlayLoadUtils.parseConcludeUpdate(model.getOtaBuffer().toString(), model.getSessionKey());
                                    if(mFirmwareVersionCallBack!=null&&!cancelUpdateFlag){
                                        if (concludeUpdate == 1) {
                                            if (updateType == 2) {
                                                updateType = 1;
                                                // The counters are zeroed here. The 0040 reply to
                                                // the new start computes a fresh count and sets the
                                                // index to 1 before it sends.
                                                totalOtaSendCount = 0;
                                                currentOtaSendIntex = 0;
                                                // The new start payload carries the MCU length and
                                                // the firmwareVersion kept by firmwareStartUpdate.
                                                String startUpdate = PlayLoadUtils.startUpdate(updateType, firmwareVersion, fileOtaLength + "", model.getSessionKey());
                                                if(TextUtils.isEmpty(startUpdate)){
                                                    // An empty startUpdate payload means encryption
                                                    // failed. Returning here skips the buffer clear at
                                                    // the end of the ffff branch, so it is cleared here.
                                                    mFirmwareVersionCallBack.onFail("11","加密出错");
                                                    model.getOtaBuffer().setLength(0);
                                                    return;
                                                }
                                                // Control frames go through writeOtaValue with the
                                                // plain header; only chunk frames use
                                                // writeOtaFileValue.
                                                writeOtaValue(mac, "ffff", 1, 1, "8040", startUpdate);
                                            } else if (updateType == 1) {
                                                isFirmwareUpdating = false;
                                                fileOtaLength = 0;
                                                fileDspLength = 0;
                                                totalOtaSendCount = 0;
                                                currentOtaSendIntex = 0;
                                                currentOtaFilePath = null;
                                                firmFrameSendLen = 0;
                                                mFirmwareVersionCallBack.updatingProgress("updated", 0, 0,concludeUpdate);
                                            }
                                        } else if (concludeUpdate == 2) {
                                            isFirmwareUpdating = false;
                                            fileOtaLength = 0;
                                            fileDspLength = 0;
                                            totalOtaSendCount = 0;
                                            currentOtaSendIntex = 0;
                                            currentOtaFilePath = null;
                                            firmFrameSendLen = 0;
                                            mFirmwareVersionCallBack.updatingProgress("updated", 0, 0,concludeUpdate);
                                        } else if (concludeUpdate == 10) {
                                            isFirmwareUpdating = false;
                                            fileOtaLength = 0;
                                            fileDspLength = 0;
                                            totalOtaSendCount = 0;
                                            currentOtaSendIntex = 0;
                                            currentOtaFilePath = null;
                                            firmFrameSendLen = 0;
                                            mFirmwareVersionCallBack.updatingProgress("updated", 0, 0,concludeUpdate);
                                        }
                                    }
                                } else if (currentOtaRecvCmd.equalsIgnoreCase("0043")) {
                                    //取消升级
                                    LogUtils.logd(TAG, "openOtaNotify cancelupdate");
                                    // Cancel reply. The transfer state is cleared whatever the
                                    // content, but the callback's cancel(2) fires only for "5a".
                                    String cancleupdatedata = PlayLoadUtils.parseRecvCommon(model.getOtaBuffer().toString(), model.getSessionKey());
                                    if (!TextUtils.isEmpty(cancleupdatedata) && cancleupdatedata.equals("5a")) {
                                        isFirmwareUpdating = false;
                                        if(mFirmwareVersionCallBack!=null){
                                            mFirmwareVersionCallBack.cancel(2);
                                        }
                                    }
                                    isFirmwareUpdating = false;
                                    fileOtaLength = 0;
                                    totalOtaSendCount = 0;
                                    currentOtaSendIntex = 0;
                                    currentOtaFilePath = null;
                                    firmFrameSendLen = 0;
                                } else if (currentOtaRecvCmd.equalsIgnoreCase("0003")) {
                                    //设备请求重发
                                    currentOtaSendIntex = currentOtaRecvIndex;
                                    LogUtils.logd(TAG, "openOtaNotify currentOtaRecvIndex:" + currentOtaSendIntex);
                                    // Resend request: the packet index of this frame names the
                                    // chunk to send again, and only content "01" acts on it. A
                                    // firmware transfer resends that chunk, or the last chunk at
                                    // its shorter length. A dial transfer does the same with its
                                    // own counters. The requested index becomes the current one,
                                    // so the next acknowledgement continues from it.
                                    String resendfirm = PlayLoadUtils.parseRecvRetry(model.getOtaBuffer().toString(), model.getSessionKey());
                                    if (!TextUtils.isEmpty(resendfirm) && resendfirm.equalsIgnoreCase("01")) {
                                        if (isFirmwareUpdating) {
                                            if (currentOtaSendIntex < totalOtaSendCount) {
                                                String firmData = null;
                                                if (updateType == 2) {
                                                    firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, dspStartIndex + (currentOtaSendIntex - 1) * firmFrameSendLen, firmFrameSendLen);
                                                } else if (updateType == 1) {
                                                    firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, MCU_START_INDEX + (currentOtaSendIntex - 1) * firmFrameSendLen, firmFrameSendLen);
                                                }
                                                writeOtaFileValue(model.getMac(), "ffff", totalOtaSendCount, currentOtaSendIntex, "8042", firmData);
                                                LogUtils.logd(TAG, "currentOtaSendIntex:" + currentOtaSendIntex + " toatlOtaSendCount:" + totalOtaSendCount);
                                            } else if (currentOtaSendIntex == totalOtaSendCount) {
                                                String firmData = null;
                                                if (updateType == 2) {
                                                    int dsplastLen = 0;
                                                    if ((fileDspLength - totalOtaSendCount * firmFrameSendLen) <= 0) {
                                                        dsplastLen = (int)(fileDspLength - (totalOtaSendCount - 1) * firmFrameSendLen);
                                                    }
                                                    LogUtils.logd(TAG, "dsplastLen:" + dsplastLen);
                                                    firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, dspStartIndex + (currentOtaSendIntex - 1) * firmFrameSendLen, dsplastLen);
                                                } else if (updateType == 1) {
                                                    int mculastLen = 0;
                                                    if ((fileOtaLength - totalOtaSendCount * firmFrameSendLen) <= 0) {
                                                        mculastLen = (int)(fileOtaLength - (totalOtaSendCount - 1) * firmFrameSendLen);
                                                    }
                                                    LogUtils.logd(TAG, "mculastLen:" + mculastLen);
                                                    firmData = FileUtils.readFirmwareFile(mContext,currentOtaFilePath, MCU_START_INDEX + (currentOtaSendIntex - 1) * firmFrameSendLen, mculastLen);
                                                }
                                                writeOtaFileValue(model.getMac(), "ffff", totalOtaSendCount, totalOtaSendCount, "8042", firmData);
                                                LogUtils.logd(TAG, "currentOtaSendIntex:" + currentOtaSendIntex + " toatlOtaSendCount:" + totalOtaSendCount);
                                            }
                                        }
                                        // A resend request may also be for the dial transfer,
                                        // which uses its own counters.
                                        if (isGallerying) {
                                            currentDialSendIntex = currentOtaRecvIndex;
                                            if (currentDialSendIntex < totalDialSendCount) {
                                                LogUtils.logd(TAG, "currentDialSendIntex:" + currentDialSendIntex + " totalDialSendCount:" + totalDialSendCount);
                                                String firmData = FileUtils.readFirmwareFile(mContext,currentDialFilePath, (currentDialSendIntex - 1) * firmFrameSendLen, firmFrameSendLen);
                                                writeOtaFileValue(model.getMac(), "ffff", totalDialSendCount, currentDialSendIntex, "8046", firmData);
                                            } else if (currentDialSendIntex == totalDialSendCount) {
                                                LogUtils.logd(TAG, "currentDialSendIntex:" + currentDialSendIntex + " totalDialSendCount:" + totalDialSendCount);
                                                int dsplastLen = 0;
                                                if ((fileDialLength - totalDialSendCount * firmFrameSendLen) <= 0) {
                                                    dsplastLen = (int)(fileDialLength - (totalDialSendCount - 1) * firmFrameSendLen);
                                                }
                                                LogUtils.logd(TAG, "lastLen:" + dsplastLen);
                                                String firmData = FileUtils.readFirmwareFile(mContext,currentDialFilePath, (currentDialSendIntex - 1) * firmFrameSendLen, dsplastLen);
                                                writeOtaFileValue(model.getMac(), "ffff", totalDialSendCount, totalDialSendCount, "8046", firmData);
                                            }
                                            LogUtils.logd(TAG, "currentDialSendIntex:" + currentDialSendIntex + " totalDialSendCount:" + totalDialSendCount);
                                        }
                                    }
                                } else if (currentOtaRecvCmd.equalsIgnoreCase("0044")) {
                                    //启动图盘
                                    int resultData = PlayLoadUtils.parseGalleryStart(model.getOtaBuffer().toString(), model.getSessionKey());
                                    // Dial start reply: 1 sends the first dial chunk at once, read
                                    // from offset 0 because the dial file has no header offset. 2,
                                    // 3 and 10 report failures, and other values do nothing.
                                    LogUtils.logd(TAG, "galleryResult:" + resultData);
                                    if (resultData == 1) {
                                        if(mGalleryCallBack!=null) {
                                            mGalleryCallBack.sendSuccess(resultData);
                                        }
                                        isGallerying = true;

                                        if (isGallerying) {
                                            // The chunk size is recomputed from this entry's MTU
                                            // and replaces any firmware value, because both
                                            // transfers share firmFrameSendLen.
                                            firmFrameSendLen = model.getMtu() - 15 - 16;
                                            if (fileDialLength % firmFrameSendLen == 0) {
                                                totalDialSendCount = (int) (fileDialLength / firmFrameSendLen);
                                            } else {
                                                totalDialSendCount = (int) (fileDialLength / firmFrameSendLen) + 1;
                                            }
                                            LogUtils.logd(TAG, "fileDialLength:" + fileDialLength + " totalDialSendCount" + totalDialSendCount);
                                            currentDialSendIntex = 1;
                                            String dial = null;
                                            if (totalDialSendCount == 1) {
                                                dial = FileUtils.readFirmwareFile(mContext,currentDialFilePath, 0, (int) fileDialLength);
                                            } else {
                                                dial = FileUtils.readFirmwareFile(mContext,currentDialFilePath, 0, firmFrameSendLen);
                                            }
                                            writeOtaFileValue(model.getMac(), "ffff", totalDialSendCount, currentDialSendIntex, "8046", dial);
                                        }

                                    } else if (resultData == 2) {
                                        if(mGalleryCallBack!=null){
                                            mGalleryCallBack.onFail("2","设备电量过低");
                                        }
                                    } else if (resultData == 3) {
                                        if(mGalleryCallBack!=null){
                                            mGalleryCallBack.onFail("3","固件类型错误");
                                        }
                                    } else if (resultData == 10) {
                                        if(mGalleryCallBack!=null){
                                            mGalleryCallBack.onFail("10","其他未知错误");
                                        }
                                    }

                                } else if (currentOtaRecvCmd.equalsIgnoreCase("0045")) {
                                    //结束图盘
                                    int concludeDial = PlayLoadUtils.parseStartUpdate(model.getOtaBuffer().toString(), model.getSessionKey());
                                    // The dial conclusion is decoded with the same parser as the
                                    // firmware start reply. 1 reports finish and "dialed", while 2
                                    // and 10 report only "dialed". The dial state is reset only
                                    // when a dial callback is set.
                                    if(mGalleryCallBack!=null){
                                        if (concludeDial == 1) {
                                            mGalleryCallBack.finish(concludeDial);
                                            mGalleryCallBack.dialUpdatingProgress("dialed",0,0,concludeDial);
                                        } else if (concludeDial == 2) {
                                            mGalleryCallBack.dialUpdatingProgress("dialed",0,0,concludeDial);
                                        } else if (concludeDial == 10) {
                                            mGalleryCallBack.dialUpdatingProgress("dialed",0,0,concludeDial);
                                        }

                                        isGallerying = false;
                                        fileDialLength = 0;
                                        totalDialSendCount = 0;
                                        currentDialSendIntex = 0;
                                        currentDialFilePath = null;
                                        firmFrameSendLen = 0;
                                    }

                                } else if (currentOtaRecvCmd.equalsIgnoreCase("0046")) {
                                    //发送DIAL数据
                                    String dialResult = PlayLoadUtils.parseRecvCommon(model.getOtaBuffer().toString(), model.getSessionKey());
                                    // Dial chunk acknowledgements follow the firmware pattern
                                    // using command 8046 and end with an 8045 conclude frame. It
                                    // carries "a5" after a multi-chunk file, or the file length in
                                    // hex after a single chunk.
                                    if (!TextUtils.isEmpty(dialResult) && dialResult.equalsIgnoreCase("5a") && isGallerying) {
                                        if (totalDialSendCount > 1) {
                                            currentDialSendIntex = currentDialSendIntex + 1;
                                            LogUtils.logd(TAG, "currentDialSendIntex:" + currentDialSendIntex + " totalDialSendCount:" + totalDialSendCount);
                                            if (currentDialSendIntex < totalDialSendCount) {
                                                String firmData = FileUtils.readFirmwareFile(mContext,currentDialFilePath, (currentDialSendIntex - 1) * firmFrameSendLen, firmFrameSendLen);
                                                writeOtaFileValue(model.getMac(), "ffff", totalDialSendCount, currentDialSendIntex, "8046", firmData);
                                            } else if (currentDialSendIntex == totalDialSendCount) {
                                                int lastLen = 0;
                                                if ((fileDialLength - totalDialSendCount * firmFrameSendLen) <= 0) {
                                                    lastLen = (int) (fileDialLength - (totalDialSendCount - 1) * firmFrameSendLen);
                                                }
                                                LogUtils.logd(TAG, "lastLen:" + lastLen);
                                                String firmData = FileUtils.readFirmwareFile(mContext,currentDialFilePath, (currentDialSendIntex - 1) * firmFrameSendLen, lastLen);
                                                writeOtaFileValue(model.getMac(), "ffff", totalDialSendCount, totalDialSendCount, "8046", firmData);
                                            } else if (currentDialSendIntex > totalDialSendCount) {
                                                String dialData = PlayLoadUtils.getConcludeDial("a5", model.getSessionKey());
                                                LogUtils.logd(TAG, "concludeDial:" + dialData);
                                                writeOtaFileValue(model.getMac(), "ffff", 1, 1, "8045", dialData);
                                            }
                                        } else {
                                            String fileLength = Long.toHexString(fileDialLength);
                                            String concludeUpdate = PlayLoadUtils.getConcludeUpdate(fileLength, model.getSessionKey());
                                            writeOtaFileValue(model.getMac(), "ffff", 1, 1, "8045", concludeUpdate);
                                        }
                                    }
                                }
                                model.getOtaBuffer().setLength(0);
                            }
                        } catch (Exception e) {
                            // Any parse error empties the OTA buffer and reports -6 to the bind
                            // and dial callbacks.
                            model.getOtaBuffer().setLength(0);
                            if (mBindDevicesCallBack != null) {
                                mBindDevicesCallBack.bindFailed("-6", "数据解析失败");
                            }
                            if(mGalleryCallBack !=null){
                                mGalleryCallBack.onFail("-6","数据解析失败");
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {}
                });
    }

    /**
     * Sends the R1 and signature stored by setR1AndR1Sign over the normal channel. Success is
     * reported from the write callback once the 8047 frame is fully written, and the device's R2
     * arrives later through the 0048 handler in openNotify.
     */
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
        this.mSendR1AndSignCallback = callBack;
        // 发送R1和R1的签名
        sendR1AndSign(config);
    }

    /**
     * Stores K1 (lowercased in memory) and the session key on the entry, then inserts them into
     * the database in the background. Returns true whenever the entry exists, before the insert
     * has finished; false when no entry exists for the lowercased MAC.
     */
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

    /**
     * Answers the device's R2. A passing check writes 8049 with a payload built from K1, so K1
     * must already be set; the device's "5a" reply in the 0049 handler then reports success. A
     * failing check writes 804a, and the write callback reports success for it once the write
     * completes. An empty payload reports error 11.
     */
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
            // 根据K1值，生成bindSucPlayLoad值
            String bindSucPlayLoad = PlayLoadUtils.getCmdBindSucPlayLoad(config.getK1());
            LogUtils.getInstance().logd(TAG, "playLoad32:" + bindSucPlayLoad);
            if (TextUtils.isEmpty(bindSucPlayLoad)) {
                callBack.failed("11", "加密出错");
                return;
            }
            writeBleValue(config.getMac(), "ffff", 1, 1,
                    "8049", bindSucPlayLoad);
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

    /**
     * Starts authentication. When K1 is on the entry, the 804b request is written at once. Without
     * it, dbQueryK1 first loads K1 from the database and then writes the request, or reports 4.
     * The device's 004c reply produces the session key and AuthRequestSendResult.
     */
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
            String authRequest = PlayLoadUtils.getCmdAuthPlayLoad(config.getK1());
            LogUtils.getInstance().logd(TAG, "authRequest:" + authRequest);
            if (TextUtils.isEmpty(authRequest)) {
                callBack.failed("11", "加密出错");
                return;
            }
            writeBleValue(mac, "ffff", 1, 1,
                    "804b", authRequest);
        } else {
            LogUtils.getInstance().logd(TAG, "缓存不存在K1的值");
            dbQueryK1(mac.toLowerCase());
        }
    }

    /**
     * Needs the session key from the 004c step; without one it reports 10. authResult is reported
     * by the write callback once the 804d frame is fully written.
     */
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

    /**
     * Always returns false. The stored K1, or failure 4 when the query errors, arrives later on
     * the main thread through queryK1CallBack. The lowercased MAC is the lookup key.
     */
    @Override
    public boolean checkDbStoreK1(String mac, IQueryK1CallBack queryK1CallBack) {
        AppDatabase.getInstance(mContext).getDeviceConfigDao().getDeviceConfig(mac.toLowerCase())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> {
                    LogUtils.getInstance().logd(TAG, config.getMac() + Thread.currentThread().getName());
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
        // Returns the in-memory entry at once, or null when there is none. The database insert
        // runs on the io scheduler, and its returned row id is only logged on the main thread.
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
        // Works like insertKeyAndSessionKey but goes through the DAO update. It is called from the
        // 004c handler after a new session key is derived.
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
        // Deletes the stored row by MAC in the background and drops the in-memory entry at once.
        // An empty mac does nothing.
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
            mBleDevices.remove(mac.toLowerCase());
        }
    }

    /**
     * 获取数据库的K1的值
     */
    private BindConfig dbQueryK1(String mac) {
        // Fills in K1 from the database and then writes the 804b auth request itself, returning
        // the entry before that completes. In the shown code it is called only from
        // sendAuthRequset, which has already set mSendAuthCallback.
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
                    String authRequest = PlayLoadUtils.getCmdAuthPlayLoad(config.getK1());
                    LogUtils.getInstance().logd(TAG, "authRequest:" + authRequest);
                    writeBleValue(mac, "ffff", 1,
                            1, "804b", authRequest);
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
        // Writes R1 directly followed by its signature as one 8047 payload, so "ab" and "cd" are
        // sent as "abcd".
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
        // Makes up to four MTU requests: the first asks for Constants.MTU_LOLLIPOP and each retry
        // for Constants.MTU_JELLYBEAN. Failures at counts 1, 2 and 3 each lead to a retry; a
        // fourth failure resets the count, reports onConnectFail and disconnects.
        LogUtils.getInstance().logd(TAG, "initMtu: mac:" + mac + " mtu:" + mtu + " mtuCount:" + mtuCount);
        mtuCount++;
        BleManager.getInstance().setMtu(bleDevice, mtu, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                LogUtils.getInstance().logd(TAG, "onSetMTUFailure code:" + exception.getCode()
                        + " description:" + exception.getDescription());
                if (mtuCount < 4) {
                    initMtu(mac, bleDevice, Constants.MTU_JELLYBEAN, config, gatt, status, iConnectCallBack);
                } else {
                    mtuCount = 0;
                    iConnectCallBack.onConnectFail(bleDevice, exception);
                    disConnectDevice(mac);
                }
            }

            @Override
            public void onMtuChanged(int mtu) {
                LogUtils.getInstance().logd(TAG, "onMtuChanged:" + mtu);
                // The MTU the stack reports, not the one requested, is stored on the entry.
                // Firmware and dial chunk sizes are later derived from it.
                mRealMtu = mtu;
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
            // Bonded addresses are compared without colons and ignoring case, so
            // "AA:BB:CC:DD:EE:FF" matches "aabbccddeeff". Only the first match is unbonded, and
            // any reflection error is only printed.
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




    @Override
    public boolean isDeviceConnect(String mac) {
        if (!BleManager.getInstance().isBlueEnable()) {
            return false;
        }
        // The colon-free key is reformatted by MacUtils.formatMac and uppercased before
        // BleManager.isConnected is asked. With Bluetooth off, the device always reads as not
        // connected.
        mac = MacUtils.formatMac(mac);
        mac = mac.toUpperCase();
        return BleManager.getInstance().isConnected(mac);
    }

    @Override
    public void disConnectDevice(String mac) {
        LogUtils.getInstance().logd(TAG, "disConnectDevice mBleDevice:" + new Gson().toJson(mBleDevices));
        // Only a device that is currently connected is disconnected. Its entry is then dropped, so
        // a later connect needs a new scan first. A device that is not connected keeps its entry.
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



    @Override
    public void disConnectAllDevice() {
        LogUtils.getInstance().logd(TAG, "disConnectAllDevice");
        if (!BleManager.getInstance().isBlueEnable()) {
            return;
        }
        BleManager.getInstance().disconnectAllDevice();
        // This closes every BleManager connection after disconnecting; the manager stays usable.
        BleManager.getInstance().destroy();
    }


    /**
     * Listens for ACL connect and disconnect events and adapter state changes, for any device, and
     * passes them to the given callback through BluetoothMonitorReceiver. Registering again
     * replaces the field, so unRegisterReceiver can only unregister the last receiver.
     */
    @Override
    public void registerBroadCastReceiver(Context context, final IBLEConnectCallBack connectCallBackIn) {

        //创建广播接收者对象
        mBluetoothMonitorReceiver = new BluetoothMonitorReceiver(connectCallBackIn);

        //设置接收广播的类型
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        //调用Context的registerReceiver（）方法进行动态注册
        context.registerReceiver(mBluetoothMonitorReceiver, filter);
    }

    @Override
    public void unRegisterReceiver(Context context) {
        if (mBluetoothMonitorReceiver != null) {
            context.unregisterReceiver(mBluetoothMonitorReceiver);
            mBluetoothMonitorReceiver = null;
        }
    }


    /**
     * 组装数据头后通过绑定通道发送
     */
    private void writeBleValue(String mac, String funcId, int totalNum, int currentNum, String code, String data) {
        // Frames a normal-channel message. BindUtils.getHeaderValue wraps the id, count, index,
        // code and payload into the hex frame that openNotify reads back on the device's replies.
        // Most requests use count 1 and index 1.
        String headerValue = BindUtils.getHeaderValue(funcId, totalNum, currentNum, code, data);
        LogUtils.getInstance().logd(TAG, "writeBleValue: data:" + headerValue);
        write(mac, headerValue);
    }

    /**
     * Writes one hex frame on the normal channel. The Observable emits one item, which performs
     * the write, and then an error. retry subscribes again, and so writes again, whenever its
     * predicate returns true; otherwise the error reaches the logging handler. The predicate reads
     * mSendStatus when the error arrives, while the write itself completes later in
     * NormalWriteCallback.
     */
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
                    // The entry is read when the write runs, and the UUIDs stored by bindDevice
                    // choose the normal service and write characteristic.
                    BindConfig config = mBleDevices.get(mac.toLowerCase());
                    if (config.getBleDevice() == null) {
                        if (mBindDevicesCallBack != null)
                            mBindDevicesCallBack.bindFailed("2", "未发现设备");

                        return;
                    }
                    // NormalWriteCallback receives the whole frame text so it can tell when the
                    // bytes just written were the complete frame.
                    BleManager.getInstance().write(
                            config.getBleDevice(),
                            config.getBingServiceUUID(),
                            config.getBingCharacterUUidWrite(),
                            HexUtil.hexStringToBytes(data),
                            false, new NormalWriteCallback(this, data));

                }, throwable -> {
                    LogUtils.getInstance().logd(TAG, "onError,重试发送结束");
                });


    }

    /**
     * 组装数据头后通过OTA通道发送
     */
    private void writeOtaValue(String mac, String funcId, int totalNum, int currentNum, String code, String data) {
        // OTA-channel counterpart of writeBleValue, used for the control frames: start, negotiate,
        // cancel and dial start.
        String headerValue = BindUtils.getHeaderValue(funcId, totalNum, currentNum, code, data);
        writeOtaData(mac, headerValue);

    }

    /**
     * 组装OTA文件数据头后通过OTA通道发送
     */
    private void writeOtaFileValue(String mac, String funcId, int totalNum, int currentNum, String code, String data) {
        // Chunk frames are built with getOtaHeaderValue instead of getHeaderValue. With Bluetooth
        // off, the firmware callback gets "disblueconnect" progress, and writeOtaData then also
        // reports code 1 to the bind callback.
        String headerValue = BindUtils.getOtaHeaderValue(funcId, totalNum, currentNum, code, data);
        if (!BleManager.getInstance().isBlueEnable()) {
            LogUtils.getInstance().logd(TAG, "disblueconnect:未开启蓝牙");
            mFirmwareVersionCallBack.updatingProgress("disblueconnect", 0L, 0L, 0);
        }
        writeOtaData(mac, headerValue);
    }

    /**
     * Uses the same retry scheme as write, but on the OTA characteristics stored by bindDevice.
     * Only the bind callback is told about Bluetooth being off or a missing device.
     */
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
                            false, new OtaWriteCallback(this, data));

                }, throwable -> {
                    LogUtils.getInstance().logd(TAG, "onError,重试发送结束");
                });
    }

    /**
     * 查询是否有未上传的数据
     *
     * @param mac
     * @param callBack
     */
    @Override
    public void queryDataNotupload(String mac, IQueryDataUpLoadCallBack callBack) {
        // Targets mConnectMac, not the mac argument. The 8005 query is answered in the 0005
        // handler of openNotify, and the 0053 to 0058 and 009d handlers pass their data to the
        // same upload callback.
        if (TextUtils.isEmpty(mConnectMac)) {
            callBack.failed("2", "设备地址为空");
            return;
        }
        BindConfig config = mBleDevices.get(mConnectMac.toLowerCase());
        if (!BleManager.getInstance().isBlueEnable()) {
            callBack.failed("1", "请打开手机蓝牙");
            return;
        }


        if (config == null || config.getBleDevice() == null) {
            callBack.failed("1", "未发现设备");
            return;
        }
        // 判断设备是否连接上；
        if (!isDeviceConnect(mConnectMac)) {
            callBack.failed("3", "设备未连接");
            return;
        }

        this.mQueryDataUpLoadCallBack = callBack;
        LogUtils.getInstance().logd(TAG, "queryDataNotupload config:" + new Gson().toJson(config));
        // Without a session key, set by setKeyAndSessionKey or derived in the 004c handler, the
        // query is refused with 11.
        if (TextUtils.isEmpty(config.getSessionKey())) {
            callBack.failed("11", "加密出错");
            return;
        }


        String queryDataPlayLoad = PlayLoadUtils.getQueryData(config.getSessionKey());
        LogUtils.getInstance().logd(TAG, "queryDataPlayLoad:" + queryDataPlayLoad);
        if (TextUtils.isEmpty(queryDataPlayLoad)) {
            callBack.failed("11", "加密出错");
            return;
        }
        writeBleValue(mConnectMac, "ffff", 1, 1, "8005", queryDataPlayLoad);
    }

    @Override
    public void getFirmwareVersion(String address, IFirmwareCallBack callBack) {
        // Writes 8006 with a payload built from the session key, and the 0006 handler reports the
        // dotted version. An empty payload reports code 2.
        BindConfig config = mBleDevices.get(address.toLowerCase());

        if (!BleManager.getInstance().isBlueEnable()) {
            callBack.onFail("1", "请打开手机蓝牙");
            return;
        }

        if (config == null || config.getBleDevice() == null) {
            callBack.onFail("1", "未发现设备");
            return;
        }
        // 判断设备是否连接上；
        if (!isDeviceConnect(address)) {
            callBack.onFail("3", "设备未连接");
            return;
        }

        this.mFirmwareVersionCallBack = callBack;

        String firmVersionPlayload = PlayLoadUtils.getFirmwareVersion(config.getSessionKey());
        if (TextUtils.isEmpty(firmVersionPlayload)) {
            callBack.onFail("2", "内容为空");
            return;
        }

        LogUtils.getInstance().logd(TAG, "firmVersionPlayload:" + firmVersionPlayload);

        writeBleValue(address, "ffff", 1, 1, "8006", firmVersionPlayload);


    }

    @Override
    public void paramsNegotiate(String address, IFirmwareCallBack callBack) {
        // Writes the 8052 negotiation frame on the OTA channel; the 0052 reply reports
        // sendSuccess(1) to the firmware callback.
        BindConfig config = mBleDevices.get(address.toLowerCase());

        if (!BleManager.getInstance().isBlueEnable()) {
            callBack.onFail("1", "请打开手机蓝牙");
            return;
        }

        if (config == null || config.getBleDevice() == null) {
            callBack.onFail("1", "未发现设备");
            return;
        }
        // 判断设备是否连接上；
        if (!isDeviceConnect(address)) {
            callBack.onFail("3", "设备未连接");
            return;
        }

        this.mFirmwareVersionCallBack = callBack;

        String updateNegotiate = PlayLoadUtils.getNegotiate(config.getSessionKey());
        if (TextUtils.isEmpty(updateNegotiate)) {
            callBack.onFail("2", "内容为空");
            return;
        }

        LogUtils.getInstance().logd(TAG, "updateNegotiate:" + updateNegotiate);

        writeOtaValue(address, "ffff", 1, 1, "8052", updateNegotiate);


    }

    @Override
    public void firmwareStartUpdate(String address, String macName, String firmwareVersion, String length, IFirmwareCallBack callBack) {
        // Checks the file set by setOtaFilePath and writes the 8040 start frame; chunks begin once
        // the device's 0040 reply is 1. Header as read here: bytes 0-31 must match, as text
        // ignoring case, the first 32 characters of Constants.JX_OTA_MARK; byte 32 is the type;
        // bytes 33-36 hold the DSP start offset, 37-40 the MCU length and 41-44 the DSP length.
        // Each 4-byte field passes through EndianUtils.Little2BigEndian before it is parsed as
        // hex.
        LogUtils.getInstance().logd(TAG, "firmwareStartUpdate length:" + length);
        // Cleared first so that an earlier cancel does not block this update's replies.
        cancelUpdateFlag =false;
        BindConfig config = mBleDevices.get(address.toLowerCase());

        if (!BleManager.getInstance().isBlueEnable()) {
            callBack.onFail("1", "请打开手机蓝牙");
            return;
        }

        if (config == null || config.getBleDevice() == null) {
            callBack.onFail("1", "未发现设备");
            return;
        }
        // 判断设备是否连接上；
        if (!isDeviceConnect(address)) {
            callBack.onFail("3", "设备未连接");
            return;
        }

        // The path comes from setOtaFilePath, and every later chunk read uses this copy, including
        // reads for the MCU part after the DSP part.
        currentOtaFilePath = config.getOtaPath();
        this.mFirmwareVersionCallBack = callBack;
        this.firmwareVersion = firmwareVersion;

        // 获取校验头的前32个字节
        String ota_file_mark = HexUtil.convertHexToString(FileUtils.readFirmwareFile(mContext, currentOtaFilePath, 0L, 32));
        LogUtils.getInstance().logd(TAG, "ota_file_mark:" + ota_file_mark);
        if (TextUtils.isEmpty(ota_file_mark) || !ota_file_mark.equalsIgnoreCase(Constants.JX_OTA_MARK.substring(0, 32))) {
            callBack.onFail("11", "升级文件类型不匹配");
            return;
        }
        // 获取32－33的更新状态，读取一个字节的数据
        updateType = Integer.valueOf(FileUtils.readFirmwareFile(mContext, currentOtaFilePath, 32L, 1));
        LogUtils.getInstance().logd(TAG, "updateType:" + updateType);
        // The one byte read is parsed as a decimal number, so "01" gives 1 and "02" gives 2. These
        // are the only accepted types, and any other number fails with code 5. Type 1 reads only
        // the MCU length; type 2 also reads the DSP length and start offset.
        if (updateType == 1) {
            // 获取文件的数据长度
            String mcuStr = EndianUtils.Little2BigEndian(FileUtils.readFirmwareFile(mContext, currentOtaFilePath, 37L, 4));
            fileOtaLength = Long.valueOf(mcuStr, 16);
        } else if (updateType == 2) {
            String mcuStr = EndianUtils.Little2BigEndian(FileUtils.readFirmwareFile(mContext, currentOtaFilePath, 37L, 4));
            fileOtaLength = Long.valueOf(mcuStr, 16);
            LogUtils.getInstance().logd(TAG, "mcuStr:" + mcuStr + " fileOtaLength:" + fileOtaLength);
            //41,即DSP 数据长度
            String dspLengthStr = EndianUtils.Little2BigEndian(FileUtils.readFirmwareFile(mContext, currentOtaFilePath, 41L, 4));
            fileDspLength = Long.valueOf(dspLengthStr, 16);
            //33,即dsp开始下标
            String dspStartIndexStr = EndianUtils.Little2BigEndian(FileUtils.readFirmwareFile(mContext, currentOtaFilePath, 33L, 4));
            dspStartIndex = Long.valueOf(dspStartIndexStr, 16);
        } else {
            callBack.onFail("5", "参数不合法");
            return;
        }

        // The start frame announces the MCU length for type 1 and the DSP length for type 2, since
        // the DSP part is sent first; the MCU part is announced later by the 0041 handler.
        String startUpdatePlayLoad;
        if (updateType == 1)
            startUpdatePlayLoad = PlayLoadUtils.startUpdate(updateType, firmwareVersion, fileOtaLength + "", config.getSessionKey());
        else {
            startUpdatePlayLoad = PlayLoadUtils.startUpdate(updateType, firmwareVersion, fileDspLength + "", config.getSessionKey());
        }


        LogUtils.getInstance().logd(TAG, "startUpdatePlayLoad:" + startUpdatePlayLoad);

        writeOtaValue(address, "ffff", 1, 1, "8040", startUpdatePlayLoad);


    }




    /**
     * 取消升级
     * @param mac
     * @param callBack
     */
    @Override
    public void cancelFirmwareUpdate(String mac, IFirmwareCallBack callBack) {
        // cancelUpdateFlag is set before any check, so later replies are ignored even when the
        // cancel frame is never written. The device's 0043 reply clears the transfer state.
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        cancelUpdateFlag = true;
        if(!BleManager.getInstance().isBlueEnable()){
            callBack.onFail("1", "请打开手机蓝牙");
            return;
        }
        if(config==null || config.getBleDevice() ==null){
            callBack.onFail("1", "未发现设备");
            return;
        }
        if(!isDeviceConnect(mac)){
            callBack.onFail("3", "设备未连接");
            return;
        }
        this.mFirmwareVersionCallBack = callBack;
        String cancelPlayload = PlayLoadUtils.getCancelFirmwareUpdate(config.getSessionKey());
        LogUtils.getInstance().logd(TAG, "cancelPlayload:"+ cancelPlayload);
        writeOtaValue(mac, "ffff", 0x01, 0x01,  "8043", cancelPlayload);
    }

    /**
     * Writes a frame with no payload, count 1 and index 1. getAbilityData uses it to send a funcId
     * with code 0002.
     */
    private void writeBleAck(String address, String funcId, String type) {
        writeBleValue(address, funcId, 0x01, 0x01, type, "");
    }

    @Override
    public void galleryStart(String mac,  String dialType, String dialId,  IDialCallBack callBack) {
        // Needs setDialFilePath to have been called first, because the path and its length are
        // read from the entry.
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if(!BleManager.getInstance().isBlueEnable()){
            callBack.onFail("1", "请打开手机蓝牙");
            return;
        }
        if(config==null || config.getBleDevice() ==null){
            callBack.onFail("1", "未发现设备");
            return;
        }
        if(!isDeviceConnect(mac)){
            callBack.onFail("3", "设备未连接");
            return;
        }
        // 拿到表盘的路径
        currentDialFilePath = config.getDialPath();
        // File.length gives the size in bytes, or 0 for a file that does not exist. The same value
        // goes into the start frame and the chunk count.
        fileDialLength = new File(currentDialFilePath).length();
        this.mGalleryCallBack = callBack;
        // The start frame carries the dial length as a decimal string together with the dial id,
        // encrypted with the session key.
        String dialPlayLoad = PlayLoadUtils.getGalleryStart(this.fileDialLength + "",  dialId, config.getSessionKey());

        Log.e(TAG, "dialPlayLoad:" + dialPlayLoad + " fileDialLegth:" + fileDialLength);

        writeOtaValue(mac, "ffff", 0x01, 0x01,  "8044", dialPlayLoad);
    }

    @Override
    public void cancelScan() {
        // Stops both scanning paths: BleManager's scan and the BluetoothClient search started by
        // scanBLEDevice.
        BleManager.getInstance().cancelScan();
        if(mClient!=null){
            mClient.stopSearch();
        }
    }

    //手动获取手环功能
    @Override
    public void getAbilityData(String mac, String funcId, IGetAbilityCallback callback) {
        // Sends the given funcId with code 0002 and no payload after the usual Bluetooth, device
        // and connection checks.
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if(!BleManager.getInstance().isBlueEnable()){
            callback.onFail("1", "请打开手机蓝牙");
            return;
        }
        if(config==null || config.getBleDevice() ==null){
            callback.onFail("1", "未发现设备");
            return;
        }
        if(!isDeviceConnect(mac)){
            callback.onFail("3", "设备未连接");
            return;
        }
        this.mGetAbilityCallback = callback;
        writeBleAck(mac, funcId, "0002");
    }

    @Override
    public void sendWeather(String mac,  String weatherData, IWeatherCallback callback) {
        // Turns the weather JSON into WeatherInfo, encodes it with parseWeatherInfo, encrypts it
        // with the session key and writes it as 0066/0001. The write callback reports onSuccess
        // once the 0066/0001 frame is written.
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if(!BleManager.getInstance().isBlueEnable()){
            callback.onFail("1", "请打开手机蓝牙");
            return;
        }
        if(config==null || config.getBleDevice() ==null){
            callback.onFail("1", "未发现设备");
            return;
        }
        // An empty session key is rejected before the payload is encrypted.
        if(TextUtils.isEmpty(config.getSessionKey())){
            callback.onFail("10","秘钥为空");
            return;
        }

        if(!isDeviceConnect(mac)){
            callback.onFail("3", "设备未连接");
            return;
        }
        this.mWeatherCallback = callback;
        // A malformed JSON string, or numeric fields that do not parse in parseWeatherInfo, throw
        // out of this method to the caller.
        WeatherInfo weatherInfo = ConvertJSON.fromJson(weatherData, WeatherInfo.class);


        String playload =  PlayLoadUtils.setWeather(parseWeatherInfo( weatherInfo),config.getSessionKey());

        // Writes to the MAC stored in the config, not the caller's string.
        writeBleValue(config.getMac(),"0066", 0x01, 0x01, "0001", playload);

    }

    @Override
    public boolean setOtaFilePath(String mac, String filePath, String fileLength) {
        // Stores the firmware path and length on a scanned entry for firmwareStartUpdate to use.
        // Returns false for an empty mac or path or for an unknown device. Like setDialFilePath,
        // it also overwrites the pid with Constants.DEVICE_PID.
        if(TextUtils.isEmpty(mac)){
            LogUtils.getInstance().logd(TAG, "MAC为空");
            return false;
        }
        if(TextUtils.isEmpty(filePath)){
            LogUtils.getInstance().logd(TAG, "filePath为空");
            return false;
        }
        LogUtils.getInstance().logd(TAG, "setOtaFilePath:mBleDevices:"+new Gson().toJson(mBleDevices));
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if(config == null){
            LogUtils.getInstance().logd(TAG, "config为空");
            return  false;
        }
        config.setMac(mac.toLowerCase());
        config.setPid(String.valueOf(Constants.DEVICE_PID));
        config.setOtaPath(filePath);
        config.setFileOtaLength(fileLength);
        mBleDevices.put(mac.toLowerCase(), config);

        return  true;
    }

    @Override
    public boolean setDialFilePath(String mac, String filePath) {
        // Stores the dial file path read later by galleryStart. Returns false for an empty mac or
        // path or when no entry exists for the lowercased MAC.
        if(TextUtils.isEmpty(mac)){
            LogUtils.getInstance().logd(TAG, "MAC为空");
            return false;
        }

        if(TextUtils.isEmpty(filePath)){
            LogUtils.getInstance().logd(TAG, "filePath为空");
            return false;
        }
        LogUtils.getInstance().logd(TAG, "setDialFilePath:mBleDevices:"+new Gson().toJson(mBleDevices));
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if(config == null){
            LogUtils.getInstance().logd(TAG, "config为空");
            return  false;
        }
        config.setMac(mac.toLowerCase());
        config.setPid(String.valueOf(Constants.DEVICE_PID));
        config.setDialPath(filePath);
        mBleDevices.put(mac.toLowerCase(), config);

        return  true;
    }

    @Override
    public boolean deleteFile(String mac, String filePath) {
        if(TextUtils.isEmpty(mac)){
            LogUtils.getInstance().logd(TAG, "MAC为空");
            return false;
        }
        if(TextUtils.isEmpty(filePath)){
            LogUtils.getInstance().logd(TAG, "filePath为空");
            return false;
        }
        File file = new File(filePath);
        // Returns whether delete() removed the file; false when it did not exist.
        if(file.exists()){
            return file.delete();
        }else{
            return false;
        }

    }

    // 将天气信息编码为十六进制字符串，缺失的字段以 FF 填充
    private String parseWeatherInfo(WeatherInfo info){

        // Builds the weather payload as hex text. Each Weather entry contributes eight fields in
        // order: condition code, temperature, day temperature, night temperature, humidity, AQI,
        // UV index and wind level. Each Condition entry then adds its temperature and condition
        // code. Last comes the zone name, or the city name when the zone is empty, as hex.
        StringBuffer buffer  = new StringBuffer();
        List<Weather> weathers = info.getWeathers();
        List<Condition> conditions = info.getConditions();

        if(weathers != null && weathers.size()>0){
            int size = weathers.size();
            for(int i=0; i<size; i++){

                if(!TextUtils.isEmpty(weathers.get(i).getCondition())){
                    String conditionCode = WeatherUtils.WEATHER_CON.get(weathers.get(i).getCondition());
                    if(TextUtils.isEmpty(conditionCode)){
                        buffer.append("FF");
                    }else{
                        buffer.append(conditionCode);
                    }

                }else{
                    buffer.append("FF");
                }

                if(!TextUtils.isEmpty(weathers.get(i).getTemp())){

                    // Temperatures are offset by 100 before encoding, so -5 becomes 95 (0x5F) and
                    // 25 becomes 125 (0x7D). A value that is not numeric throws
                    // NumberFormatException out to the caller of sendWeather.
                    String tempHex = HexUtil.parseInt2HexString(Integer.valueOf(weathers.get(i).getTemp())+100);
                    tempHex = PlayLoadUtils.addZeroForNum(tempHex, 2);
                    buffer.append(tempHex );
                }else{
                    buffer.append("FF");
                }

                if(!TextUtils.isEmpty(weathers.get(i).getTempDay())){

                    String tempDay = HexUtil.parseInt2HexString(Integer.valueOf(weathers.get(i).getTempDay())+100);
                    tempDay = PlayLoadUtils.addZeroForNum(tempDay, 2);
                    buffer.append(tempDay);
                }else{
                    buffer.append("FF");
                }

                if(!TextUtils.isEmpty(weathers.get(i).getTempNight())){

                    String tempNight = HexUtil.parseInt2HexString(Integer.valueOf(weathers.get(i).getTempNight())+100);
                    tempNight = PlayLoadUtils.addZeroForNum(tempNight, 2);
                    buffer.append(tempNight);
                }else{
                    buffer.append("FF");
                }


                if(!TextUtils.isEmpty(weathers.get(i).getHumidity())){

                    // Humidity, AQI, UV index and wind level are encoded without an offset.
                    String humidity = HexUtil.parseInt2HexString(Integer.valueOf(weathers.get(i).getHumidity())+0);
                    humidity = PlayLoadUtils.addZeroForNum(humidity, 2);
                    buffer.append(humidity);
                }else{
                    buffer.append("FF");
                }


                if(!TextUtils.isEmpty(weathers.get(i).getAqi())){

                    String aqi = HexUtil.parseInt2HexString(Integer.valueOf(weathers.get(i).getAqi())+0);
                    aqi = PlayLoadUtils.addZeroForNum(aqi, 2);
                    buffer.append(aqi);
                }else{
                    buffer.append("FF");
                }

                if(!TextUtils.isEmpty(weathers.get(i).getUvi())){

                    String uvi = HexUtil.parseInt2HexString(Integer.valueOf(weathers.get(i).getUvi())+0);
                    uvi = PlayLoadUtils.addZeroForNum(uvi, 2);
                    buffer.append(uvi);
                }else{
                    buffer.append("FF");
                }


                if(!TextUtils.isEmpty(weathers.get(i).getWindLevel())){

                    // A range such as "3-4" is encoded by its lower bound, 3.
                    if(weathers.get(i).getWindLevel().contains("-")){
                        String[] windLevels =  weathers.get(i).getWindLevel().split("-");
                        String windLevel = HexUtil.parseInt2HexString(Integer.valueOf(windLevels[0])+0);
                        windLevel = PlayLoadUtils.addZeroForNum(windLevel, 2);
                        buffer.append(windLevel);
                    }else{
                        String windLevel = HexUtil.parseInt2HexString(Integer.valueOf(weathers.get(i).getWindLevel())+0);
                        windLevel = PlayLoadUtils.addZeroForNum(windLevel, 2);
                        buffer.append(windLevel);
                    }

                }else{
                    buffer.append("FF");
                }
            }
        }

        if(conditions!=null && conditions.size()>0){
            int size = conditions.size();
            for(int i=0; i<size; i++){
                if(!TextUtils.isEmpty(conditions.get(i).getTemp())){
                    String conTemp = HexUtil.parseInt2HexString(Integer.valueOf(conditions.get(i).getTemp())+100);
                    conTemp = PlayLoadUtils.addZeroForNum(conTemp, 2);
                    buffer.append(conTemp );
                }else{
                    buffer.append("FF");
                }
                if(!TextUtils.isEmpty(conditions.get(i).getCondition())){
                    String conditionCode = WeatherUtils.WEATHER_CON.get(conditions.get(i).getCondition());
                    if(TextUtils.isEmpty(conditionCode)){
                        buffer.append("FF");
                    }else{
                        buffer.append(conditionCode);
                    }
                }else{
                    buffer.append("FF");
                }
            }
        }


        String zoneName = info.getZoneName();
        String cityName = info.getCityName();
        String hexCity ;
        if(!TextUtils.isEmpty(zoneName)){
            hexCity = HexUtil.unicodeToHexStr(zoneName);
        }else{
            hexCity = HexUtil.unicodeToHexStr(cityName);
        }


        LogUtils.getInstance().logd(TAG, "parseWeather: hexCity:"+hexCity);


        if(TextUtils.isEmpty(hexCity)){
            // When neither name gives any hex text, a fixed run of F characters stands in the
            // place-name position.
            buffer.append("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
        }else{
            buffer.append(hexCity);
        }


        LogUtils.getInstance().logd(TAG, "parseWeatherInfo:"+buffer.toString());

        return buffer.toString();


    }


    // 设置手环的时间格式
    @Override
    public void setTimeFormat(String mac, String format, CommonCallback callback){

        // Writes the time format as 005f/0001. Success can be reported twice: once from the write
        // callback when the 005f/0001 frame completes, and once from the device's 005f/0003 reply.
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if(!BleManager.getInstance().isBlueEnable()){
            callback.failed("1", "未开启蓝牙");
            return;
        }

        if(config==null || config.getBleDevice() ==null){
            callback.failed("2", "未找到设备");
            return;
        }

        if(!isDeviceConnect(mac)){
            callback.failed("3", "设备未连接");
            return;
        }

        this.mCommonCallback = callback;
        String timeFormatPlayLoad = PlayLoadUtils.setTimeFormat(format, config.getSessionKey());
        LogUtils.getInstance().logd(TAG, "timeFormatPlayLoad:"+timeFormatPlayLoad);
        writeBleValue(mac,"005f", 0x01, 0x01, "0001", timeFormatPlayLoad);
    }

    /**
     * 来电接听开关
     * @param mac
     * @param flag
     * @param callback
     */
    @Override
    public void setCallRemind(String mac, Boolean flag, CommonCallback callback) {
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if(!BleManager.getInstance().isBlueEnable()){
            callback.failed("1", "未开启蓝牙");
            return;
        }
        if(config==null || config.getBleDevice() ==null){
            callback.failed("2", "未找到设备");
            return;
        }
        LogUtils.getInstance().logd(TAG, "mac:" + mac + " flag:" + flag);
        if(config == null){
            LogUtils.getInstance().logd(TAG, "config为空");
            return ;
        }
        // Only stores the flag; nothing is sent to the device, and the callback gets success.
        config.setCallRemindFlag(flag);
        // sendCallMessage reads this flag for the device in mConnectMac to decide whether calls
        // are forwarded.
        mBleDevices.put(mac.toLowerCase(), config);
        callback.succes(1);
    }

    /**
     * 来电提醒
     * @param callerName
     * @param phoneNumber
     */
    public void sendCallMessage(String callerName, String phoneNumber){

        // Forwards an incoming call to the device in mConnectMac as 0064/0001, only when that
        // entry's call-remind flag is on. Every failed check returns silently, as there is no
        // callback.
        LogUtils.getInstance().logd(TAG, "sendCallMessage phoneNumber:"+phoneNumber);

        if(TextUtils.isEmpty(mConnectMac)){
            return;
        }

        BindConfig config = mBleDevices.get(mConnectMac.toLowerCase());

        if(!BleManager.getInstance().isBlueEnable()){
            return ;
        }

        if(config==null || config.getBleDevice() ==null){
            return ;
        }

        if(!isDeviceConnect(mConnectMac)){
            return ;
        }

        LogUtils.getInstance().logd(TAG, "sendCallMessage config.isCallRemindFlag():"+config.isCallRemindFlag());

        if(config.isCallRemindFlag()){
            String playload = PlayLoadUtils.setPhoneNumber(phoneNumber, callerName, config.getSessionKey());
            LogUtils.getInstance().logd(TAG, "phonePlayLoad:"+playload);
            writeBleValue(mConnectMac,"0064", 0x01, 0x01, "0001", playload);
        }

    }

    // 查找设备
    @Override
    public void findDevice(String mac, CommonCallback callback){
        // Writes 005d/0001 with no payload. Success comes from the device's 005d/0003 reply in
        // openNotify.
        BindConfig config = mBleDevices.get(mac.toLowerCase());
        if(!BleManager.getInstance().isBlueEnable()){
            callback.failed("1", "未开启蓝牙");
            return;
        }

        if(config==null || config.getBleDevice() ==null){
            callback.failed("2", "未找到设备");
            return;
        }

        if(!isDeviceConnect(mac)){
            callback.failed("3", "设备未连接");
            return;
        }
        this.mCommonCallback = callback;

        LogUtils.getInstance().logd(TAG, "findDevice mac:"+mac);
        writeBleValue(mac,"005d", 0x01, 0x01, "0001", "");
    }




    @Override
    public void setDailyTarget(String stepTarget, String distanceTarget, String calorieTarget, CommonCallback callback) {
        // Uses mConnectMac. The targets are sent as 005e/0001, and the device's 005e/0003 reply
        // reports succes(1).
        if (TextUtils.isEmpty(mConnectMac)) {
            callback.failed("2", "未找到设备");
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
        //校验连接的状态
        if (!isDeviceConnect(mConnectMac)) {
            callback.failed("3", "设备未连接");
            return;
        }
        //设置目标数据
        mCommonCallback = callback;
        String targetPayload = PlayLoadUtils.setSportTarget(stepTarget, distanceTarget, calorieTarget, bindConfig.getSessionKey());
        LogUtils.getInstance().logd(TAG, "targetPlayload:" + targetPayload);
        writeBleValue(mConnectMac, "005e", 1, 1, "0001", targetPayload);
    }

    /**
     * True only when Bluetooth is on, a device has been connected through connectBleDevice and
     * BleManager still reports that device as connected.
     */
    @Override
    public boolean isDeviceConnecting() {
        //1.检查蓝牙状态是否正常开启
        if (!BleManager.getInstance().isBlueEnable()) {
            return false;
        }
        //2.检查当前设备是否已经连接
        if (TextUtils.isEmpty(mConnectMac)) {
            return false;
        }
        LogUtils.getInstance().logd(TAG, "mConnectMac:" + mConnectMac);
        return BleManager.getInstance().isConnected(MacUtils.formatMac(mConnectMac).toUpperCase());
    }

    @Override
    public List<BleDevice> getAllConnectedDevice() {
        return BleManager.getInstance().getAllConnectedDevice();
    }

    @Override
    public void getBattery(String connectMac, CommonCallback callback) {
        // Queries with 005c/0002. The reply arrives as 005c/0001 in openNotify, which reports a
        // battery event and acknowledges it.
        BindConfig bindConfig = mBleDevices.get(connectMac.toLowerCase());
        if (!BleManager.getInstance().isBlueEnable()) {
            callback.failed("1", "未开启蓝牙");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callback.failed("2", "未找到设备");
            return;
        }
        //校验连接的状态
        if (!isDeviceConnect(connectMac)) {
            callback.failed("3", "设备未连接");
            return;
        }
        mCommonCallback = callback;
        writeBleValue(connectMac, "005c", 1, 1, "0002", "");
    }

    @Override
    public void openOrCloseCamera(String connectMac, String open, CommonCallback callback) {
        // Writes 005a/0001 with the open flag, and the device's 005a/0003 reply confirms it. A
        // later 005a/0001 push carrying "03" fires the shutter event.
        BindConfig bindConfig = mBleDevices.get(connectMac.toLowerCase());
        if (!BleManager.getInstance().isBlueEnable()) {
            callback.failed("1", "未开启蓝牙");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callback.failed("2", "未找到设备");
            return;
        }
        //校验连接的状态
        if (!isDeviceConnect(connectMac)) {
            callback.failed("3", "设备未连接");
            return;
        }
        mCommonCallback = callback;
        String openCameraPayload = PlayLoadUtils.setOpenOrCloseCamera(open, bindConfig.getSessionKey());
        writeBleValue(connectMac, "005a", 1, 1, "0001", openCameraPayload);
    }

    /**
     * Plays 30 cycles of a 200 ms pause followed by 2000 ms of vibration, 66 seconds in all, once
     * (repeat index -1). From API 21 the vibration also carries alarm-usage audio attributes.
     */
    private void startVibrate(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM).build();
            mVibrator.vibrate(new long[]{200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000,
                            200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000,
                            200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000,
                            200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000,
                            200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000,
                            200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000},
                    -1, audioAttributes);
        } else {
            mVibrator.vibrate(new long[]{200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000,
                    200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000,
                    200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000,
                    200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000,
                    200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000,
                    200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000}, -1);
        }
    }

    /**
     * Stops only a vibration started by startVibrate, then drops the Vibrator so that a second
     * call does nothing.
     */
    private void cancelVibrate(Context context) {
        if (mVibrator != null && mVibrator.hasVibrator()) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }

    @Override
    public boolean isNotificationOpenning() {
        // Reads the secure setting that lists enabled notification listeners and checks that it
        // names WatchNotificationService. An empty or missing setting counts as not enabled.
        String listeners = Settings.Secure.getString(mContext.getContentResolver(), "enabled_notification_listeners");
        LogUtils.getInstance().logd(TAG, "openNoticeListener listeners:" + listeners);
        if (TextUtils.isEmpty(listeners)) {
            return false;
        } else {
            if (!listeners.contains(WatchNotificationService.class.getName())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void openNotification() {
        // Opens the system notification-listener settings screen. FLAG_ACTIVITY_NEW_TASK is needed
        // because mContext may be a non-Activity context.
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(localIntent);
    }

    /**
     * Writes the switch and time on 0060 or 0061 with code 0001, and the device's 0003 reply with
     * that id reports succes(1).
     */
    @Override
    public void sendSedenWaterReminder(String bleMac, String sedenWater, boolean startOpen, String reminderTime, CommonCallback callback) {
        //1.校验数据
        BindConfig bindConfig = mBleDevices.get(bleMac.toLowerCase());
        if (!BleManager.getInstance().isBlueEnable()) {
            callback.failed("1", "未开启蓝牙");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callback.failed("2", "未找到设备");
            return;
        }
        //校验连接的状态
        if (!isDeviceConnect(bleMac)) {
            callback.failed("3", "设备未连接");
            return;
        }
        //2.发送指令
        mCommonCallback = callback;
        String sedenAndWaterPlayLoad = PlayLoadUtils.sedenAndWaterPlayLoad(startOpen, reminderTime, bindConfig.getSessionKey());

        //除喝水提醒外均按久坐提醒发送
        String handleNumber = "0060";
        if (sedenWater.trim().equalsIgnoreCase("sedentary")) {
            //久坐提醒
            handleNumber = "0060";
        } else if (sedenWater.trim().equalsIgnoreCase("waterRemind")) {
            //喝水提醒
            handleNumber = "0061";
        }
        writeBleValue(bleMac, handleNumber, 1, 1, "0001", sedenAndWaterPlayLoad);
    }

    @Override
    public void setUserInfo(String connectMac, String sex, String nickName, String age, String height, CommonCallback callback) {
        // Uses mConnectMac rather than connectMac. The 0095 payload is confirmed by the device's
        // 0095/0002 frame.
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
        //校验连接的状态
        if (!isDeviceConnect(mConnectMac)) {
            callback.failed("3", "设备未连接");
            return;
        }
        //设置用户信息
        mCommonCallback = callback;
        String userInfoPlayload = PlayLoadUtils.setUserInfo(sex, nickName,
                age, height, bindConfig.getSessionKey());
        LogUtils.getInstance().logd(TAG, "userInfoPlayload:" + userInfoPlayload);
        writeBleValue(mConnectMac, "0095", 1, 1, "0001", userInfoPlayload);
    }

    @Override
    public void saveUserConfig(Context context, String userId) {
        // Runs the DAO call directly on the calling thread, unlike the key writes above, which run
        // on the io scheduler.
        UserConfig userConfig = new UserConfig();
        userConfig.setUserId(userId);
        AppDatabase.getInstance(context).getUserConfigDao().saveUserConfig(userConfig);
    }

    @Override
    public void updateUserConfig(Context context, String type, boolean isOpen, String userId) {
        // Each known type string updates one column for the user, and an unknown type updates
        // nothing. type is trimmed, so it must not be null.
        if ("switch".equalsIgnoreCase(type.trim())) {
            AppDatabase.getInstance(context).getUserConfigDao().updateSwitchOn(isOpen, userId);
        } else if ("mms".equalsIgnoreCase(type.trim())) {
            AppDatabase.getInstance(context).getUserConfigDao().updateMmsOn(isOpen, userId);
        } else if ("wechat".equalsIgnoreCase(type.trim())) {
            AppDatabase.getInstance(context).getUserConfigDao().updateWeChatOn(isOpen, userId);
        } else if ("qq".equalsIgnoreCase(type.trim())) {
            AppDatabase.getInstance(context).getUserConfigDao().updateQqOn(isOpen, userId);
        } else if ("mail".equalsIgnoreCase(type.trim())) {
            AppDatabase.getInstance(context).getUserConfigDao().updateEmailOn(isOpen, userId);
        } else if ("alipay".equalsIgnoreCase(type.trim())) {
            AppDatabase.getInstance(context).getUserConfigDao().updateAlipayOn(isOpen, userId);
        } else if ("rimet".equalsIgnoreCase(type.trim())) {
            AppDatabase.getInstance(context).getUserConfigDao().updateRimetOn(isOpen, userId);
        } else if ("taobao".equalsIgnoreCase(type.trim())) {
            AppDatabase.getInstance(context).getUserConfigDao().updateTaobaoOn(isOpen, userId);
        } else if ("other".equalsIgnoreCase(type.trim())) {
            AppDatabase.getInstance(context).getUserConfigDao().updateOtherOn(isOpen, userId);
        } else if ("callRemind".equalsIgnoreCase(type.trim())) {
            AppDatabase.getInstance(context).getUserConfigDao().updateCallRemind(isOpen, userId);
        } else if ("timeFormat".equalsIgnoreCase(type.trim())) {
            AppDatabase.getInstance(context).getUserConfigDao().updateTimeFormat(isOpen, userId);
        } else if ("sedentary".equalsIgnoreCase(type.trim())) { //久坐提醒
            AppDatabase.getInstance(context).getUserConfigDao().updateSedentaryRemind(isOpen, userId);
        } else if ("waterRemind".equalsIgnoreCase(type.trim())) { //喝水提醒
            AppDatabase.getInstance(context).getUserConfigDao().updateWaterRemind(isOpen, userId);
        } else if ("disturbMode".equalsIgnoreCase(type.trim())) { //免打扰模式
            AppDatabase.getInstance(context).getUserConfigDao().updateDisturbMode(isOpen, userId);
        } else if ("heartRateDetect".equalsIgnoreCase(type.trim())) {
            AppDatabase.getInstance(context).getUserConfigDao().updateHeartRateDetect(isOpen, userId);
        } else if ("oxygenDetect".equalsIgnoreCase(type.trim())) {
            AppDatabase.getInstance(context).getUserConfigDao().updateOxygenDetect(isOpen, userId);
        }
    }

    @Override
    public UserConfig getUserConfig(Context context, String userId) {
        return AppDatabase.getInstance(context).getUserConfigDao().getUserConfig(userId);
    }

    @Override
    public void setAlarmClock(String connectMac, List<AlarmClockConfig> alarmClockConfigList, CommonCallback callback) {
        // Writes the whole alarm list as 0063/0001. getAlarmClock's 0063/0002 query is answered by
        // a 0063/0001 push that openNotify decodes into a ClockEvent.
        BindConfig bindConfig = mBleDevices.get(connectMac.toLowerCase());
        if (!BleManager.getInstance().isBlueEnable()) {
            callback.failed("1", "未开启蓝牙");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callback.failed("2", "未找到设备");
            return;
        }
        //校验连接的状态
        if (!isDeviceConnect(connectMac)) {
            callback.failed("3", "设备未连接");
            return;
        }
        mCommonCallback = callback;
        String alarmClockPayload = PlayLoadUtils.setAlarmClockData(alarmClockConfigList, bindConfig.getSessionKey());
        writeBleValue(connectMac, "0063", 1, 1, "0001", alarmClockPayload);
    }


    @Override
    public DeviceConfig getDeviceConfig(Context context, String deviceMac) {
        // Reads the stored row on the calling thread, unlike checkDbStoreK1, which delivers its
        // result asynchronously.
        return AppDatabase.getInstance(context).getDeviceConfigDao().getDeviceConfigs(deviceMac);
    }

    @Override
    public void switchDisturbMode(String connectMac, boolean isTurnOn, CommonCallback callback) {
        // Writes 0099/0001, and the device's 0099/0003 reply confirms it.
        BindConfig bindConfig = mBleDevices.get(connectMac.toLowerCase());
        if (!BleManager.getInstance().isBlueEnable()) {
            callback.failed("1", "未开启蓝牙");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callback.failed("2", "未找到设备");
            return;
        }
        //校验连接的状态
        if (!isDeviceConnect(connectMac)) {
            callback.failed("3", "设备未连接");
            return;
        }
        mCommonCallback = callback;
        String disturbModePayload = PlayLoadUtils.setDisturbPlayLoad(isTurnOn, bindConfig.getSessionKey());
        writeBleValue(connectMac, "0099", 1, 1, "0001", disturbModePayload);
    }

    @Override
    public void resetDevice(String connectMac, CommonCallback callback) {
        // Writes 009a/0001, and the device's 009a/0003 reply confirms it.
        BindConfig bindConfig = mBleDevices.get(connectMac.toLowerCase());
        if (!BleManager.getInstance().isBlueEnable()) {
            callback.failed("1", "未开启蓝牙");
            return;
        }
        if (bindConfig == null || bindConfig.getBleDevice() == null) {
            callback.failed("2", "未找到设备");
            return;
        }
        //校验连接的状态
        if (!isDeviceConnect(connectMac)) {
            callback.failed("3", "设备未连接");
            return;
        }
        //复位手环
        mCommonCallback = callback;
        String reset = PlayLoadUtils.resetDevicePlayLoad(bindConfig.getSessionKey());
        writeBleValue(connectMac, "009a", 1, 1, "0001", reset);
    }

    @Override
    public void healthFunction(String connectMac, String healthType, boolean isStart, String type, CommonCallback callback) {
        // Uses mConnectMac. Writes 009b/0001 carrying the health type, switch and type; the
        // 009b/0003 reply reports succes(1).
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
        //校验连接的状态
        if (!isDeviceConnect(mConnectMac)) {
            callback.failed("3", "设备未连接");
            return;
        }
        //健康功能（实时心率检测开关、血氧检测开关）
        mCommonCallback = callback;
        String health = PlayLoadUtils.healthFunctionPlayLoad(healthType, isStart, type, bindConfig.getSessionKey());
        writeBleValue(mConnectMac, "009b", 1, 1, "0001", health);
    }

    @Override
    public void setPhoneSportData(long timestamp, long currentTime, String deviceTime, long step, long distance, long calorie, CommonCallback callback) {
        // Uses mConnectMac and writes the phone's sport totals as 0057/0001.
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
        //校验连接的状态
        if (!isDeviceConnect(mConnectMac)) {
            callback.failed("3", "设备未连接");
            return;
        }
        //写入手机运动数据
        mCommonCallback = callback;
        String phoneData = PlayLoadUtils.setPhoneSportData(timestamp, currentTime, deviceTime, step, distance, calorie, bindConfig.getSessionKey());
        writeBleValue(mConnectMac, "0057", 1, 1, "0001", phoneData);
    }



    @Override
    public void getParamSetting(String paramType, final CommonCallback callback) {
        // Maps paramType to a query id: motionTarget to 005e, timeFormat to 005f, disturbMode to
        // 0099, sedentary to 0060, waterRemind to 0061, and the three detection types to 009b.
        // Replies arrive as 0001 frames of that id, which openNotify decodes, passes to
        // callbackData and acknowledges.
        if (TextUtils.isEmpty(mConnectMac)) {
            callback.failed("2", "设备地址为空");
            return;
        }
        if (!BleManager.getInstance().isBlueEnable()) {
            callback.failed("1", "未开启蓝牙");
            return;
        }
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
        mCommonCallback = callback;
        //0x005e 获取运动目标、0x005f 获取时间制式、0x0060 获取久坐提醒、0x0061 获取喝水提醒
        //0x0099 获取勿扰设置、0x009b 获取心率、血氧、运动步数开关
        String funcID = "";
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
        // Only 009b carries a payload, built by getHealthData from paramType; the other ids are
        // sent with an empty payload.
        if (funcID.equalsIgnoreCase("009b")) {
            String playLoad = PlayLoadUtils.getHealthData(paramType, bindConfig.getSessionKey());

            writeBleValue(mConnectMac, funcID, 1, 1, "0002", playLoad);
        }else {
            writeBleValue(mConnectMac, funcID, 1, 1, "0002", "");
        }
    }

    @Override
    public void sendCurrentTime(String mac, final CommonCallback callback) {
        // Writes the current time in seconds since the epoch (milliseconds divided by 1000) as
        // 8004, encrypted with the session key.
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
        // Clearing these means later write failures and parse errors are no longer reported to the
        // bind steps that registered them.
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

        String timeStamp = PlayLoadUtils.setTimeStamp(new Date().getTime() / 1000L, bindConfig.getSessionKey());
        LogUtils.getInstance().logd(TAG, "Normal timeStamp:" + timeStamp);
        writeBleValue(mac, "ffff", 1, 1, "8004", timeStamp);
    }

    @Override
    public void setDialChangeData(String mac, String dialId, final CommonCallback callback) {
        // Writes 009f/0001 with the dial id. getDialChangeData queries 009f/0002, which is
        // answered by a 009f/0001 push that openNotify passes to callbackData.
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
        // Connection is checked before the entry here, so an unknown device that is not connected
        // reports 3 rather than 2. sendMsgPlayLoad reads the stored flags.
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
        LogUtils.getInstance().logd(TAG, "mac:"+ mac + " type:"+ type + " onOrOff:"+ onOrOff);
        // An unrecognized type changes no flag, but the config is still logged and put back. This
        // method sends nothing to the device; the callback gets success once the flag is stored.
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
        callback.succes(1);

    }

    // 反序列化
    @Override
    public void setAllMsgSwitch(String mac, String userConfigJson, final CommonCallback callback) {
        // Copies each per-app flag and the sedentary flag from the UserConfig JSON onto the entry
        // one to one. sendMsgPlayLoad reads these flags.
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
        // The entry is written back under the lowercase key, then the callback gets success.
        mBleDevices.put(mac.toLowerCase(), bindConfig);
        callback.succes(1);
    }

    // Sends the message when the master switch and the switch of the message's app type are on
    public void sendMsgPlayLoad(String type, String title, String content) {
        // Drops the message silently on any failed check. The type picks one switch: 00 mms, 01
        // wechat, 02 qq, 03 mail, 04 alipay, 05 rimet, 06 taobao, FF other. Any other type sends
        // nothing.
        if (TextUtils.isEmpty(mConnectMac)) return;
        BindConfig bindConfig = mBleDevices.get(mConnectMac.toLowerCase());
        if (!BleManager.getInstance().isBlueEnable()) return;
        if (bindConfig == null || bindConfig.getBleDevice() == null) return;
        boolean isConnected = isDeviceConnect(mConnectMac);
        if (!isConnected) return;
        LogUtils.getInstance().logd(TAG, "sendMsgPlayLoad config.isSwitchOn:"+ bindConfig.isSwitchOn());
        if (!bindConfig.isSwitchOn()) return;
        if ("00".equals(type) && bindConfig.isMmsOn()) {
            String msgPlayLoad = PlayLoadUtils.setMsgPlayLoad(type, title, content, bindConfig.getSessionKey());
            writeBleValue(mConnectMac, "0065", 1, 1, "0001", msgPlayLoad);
        } else if ("01".equals(type) && bindConfig.isWechatOn()) {
            String msgPlayLoad = PlayLoadUtils.setMsgPlayLoad(type, title, content, bindConfig.getSessionKey());
            writeBleValue(mConnectMac, "0065", 1, 1, "0001", msgPlayLoad);
        } else if ("02".equals(type) && bindConfig.isQqOn()) {
            String msgPlayLoad = PlayLoadUtils.setMsgPlayLoad(type, title, content, bindConfig.getSessionKey());
            writeBleValue(mConnectMac, "0065", 1, 1, "0001", msgPlayLoad);
        } else if ("03".equals(type) && bindConfig.isEmailOn()) {
            String msgPlayLoad = PlayLoadUtils.setMsgPlayLoad(type, title, content, bindConfig.getSessionKey());
            writeBleValue(mConnectMac, "0065", 1, 1, "0001", msgPlayLoad);
        } else if ("04".equals(type) && bindConfig.isAlipayOn()) {
            String msgPlayLoad = PlayLoadUtils.setMsgPlayLoad(type, title, content, bindConfig.getSessionKey());
            writeBleValue(mConnectMac, "0065", 1, 1, "0001", msgPlayLoad);
        } else if ("05".equals(type) && bindConfig.isRimetOn()) {
            String msgPlayLoad = PlayLoadUtils.setMsgPlayLoad(type, title, content, bindConfig.getSessionKey());
            writeBleValue(mConnectMac, "0065", 1, 1, "0001", msgPlayLoad);
        } else if ("06".equals(type) && bindConfig.isTaobaoOn()) {
            String msgPlayLoad = PlayLoadUtils.setMsgPlayLoad(type, title, content, bindConfig.getSessionKey());
            writeBleValue(mConnectMac, "0065", 1, 1, "0001", msgPlayLoad);
        } else if ("FF".equalsIgnoreCase(type) && bindConfig.isOtherOn()) {
            String msgPlayLoad = PlayLoadUtils.setMsgPlayLoad(type, title, content, bindConfig.getSessionKey());
            writeBleValue(mConnectMac, "0065", 1, 1, "0001", msgPlayLoad);
        }
    }

    @Override
    public boolean isGpsEnabled(Context context) {
        // Checks only the GPS provider, so network location alone counts as disabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    @Override
    public void onDestory() {
        // Clears the static map, so every device must be scanned again before any command can find
        // it.
        if (!DevicesManager.mBleDevices.isEmpty()) {
            DevicesManager.mBleDevices.clear();
        }
    }

    @Override
    public void syncHeartRateData(int currentHr, int restingHr, int minRate) {
        // Silent on any failed check. Writes the three heart rate values as 00a1/0001 to
        // mConnectMac.
        if (TextUtils.isEmpty(mConnectMac)) return;
        BindConfig bindConfig = mBleDevices.get(mConnectMac.toLowerCase());
        if (!BleManager.getInstance().isBlueEnable()) return;
        if (bindConfig == null || bindConfig.getBleDevice() == null) return;
        boolean isConnected = isDeviceConnect(mConnectMac);
        if (!isConnected) return;

        String playLoad = PlayLoadUtils.syncHeartRate(currentHr, restingHr, minRate, bindConfig.getSessionKey());
        writeBleValue(mConnectMac, "00a1", 1, 1, "0001", playLoad);

    }

    @Override
    public void getAlarmClock(String mac, final CommonCallback callback) {
        // Queries with 0063/0002. The list comes back as a 0063/0001 push that openNotify
        // acknowledges and turns into a ClockEvent.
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
        // Starts the setup activity by its action string and expects a result under
        // Constants.CODE_SETUP.
        Intent startIntent = new Intent(Constants.ACTIVITY_SETUP);
        activity.startActivityForResult(startIntent, Constants.CODE_SETUP);
    }

    @Override
    public void disConnectBloodDevice(Activity activity) {
    }

    @Override
    public void checkBloodPressure(Activity activity) {
        // Starts the blood pressure activity by its action string and expects a result under
        // Constants.CODE_BLOOD_PRESSURE.
        Intent startIntent = new Intent(Constants.ACTIVITY_BLOOD_PRESSURE);
        activity.startActivityForResult(startIntent, Constants.CODE_BLOOD_PRESSURE);
    }

    public void reportBloodPressure(long systolic, long diastolic, long pulseRate, final CommonCallback callback) {
        // Uses mConnectMac and clears the bind-step callbacks as sendCurrentTime does. It encrypts
        // the reading, passes it to ReceiveValueDataUtils locally with the upload callback, and
        // then writes it as 0054/0001.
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
        ReceiveValueDataUtils.parseReceivePlayData(this.mContext, this.mConnectMac, this.curentRecvValue, bloodPressureData, bindConfig.getSessionKey(), this.mQueryDataUpLoadCallBack);
        writeBleValue(mConnectMac, "0054", 1, 1, "0001", bloodPressureData);

    }

    /**
     * Last MTU accepted in onMtuChanged, or 0 before any.
     */
    public int getmRealMtu() {
        return mRealMtu;
    }

    /**
     * From API 23 the adapter's hidden mService field is read by reflection and its getAddress
     * method invoked; older versions call BluetoothAdapter.getAddress directly. Any error is
     * logged and an empty string returned, as is a null mService.
     */
    public String getLocalAddress() {
        String addressMac = "";
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                Field field = defaultAdapter.getClass().getDeclaredField("mService");
                LogUtils.getInstance().logd(TAG, "getLocalAddres field:"+ field.getName());
                // 获取mService
                field.setAccessible(true);
                // 获取mService的值
                Object mService = field.get(defaultAdapter);
                if (mService != null) {
                    Class mServiceClass = mService.getClass();
                    Method getAddressMethod = mServiceClass.getMethod("getAddress");
                    addressMac = (String) getAddressMethod.invoke(mService);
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
        // add 0x100 so the leading bit keeps 8 digits, then drop it
        int temp = (num & 0xff) + 0x100;
        // For example, 5 gives 261, binary "100000101", and dropping the first digit leaves
        // "00000101". -1 is masked to 255, giving 511 and then "11111111".
        String binaryToStr = Integer.toBinaryString(temp);
        binaryToStr = binaryToStr.substring(1);
        return binaryToStr;
    }

    /**
     * Completion listener for normal-channel writes. It holds the manager and the frame text so
     * that it can mark the retry loop done and report the steps that complete on a finished write.
     */
    static class NormalWriteCallback extends BleWriteCallback {
        final DevicesManager outer;
        final String hexMsg;

        NormalWriteCallback(final DevicesManager outer, final String hexMsg) {
            super();
            this.outer = outer;
            this.hexMsg = hexMsg;
        }

        @Override
        public void onWriteFailure(final BleException ex) {
            // A failed write sets mSendStatus to false, which the retry predicate reads. It then
            // reports -6 to every listener that is set, because the failure cannot be tied to one
            // request.
            LogUtils.logd(DevicesManager.TAG, ex.toString());
            outer.mSendStatus = false;
            if (outer.mBindDevicesCallBack != null) {
                outer.mBindDevicesCallBack.bindFailed("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
            }
            if (outer.mSendR1AndSignCallback != null) {
                outer.mSendR1AndSignCallback.failed("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
            }
            if (outer.mSendR2CallBack != null) {
                outer.mSendR2CallBack.failed("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
            }
            if (outer.mSendAuthCallback != null) {
                outer.mSendAuthCallback.failed("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
            }
            if (outer.mAuthResultCallback != null) {
                outer.mAuthResultCallback.failed("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
            }
            if (outer.mQueryDataUpLoadCallBack != null) {
                outer.mQueryDataUpLoadCallBack.failed("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
            }
            if (outer.mFirmwareVersionCallBack != null) {
                outer.mFirmwareVersionCallBack.onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
            }
            if (outer.mGalleryCallBack != null) {
                outer.mGalleryCallBack.onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
            }
            if (outer.mGetAbilityCallback != null) {
                outer.mGetAbilityCallback.onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
            }
            if (outer.mWeatherCallback != null) {
                outer.mWeatherCallback.onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
            }
            if (outer.mCommonCallback != null) {
                outer.mCommonCallback.failed("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
            }
        }

        @Override
        public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
            LogUtils.logd(DevicesManager.TAG, "write success, current: " + current + " total: " + total + " justWrite: " + HexUtil.formatHexString(justWrite, true));
            // The written bytes are read back as a frame at the same offsets openNotify uses: id
            // at chars 6-10 and code at 18-22.
            final String dataHex = HexUtil.formatHexString(justWrite, false);
            final String value = dataHex.substring(6, 10);
            final String cmd = dataHex.substring(18, 22);
            LogUtils.logd(DevicesManager.TAG, "write success defaultValue:" + value + " cmd:" + cmd);
            // For this "ffff" branch, callbacks fire only on the last packet (current == total), so a frame
            // split into several BLE packets reports once.
            if (value.equalsIgnoreCase("ffff")) {
                if (current == total) {
                    if (dataHex.equalsIgnoreCase(this.hexMsg)) {
                        LogUtils.logd(DevicesManager.TAG, "\u6570\u636e\u53d1\u9001\u6210\u529f,\u53d6\u6d88\u91cd\u8bd5");
                        outer.mSendStatus = true;
                    }
                    // Only these steps complete on the write: 8047 for sendR1AndSign, 804a for a
                    // failed R2 check and 804d for sendAuthResult. 8049 and 804b wait for the
                    // device's reply instead.
                    if ("8047".equals(cmd)) {
                        if (outer.mSendR1AndSignCallback != null) {
                            outer.mSendR1AndSignCallback.success(true);
                        }
                    }
                    else if ("804a".equals(cmd)) {
                        if (outer.mSendR2CallBack != null) {
                            outer.mSendR2CallBack.success("true");
                        }
                    }
                    else if ("804d".equals(cmd)) {
                        if (outer.mAuthResultCallback != null) {
                            outer.mAuthResultCallback.authResult("AuthResult", true);
                        }
                    }
                    else if ("8004".equalsIgnoreCase(cmd)) {}
                }
            }
            else if (value.equalsIgnoreCase("0066")) {
                // sendWeather's success comes from this finished 0066/0001 write, as there is no
                // device reply handler for it.
                if ("0001".equalsIgnoreCase(cmd) && outer.mWeatherCallback != null) {
                    outer.mWeatherCallback.onSuccess("true");
                }
            }
            else if (value.equalsIgnoreCase("005d")) {
                if ("0002".equalsIgnoreCase(cmd) && outer.mCommonCallback != null) {
                    outer.mCommonCallback.succes(1);
                }
            }
            else if (value.equalsIgnoreCase("005f") && "0001".equalsIgnoreCase(cmd) && outer.mCommonCallback != null) {
                outer.mCommonCallback.succes(1);
            }
        }
    }

    /**
     * Completion listener for OTA-channel writes. It marks the retry loop done and turns each
     * finished chunk into a progress report.
     */
    static class OtaWriteCallback extends BleWriteCallback {
        final DevicesManager outer;
        final String hexMsg;

        OtaWriteCallback(final DevicesManager outer, final String hexMsg) {
            super();
            this.outer = outer;
            this.hexMsg = hexMsg;
        }

        @Override
        public void onWriteFailure(final BleException ex) {
            // An OTA write failure is reported only to the upload, firmware and dial listeners.
            LogUtils.logd(DevicesManager.TAG, "writeOtaData:" + ex.toString());
            outer.mSendStatus = false;
            if (outer.mQueryDataUpLoadCallBack != null) {
                outer.mQueryDataUpLoadCallBack.failed("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
            }
            if (outer.mFirmwareVersionCallBack != null) {
                outer.mFirmwareVersionCallBack.onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
            }
            if (outer.mGalleryCallBack != null) {
                outer.mGalleryCallBack.onFail("-6", "\u6570\u636e\u5199\u5165\u5931\u8d25");
            }
        }

        @Override
        public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
            LogUtils.logd(DevicesManager.TAG, "writeOtaData success, current: " + current + " total: " + total);
            final String dataHex = HexUtil.formatHexString(justWrite, false);
            final String value = dataHex.substring(6, 10);
            final String cmd = dataHex.substring(18, 22);
            LogUtils.logd(DevicesManager.TAG, "writeOtaData success defaultVaue:" + value + " cmd:" + cmd);
            LogUtils.logd(DevicesManager.TAG, "writeOtaData success dataHex:" + dataHex);
            // Progress is reported only when the last packet of a write finishes.
            if (current == total) {
                if (dataHex.equalsIgnoreCase(this.hexMsg)) {
                    LogUtils.logd(DevicesManager.TAG, "\u6570\u636e\u53d1\u9001\u6210\u529f,\u53d6\u6d88\u91cd\u8bd5");
                    outer.mSendStatus = true;
                }
                if ("8042".equalsIgnoreCase(cmd)) {
                    if (outer.mFirmwareVersionCallBack != null) {
                        // Progress spans both parts, DSP first. With a DSP of 1000, an MCU of 3000
                        // and 216-byte chunks, type 2 after chunk 2 reports 432 of 4000, and type
                        // 1 after chunk 2 reports 1000 + 432 = 1432 of 4000. The last chunk of
                        // each part reports that part's end: 1000, then 4000.
                        if (outer.currentOtaSendIntex < outer.totalOtaSendCount) {
                            if (outer.updateType == 2) {
                                outer.mFirmwareVersionCallBack.updatingProgress("updating", outer.currentOtaSendIntex * outer.firmFrameSendLen, outer.fileDspLength + outer.fileOtaLength, 0);
                            }
                            else if (outer.updateType == 1) {
                                outer.mFirmwareVersionCallBack.updatingProgress("updating", outer.fileDspLength + outer.currentOtaSendIntex * outer.firmFrameSendLen, outer.fileDspLength + outer.fileOtaLength, 0);
                            }
                        }
                        else if (outer.updateType == 2) {
                            outer.mFirmwareVersionCallBack.updatingProgress("updating", outer.fileDspLength, outer.fileDspLength + outer.fileOtaLength, 0);
                        }
                        else if (outer.updateType == 1) {
                            outer.mFirmwareVersionCallBack.updatingProgress("updating", outer.fileDspLength + outer.fileOtaLength, outer.fileDspLength + outer.fileOtaLength, 0);
                        }
                    }
                }
                else if ("8046".equalsIgnoreCase(cmd) && outer.mGalleryCallBack != null) {
                    // Dial progress counts bytes of the dial file, so chunk 3 of 216 bytes reports
                    // 648 of the file length, and the last chunk reports the full length.
                    if (outer.currentDialSendIntex < outer.totalDialSendCount) {
                        outer.mGalleryCallBack.dialUpdatingProgress("dialing", outer.currentDialSendIntex * outer.firmFrameSendLen, outer.fileDialLength, 0);
                    }
                    else {
                        outer.mGalleryCallBack.dialUpdatingProgress("dialing", outer.fileDialLength, outer.fileDialLength, 0);
                    }
                }
            }
        }
    }
}

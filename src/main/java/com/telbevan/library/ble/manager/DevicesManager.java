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
import com.telbevan.library.utils.ConvertJSON;
import com.telbevan.library.utils.FileUtils;
import com.telbevan.library.utils.HexUtil;
import com.telbevan.library.utils.LogUtils;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备管理类
 */
public class DevicesManager implements IDeviceManager {

    static final String TAG = DevicesManager.class.getSimpleName();

    private static final String NORMAL_SERVICE_UUID = "0000FFF0-0000-1000-8000-00805F9B34FB";
    private static final String CHARACTER_NORMAL_NOTIFY_UUID = "0000FFF1-0000-1000-8000-00805F9B34FB";

    private static final String CHARACTER_NOMAL_WRITE_UUID = "0000FFF2-0000-1000-8000-00805F9B34FB";

    private static final String OTA_SERVICE_UUID = "02F00000-0000-0000-0000-00000000FE0";//OTA升级服务UUID
    private static final String CHARACTER_OTA_WRITE_UUID = "02F00000-0000-0000-0000-00000000FF01";//OTA升级
    private static final String CHARACTER_OTA_NOTIFY_UUID = "02F00000-0000-0000-0000-00000000FF02";//OTA升级
    private static volatile DevicesManager instance;
    private static long MCU_START_INDEX = 0x1000;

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

    private Context mContext = null;

    private List<ScanDevice> scanLists = new CopyOnWriteArrayList<>();

    boolean mSendStatus = false;

    private Vibrator mVibrator;

    BluetoothMonitorReceiver mBluetoothMonitorReceiver;

    private String mConnectMac = null;


    public DevicesManager(Context context) {
        try {
            this.mContext = context;
            // Retries reconnecting 3 times, 5000 ms apart. The connect timeout is 20 s and the
            // per-operation timeout is 5 s.
            BleManager.getInstance().init(context);
            BleManager.getInstance()
                    .enableLog(true)
                    .setReConnectCount(3, 5000L)
                    .setConnectOverTime(20000L)
                    .setOperateTimeout(5000);
            mClient = new BluetoothClient(mContext);

            FileUtils.writeIMEI(context);

        } catch (Exception e) {
            // Any failure during setup is only logged, so the instance can exist with mClient
            // still null; scanBLEDevice would then throw on mClient.search.
            LogUtils.getInstance();
            LogUtils.logd(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only the first context passed is kept; later calls ignore their argument and return the same
     * instance.
     */
    public static synchronized DevicesManager getInstance(Context context) {
        if (instance == null) {
            instance = new DevicesManager(context);
        }
        return instance;
    }

    private boolean isFirmwareUpdating = false;

    private boolean isGallerying = false;

    int updateType = 0;

    /**
     * OTA升级和表盘升级
     */
    private long dspStartIndex = 0;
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

    int firmFrameSendLen = 0;

    private boolean cancelUpdateFlag = false;

    /**
     * 普通通道接收数据的拼包状态
     */
    private StringBuffer currentRecvBuffer = new StringBuffer();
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
    private String currentOtaRecvTotalLength = null;
    private String curentOtaRecvValue = null;
    private int curentOtaRecvCount = 0;
    private int currentOtaRecvIndex = 0;
    private String currentOtaRecvCmd = null;

    private int mtuCount = 0;
    private int mRealMtu = 0;

    private BluetoothClient mClient = null;

    int openOtaCount = 0;


    @Override
    public void scanBLEDevice(String mac, IScanCallBack callBack) {

        if (!BleManager.getInstance().isBlueEnable()) {
            LogUtils.getInstance();
            LogUtils.logd(TAG, "scanBLEDevice未开启蓝牙");
            callBack.onScanError("1", "没有开启蓝牙");
            return;
        }

        // Any search still running is stopped first, because the client runs one search at a time
        // and the old results would mix into scanLists.
        if (mClient != null) {
            mClient.stopSearch();
        }
        // Three LE rounds of 4 s each, then one classic round of 8 s. The classic results carry no
        // matching tag and are dropped in onDeviceFounded.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(4000, 3)
                .searchBluetoothClassicDevice(8000)

                .build();
        // The list is cleared before each scan, so onScanFinished reports only the devices seen in
        // this scan. mBleDevices is not cleared, so devices found earlier stay connectable.
        scanLists.clear();

        mClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
                LogUtils.getInstance();
                LogUtils.logd(TAG, "search begin");
            }

            @Override
            public void onDeviceFounded(SearchResult result) {
                // 从广播数据中解析设备名称和PID
                try {
                    Beacon beacon = new Beacon(result.scanRecord);
                    // Scanned MACs are keyed in lowercase with colons removed, e.g.
                    // "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff". Every lookup in mBleDevices
                    // lowercases its input, so callers must also pass the MAC without colons.
                    String scanMac = result.getAddress().toLowerCase().replace(":", "");//广播设备mac地址
                    String scanBeaconHex = HexUtil.formatHexString(beacon.mBytes);
                    if (TextUtils.isEmpty(scanBeaconHex))
                        return;

                    // Longer than 38 hex chars (19 bytes) is needed for the first tag window and
                    // its pid window. The second window reads up to char 50, so a record of 39 to
                    // 49 chars that matches only there makes substring throw
                    // StringIndexOutOfBoundsException, which the NumberFormatException catch does
                    // not handle.
                    if (scanBeaconHex.length() <= 38)
                        return;

                    // Offsets are hex-character positions, two per byte. Chars 18..30 are 6 bytes
                    // read as an ASCII product tag; chars 30..42 are the same tag shifted 6 bytes
                    // later, tried when the first window does not match.
                    String productId = HexUtil.convertHexToString(scanBeaconHex.substring(18, 30));
                    String productId1 = HexUtil.convertHexToString(scanBeaconHex.substring(30, 42));
                    long pid = 0;
                    if (!TextUtils.isEmpty(productId) && productId.equalsIgnoreCase("JX-IWD")) {
                        // The pid is the 4 bytes at chars 30..38, parsed as unsigned hex into a
                        // long, so "FFFFFFFF" becomes 4294967295 and cannot overflow. These bytes
                        // overlap the second tag window.
                        pid = Long.valueOf(scanBeaconHex.substring(30, 38), 16);

                        LogUtils.getInstance();
                        LogUtils.logd(TAG, "onDeviceFounded 扫描到设备：" + result.getName() + " address:" + result.getAddress());
                        LogUtils.getInstance();
                        LogUtils.logd(TAG, "onDeviceFounded " + "scanMac:" + scanMac);
                        BleDevice bleDevice = BleManager.getInstance().convertBleDevice(result.device);

                        // With no target MAC, every matching device is reported and the scan runs
                        // until it times out. With a target MAC, the scan stops at the first
                        // match, which triggers onSearchStopped and the final list callback.
                        if (TextUtils.isEmpty(mac)) {
                            combineDevice(result, scanMac, pid, bleDevice, callBack);
                        } else if (!TextUtils.isEmpty(mac) && (mac.equalsIgnoreCase(scanMac))) {
                            combineDevice(result, scanMac, pid, bleDevice, callBack);
                            mClient.stopSearch();
                        }
                    } else if (!TextUtils.isEmpty(productId1) && productId1.equalsIgnoreCase("JX-IWD")) {
                        // When the tag sits in the second window, the pid is the 4 bytes right
                        // after it, at chars 42..50.
                        pid = Long.valueOf(scanBeaconHex.substring(42, 50), 16);

                        LogUtils.getInstance();
                        LogUtils.logd(TAG, "onDeviceFounded 扫描到设备：" + result.getName() + " address:" + result.getAddress());
                        LogUtils.getInstance();
                        LogUtils.logd(TAG, "onDeviceFounded " + "scanMac:" + scanMac);
                        BleDevice bleDevice = BleManager.getInstance().convertBleDevice(result.device);
                        if (TextUtils.isEmpty(mac)) {
                            combineDevice(result, scanMac, pid, bleDevice, callBack);
                        } else if (!TextUtils.isEmpty(mac) && (mac.equalsIgnoreCase(scanMac))) {
                            combineDevice(result, scanMac, pid, bleDevice, callBack);
                            mClient.stopSearch();
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    LogUtils.getInstance();
                    LogUtils.logd(TAG, "e：" + e.getMessage());
                }
            }

            @Override
            public void onSearchStopped() {
                LogUtils.getInstance();
                LogUtils.logd(TAG, "onScanFinished:" + ConvertJSON.toJson(scanLists));
                callBack.onScanFinished(ConvertJSON.toJson(scanLists));
            }

            @Override
            public void onSearchCanceled() {

            }
        });
    }

    /**
     * Stores or overwrites the BindConfig for this MAC, so a rescan drops any R1 or UUID data
     * saved earlier for the same device. It reports each advertisement through onScanning, but
     * adds the device to scanLists only if contains() finds no equal ScanDevice.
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
        // A device must have been scanned in this process first; otherwise there is no config and
        // false is returned.
        BindConfig bindConfig1 = mBleDevices.get(mac.toLowerCase());
        if (bindConfig1 == null) {
            LogUtils.getInstance();
            LogUtils.logd(TAG, "setR1AndR1Sign config为空");
            return false;
        }
        bindConfig1.setMac(mac.toLowerCase());
        bindConfig1.setPid("391975958");
        bindConfig1.setRandom1(R1);
        bindConfig1.setRandom1Sign(r1Sign);
        mBleDevices.put(mac.toLowerCase(), bindConfig1);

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
        if (!BleManager.getInstance().isBlueEnable()) {
            return false;
        }
        Log.d(TAG, "connectBleDevice mBleDevices:" + new Gson().toJson(mBleDevices));
        BindConfig bindConfig1 = mBleDevices.get(mac.toLowerCase());
        if (bindConfig1 == null) {
            return false;
        }
        // This field is shared by all connections, so a later connect call redirects callbacks
        // from an earlier device to the new callback.
        this.mConnectCallBack = callBack;
        BleManager.getInstance().connect(bindConfig1.getBleDevice(), new BleGattCallback() {

            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                LogUtils.getInstance();
                LogUtils.logd(TAG, "onConnectFail:" + exception.getDescription());
                if (mConnectCallBack != null) {
                    mConnectCallBack.onConnectFail(bleDevice, exception);
                }
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                LogUtils.getInstance();
                LogUtils.logd(TAG, "onConnectSuccess:" + bleDevice.getMac());
                //这里去做初始化mtu
                initMtu(mac, bleDevice, 0x1ff, bindConfig1, gatt, status, callBack);

                mConnectMac =mac;
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                LogUtils.getInstance();
                LogUtils.logd(TAG, "onDisConnected,是否主动断线:" + isActiveDisConnected);

                cancelVibrate(mContext);
                if (mConnectCallBack != null) {
                    // Callers always receive false here, whatever isActiveDisConnected was.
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

        // Binding needs a live GATT connection, because the services are read from the connected
        // gatt below.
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
        List<BluetoothGattService> services = gatt.getServices();

        for (BluetoothGattService service : services) {
            String uuid = service.getUuid().toString().toUpperCase();
            LogUtils.getInstance();
            LogUtils.logd(TAG, "bindDevice uuid:" + uuid);

            // The match uses contains() on the uppercased UUID string, so the constants must be
            // uppercase. If several services match, the last one wins.
            if (uuid.contains(NORMAL_SERVICE_UUID)) {
                normalServiceUuid = uuid;
                normalGattService = service;
            }
            // This constant is 35 characters long, one hex digit short of a full UUID, so
            // contains() matches it as a prefix of the service UUID string.
            if (uuid.contains(OTA_SERVICE_UUID)) {
                otaServiceUuid = uuid;
                otaGattService = service;
            }
        }


        LogUtils.getInstance();
        LogUtils.logd(TAG, "normalServiceUUid:" + normalServiceUuid + " otaServiceUUid:" + otaServiceUuid);

        // Both the normal and the OTA service must exist; a device missing either one fails with
        // code "7".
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

        LogUtils.getInstance();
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

        LogUtils.getInstance();
        LogUtils.logd(TAG, "bindDevice: otaCharUUidWrite:" + otaCharUUidWrite + " otaCharUUidNotify:" +
                otaCharUUidNotify);

        // All four characteristics are required before anything is written into the config, so a
        // failed bind leaves the stored config unchanged.
        if (TextUtils.isEmpty(norCharUUidWrite) || TextUtils.isEmpty(norCharUUidNotify) ||
                TextUtils.isEmpty(otaCharUUidWrite) || TextUtils.isEmpty(otaCharUUidNotify)) {
            callBack.bindFailed("7", "characteristic UUID获取失败");
            return;
        }


        bindConfig.setBingServiceUUID(normalServiceUuid);
        bindConfig.setBingCharacterUUidWrite(norCharUUidWrite);
        bindConfig.setBingCharacterUUidNotify(norCharUUidNotify);

        bindConfig.setOtaServiceUUID(otaServiceUuid);
        bindConfig.setOtaCharacterUUidWrite(otaCharUUidWrite);
        bindConfig.setOtaCharacterUUidNotify(otaCharUUidNotify);
        mBleDevices.put(mac.toLowerCase(), bindConfig);

        // 开启通知
        this.mBindDevicesCallBack = callBack;
        openNotify(mac);
    }


}

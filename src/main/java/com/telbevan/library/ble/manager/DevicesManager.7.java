package com.telbevan.library.ble.manager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import com.telbevan.library.ble.bean.BindConfig;
import com.telbevan.library.ble.bean.BleDevice;
import com.telbevan.library.ble.db.AppDatabase;
import com.telbevan.library.ble.db.DeviceConfig;
import com.telbevan.library.ble.db.UserConfig;
import com.telbevan.library.ble.interfaces.CommonCallback;
import com.telbevan.library.ble.interfaces.IDeviceManager;
import com.telbevan.library.ble.service.WatchNotificationService;
import com.telbevan.library.utils.AlarmClockConfig;
import com.telbevan.library.utils.LogUtils;
import com.telbevan.library.utils.MacUtils;
import com.telbevan.library.utils.PlayLoadUtils;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 蓝牙连接管理
 * 1.设置目标数据
 * 2.查询手环当前的电量
 * 3.设置开启拍照模式
 * 4.设置久坐提醒
 * 5.设置喝水提醒
 * 6.设置用户信息
 * 7.设置闹钟
 * 8.设置免打扰模式
 * 9.复位手环
 * 10.健康功能（实时心率检测开关、血氧检测开关）
 * 11.手机运动数据
 */
public class DevicesManager implements IDeviceManager {
    public static ConcurrentHashMap<String, BindConfig> mBleDevices;
    static final String TAG;

    //配置回调,供内部使用
    CommonCallback mCommonCallback = null;
    private Context mContext = null;
    private String mConnectMac = null;

    @Override
    public void setDailyTarget(String stepTarget, String distanceTarget, String calorieTarget, CommonCallback callback) {
        // Failure codes used by every command here: "1" means Bluetooth is off, "2" means no
        // address or no bound device, "3" means the device is not connected. Callers may branch on
        // these strings.
        if (TextUtils.isEmpty(mConnectMac)) {
            callback.failed("2", "未找到设备");
            return;
        }
        // Bound devices are keyed by lowercase MAC, so every lookup lowercases first. The
        // emptiness check above must come first, or toLowerCase throws on a null mConnectMac.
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
        // Each command writes to a fixed handle with the payload built from the device's session
        // key. The payload is logged before it is written.
        writeBleValue(mConnectMac, "005e", 1, 1, "0001", targetPayload);
    }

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
        // BleManager is queried with the formatted MAC in uppercase, while mBleDevices uses
        // lowercase keys. Keep both casings when changing either side.
        return BleManager.getInstance().isConnected(MacUtils.formatMac(mConnectMac).toUpperCase());
    }

    @Override
    public List<BleDevice> getAllConnectedDevice() {
        return BleManager.getInstance().getAllConnectedDevice();
    }

    @Override
    public void getBattery(String connectMac, CommonCallback callback) {
        // connectMac must be non-null, because toLowerCase runs before any check and a null
        // address throws instead of reaching callback.failed.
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
        // The battery query sends an empty payload and a different operation code from the setter
        // commands.
        writeBleValue(connectMac, "005c", 1, 1, "0002", "");
    }

    @Override
    public void openOrCloseCamera(String connectMac, String open, CommonCallback callback) {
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
        // The payload is built with this device's session key, so it goes only to the device whose
        // BindConfig was found.
        String openCameraPayload = PlayLoadUtils.setOpenOrCloseCamera(open, bindConfig.getSessionKey());
        writeBleValue(connectMac, "005a", 1, 1, "0001", openCameraPayload);
    }

    private Vibrator mVibrator;

    private void startVibrate(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= 21) {
            // Thirty pairs of 200 ms pause and 2000 ms vibration, so one run lasts 30 × 2200 =
            // 66000 ms, about 66 s. A repeat index of -1 plays it once without looping. On API 21
            // and above it plays with alarm usage attributes.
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
            // Below API 21 there is no AudioAttributes overload, so the same 66 s pattern plays
            // without usage attributes.
            mVibrator.vibrate(new long[]{200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000,
                    200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000,
                    200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000,
                    200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000,
                    200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000,
                    200, 2000, 200, 2000, 200, 2000, 200, 2000, 200, 2000}, -1);
        }
    }

    private void cancelVibrate(Context context) {
        // The field is cleared only when the device reports a vibrator. Otherwise the reference
        // stays set, and calling this again is a no-op on null.
        if (mVibrator != null && mVibrator.hasVibrator()) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }

    @Override
    public boolean isNotificationOpenning() {
        // The setting holds the enabled listener components as one string. A substring match on
        // the service class name is enough to count access as granted, and an empty or null value
        // means no listener is enabled.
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
        Intent localIntent = new Intent();
        // This opens the system screen where the user grants notification-listener access; the app
        // cannot enable it itself. FLAG_ACTIVITY_NEW_TASK is required because mContext may be a
        // non-Activity context.
        localIntent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(localIntent);
    }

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
        // The same payload format serves both reminders; only the target handle differs.
        String sedenAndWaterPlayLoad = PlayLoadUtils.sedenAndWaterPlayLoad(startOpen, reminderTime, bindConfig.getSessionKey());

        //除喝水提醒外均按久坐提醒发送
        String handleNumber = "0060";
        // Only "waterRemind" (trimmed, case-insensitive) selects handle 0061. Any other value,
        // including unknown ones, is sent on the sedentary handle 0060. sedenWater must be
        // non-null.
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
        // The target is mConnectMac; the connectMac argument is not read here. The same holds for
        // healthFunction and setPhoneSportData.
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
        // A new record holding only the user id is saved; the other fields keep their defaults.
        UserConfig userConfig = new UserConfig();
        userConfig.setUserId(userId);
        AppDatabase.getInstance(context).getUserConfigDao().saveUserConfig(userConfig);
    }

    @Override
    public void updateUserConfig(Context context, String type, boolean isOpen, String userId) {
        // Matching is trimmed and case-insensitive. An unrecognised type writes nothing and
        // reports nothing, and a null type throws.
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
        // The whole alarm list goes out in one payload, so the device gets the full set in a
        // single write.
        String alarmClockPayload = PlayLoadUtils.setAlarmClockData(alarmClockConfigList, bindConfig.getSessionKey());
        writeBleValue(connectMac, "0063", 1, 1, "0001", alarmClockPayload);
    }


    @Override
    public DeviceConfig getDeviceConfig(Context context, String deviceMac) {
        // This reads local storage only and does not contact the device.
        return AppDatabase.getInstance(context).getDeviceConfigDao().getDeviceConfigs(deviceMac);
    }

    @Override
    public void switchDisturbMode(String connectMac, boolean isTurnOn, CommonCallback callback) {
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
        // isTurnOn is encoded into the payload; both states use the same handle.
        writeBleValue(connectMac, "0099", 1, 1, "0001", disturbModePayload);
    }

    @Override
    public void resetDevice(String connectMac, CommonCallback callback) {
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
        // Resetting reuses the common validation chain, so it is refused unless Bluetooth is on
        // and the device is bound and connected.
        writeBleValue(connectMac, "009a", 1, 1, "0001", reset);
    }

    @Override
    public void healthFunction(String connectMac, String healthType, boolean isStart, String type, CommonCallback callback) {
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
        // healthType and type are passed through unchanged to the payload builder.
        String health = PlayLoadUtils.healthFunctionPlayLoad(healthType, isStart, type, bindConfig.getSessionKey());
        writeBleValue(mConnectMac, "009b", 1, 1, "0001", health);
    }

    @Override
    public void setPhoneSportData(long timestamp, long currentTime, String deviceTime, long step, long distance, long calorie, CommonCallback callback) {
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
        // Phone-side timestamps and totals are packed with the session key and written on one
        // handle.
        String phoneData = PlayLoadUtils.setPhoneSportData(timestamp, currentTime, deviceTime, step, distance, calorie, bindConfig.getSessionKey());
        writeBleValue(mConnectMac, "0057", 1, 1, "0001", phoneData);
    }

}

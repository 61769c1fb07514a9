/*
 * Implements IAppManager as a lazily created singleton that forwards most calls: AppUtils and
 * FileUtils for version, model and IMEI, the AppDatabase exercise-config DAO, MySensorManager for
 * step sensing and LogUtils for logs. It also opens the system battery-optimization request and
 * vendor autostart screens through intents. Location is stateful: getCurrentLocation stores the
 * callback and LocationManager in fields, reports a cached fix through startPoint, then registers
 * mLocationListener, which reports each later fix through success until removeLocationListener
 * unregisters it. Because the listener reads the callback field, a second getCurrentLocation call
 * redirects all updates to the newest callback.
 */
package com.telbevan.library.ble.manager;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.telbevan.library.ble.bean.LocationConfig;
import com.telbevan.library.ble.db.AppDatabase;
import com.telbevan.library.ble.db.ExeciseConfig;
import com.telbevan.library.ble.interfaces.CommonCallback;
import com.telbevan.library.ble.interfaces.IAppManager;
import com.telbevan.library.ble.interfaces.IStepCallback;
import com.telbevan.library.ble.interfaces.LocationCallback;
import com.telbevan.library.ble.interfaces.QueryCallback;
import com.telbevan.library.ble.utils.AppUtils;
import com.telbevan.library.utils.ConvertJSON;
import com.telbevan.library.utils.FileUtils;
import com.telbevan.library.utils.LogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class AppManager implements IAppManager {
    private static final String TAG = AppManager.class.getSimpleName();
    /**
     * Holds the shared instance; getInstance is synchronized, so two concurrent first calls cannot
     * both create one.
     */
    private static volatile AppManager instance = null;

    /**
     * The context only matters on the first call, and the constructor does not keep it, so later
     * calls with any context return the same object.
     */
    public static synchronized AppManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppManager(context);
        }
        return instance;
    }

    /**
     * Public, so direct construction yields an instance separate from getInstance, with its own
     * location fields.
     */
    public AppManager(Context mContext) {
    }

    @Override
    public String getAppVersion(Context mContext) {
        return AppUtils.getAppVersionName(mContext);
    }

    @Override
    public String getIMEI(Context mContext) {
        return FileUtils.readIMEI(mContext);
    }

    @Override
    public String getSystemModel() {
        return AppUtils.getSystemModel();
    }


    @Override
    public long getAppVersionCode(Context mContext) {
        return AppUtils.getAppVersionCode(mContext);
    }

    @Override
    public void getAllConfigs(Context mContext, boolean isUpload, QueryCallback callback) {
        // The DAO query runs on the io scheduler and results return on the main thread, so
        // querySuccess and the asynchronous queryFailed both run there.
        try {
            AppDatabase.getInstance(mContext)
                    .getExeciseConfigDao()
                    .getAllConfigs(isUpload)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorComplete(e -> {
                        Log.e(TAG, new Gson().toJson(e));
                        // Returning false keeps the error in the stream, so after logging it still
                        // reaches the error consumer and queryFailed is called.
                        return false;
                    })
                    .subscribe(list -> {
                        callback.querySuccess(list);
                    }, e -> {
                        Log.e(TAG, "未发现数据库数据：" + Thread.currentThread().getName());
                        callback.queryFailed("-1", "查询失败");
                    });
        } catch (Exception e) {
            // Covers failures thrown while building or subscribing to the chain; here queryFailed
            // runs on the calling thread, not the main thread.
            Log.e(TAG, "未发现数据库数据 e：" + e.getMessage());
            callback.queryFailed("-1", "查询失败");
        }
    }

    /**
     * The update runs on the calling thread; the callback gets the number of configs given, or
     * the failure.
     */
    @Override
    public void updateExeciseDatas(Context mContext, List<ExeciseConfig> execise, CommonCallback
            callback) {
        try {
            AppDatabase.getInstance(mContext).getExeciseConfigDao().updateCongifs(execise);
            // succes sits inside the try, so an exception thrown by the callback itself also leads
            // to failed being called after succes.
            callback.succes(execise.size());
        } catch (Exception e) {
            callback.failed("-1", "更新失败");
        }
    }

    @Override
    public void deleteConfigs(Context mContext, List<ExeciseConfig> execise) {
        // No try and no callback: the delete runs on the calling thread and any DAO failure
        // propagates to the caller.
        AppDatabase.getInstance(mContext).getExeciseConfigDao().deleteAll(execise);
    }

    /**
     * 前后台跳转适配
     */
    @Override
    public void startAutomatically(Context context) {
        // A vendor autostart screen opens only when the app is not already exempt from battery
        // optimization. The brand is lower-cased first, so "HUAWEI" and "Honor" both match the
        // first branch, and an unlisted brand opens nothing.
        boolean isIgnoring = isIgnoringBatteryOptimizations(context);
        String brand = AppUtils.getDeviceBrand();
        Log.e(TAG, "runBackground: brand:" + brand);
        // An empty or null brand returns before any screen is opened.
        if (TextUtils.isEmpty(brand)) {
            return;
        }
        brand = brand.toLowerCase();
        if (!isIgnoring) {
            //白名单设置
            if (brand.equals("huawei") || brand.equals("honor")) {
                // Each try/catch falls back to the next screen when starting one throws; an
                // exception from the last option of a chain, or from a single-option brand,
                // propagates out of this method.
                try {
                    showActivity("com.huawei.systemmanager", "com.huawei.systemmanager" +
                            ".startupmgr.ui.StartupNormalAppListActivity", context);
                } catch (Exception e) {
                    showActivity("com.huawei.systemmanager", "com.huawei.systemmanager" +
                            ".optimize.bootstart.BootStartActivity", context);
                }
            } else if (brand.equals("xiaomi") || brand.equals("redmi")) {
                showActivity("com.miui.securitycenter", "com.miui.permcenter.autostart" +
                        ".AutoStartManagementActivity", context);
            } else if (brand.equals("oppo")) {
                // Each package is tried in turn until one starts without throwing; the fourth has
                // no fallback.
                try {
                    showActivity("com.coloros.phonemanager", context);
                } catch (Exception e1) {
                    try {
                        showActivity("com.oppo.safe", context);
                    } catch (Exception e2) {
                        try {
                            showActivity("com.coloros.oppoguardelf", context);
                        } catch (Exception e3) {
                            showActivity("com.coloros.safecenter", context);
                        }
                    }
                }
            } else if (brand.equals("vivo")) {
                showActivity("com.iqoo.secure", context);
            } else if (brand.equals("meizu")) {
                showActivity("com.meizu.safe", context);
            } else if (brand.equals("samsung")) {
                try {
                    showActivity("com.samsung.android.sm_cn", context);
                } catch (Exception e) {
                    showActivity("com.samsung.android.sm", context);
                }
            } else if (brand.equals("letv")) {
                showActivity("com.letv.android.letvsafe",
                        "com.letv.android.letvsafe.AutobootManageActivity", context);
            } else if (brand.equals("smartisan")) {
                showActivity("com.smartisanos.security", context);
            }
        }
    }

    /**
     * 永久后台运行保活设置
     */
    @Override
    public void runBackground(Context context) {
        //忽略电池优化权限
        requestIgnoreBatteryOptimizations(context);
    }

    /**
     * A missing PowerManager or any exception yields false, so callers treat an unknown state as
     * not exempt and go on to prompt.
     */
    private boolean isIgnoringBatteryOptimizations(Context context) {
        boolean isIgnoring = false;
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context
                    .POWER_SERVICE);
            if (powerManager != null) {
                isIgnoring = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
            }
        } catch (Exception e) {
        }
        return isIgnoring;
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestIgnoreBatteryOptimizations(Context context) {
        Log.e(TAG, "requestIgnoreBatteryOptimizations: " + isIgnoringBatteryOptimizations
                (context));
        // The exemption is queried a second time here, after the log line; the system request
        // opens only when the app is still not exempt.
        if (!isIgnoringBatteryOptimizations(context)) {
            try {
                @SuppressLint("BatteryLife") Intent intent = new Intent(Settings
                        .ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The package URI names this app as the one the request is for.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // Required when the context is not an Activity, since such contexts can only start
                // activities in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                // A failure to open the request is only printed; there is no callback to report it
                // to.
                e.printStackTrace();
            }
        }
    }

    private void showActivity(@NonNull String packageName, Context context) {
        // getLaunchIntentForPackage returns null when the package is absent or has no launch
        // activity; startActivity then throws, which is what moves the oppo and samsung chains to
        // their next package.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        context.startActivity(intent);

    }

    private void showActivity(@NonNull String packageName, @NonNull String className,
                              Context context) {
        Intent intent = new Intent();
        // An explicit component throws when that activity does not exist, which triggers the
        // huawei fallback.
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 日志统一打印
     */
    @Override
    public void reactLog(String TAG, String event) {
        // The TAG parameter shadows the class constant, so the caller's tag is the one logged.
        LogUtils.getInstance().logd(TAG, event);
    }

    @Override
    public void registerStepSensor(Context mContext, IStepCallback iCallback) {
        MySensorManager.getInstance(mContext).registerStepSensor(iCallback);
    }

    @Override
    public void unRegisterStepSensor(Context mContext, int consumerType) {
        // Takes a consumer type rather than the callback, so MySensorManager decides which
        // registration is dropped.
        MySensorManager.getInstance(mContext).unRegisterStepSensor(consumerType);
    }

    /**
     * Last fix handed out; written by getCurrentLocation and the listener, cleared by
     * removeLocationListener.
     */
    private Location betterLocation = null;

    @Override
    public void getCurrentLocation(Context context, LocationCallback locationCallback) {
        // Stored before the try so the catch can report to it; this also replaces the callback
        // that an already registered listener reports to.
        mLocationCallback = locationCallback;
        try {
            Criteria criteria;//条件对象，用于筛选部分参数的提供者
            String name;//mLocationProvider名
            //1.获得位置管理器
            if (mLocationManager == null) {
                // Created once and kept, so removeLocationListener can later unregister the
                // listener from the same manager.
                mLocationManager = (LocationManager) context.getSystemService
                        (Context.LOCATION_SERVICE);
            }
            //2.获得位置信息提供者
            criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);//设置位置精度最高
            criteria.setAltitudeRequired(true);//对海拔信息是否关注
            criteria.setBearingRequired(true);//设定是否需要方向信息
            criteria.setSpeedRequired(true);//设置是否需要速度信息
            criteria.setCostAllowed(true);//设置是否运行付费
            criteria.setPowerRequirement(Criteria.POWER_LOW);//电量要求
            // enabledOnly is true, so name can be null when no provider is enabled.
            // getLastKnownLocation then throws, and the outer catch reports the failure.
            name = mLocationManager.getBestProvider(criteria, true);

            // Without location permission this throws a SecurityException, which the outer catch
            // turns into onFail.
            Location location = mLocationManager.getLastKnownLocation(name);
            LogUtils.getInstance().logd(TAG, "getCurrentLocation provider:" + name);
            // When the chosen provider has no cached fix, the network provider's cached fix is
            // tried. If that is null too, onFail is called, but control still goes on to register
            // the listener, so success can follow a failure. Example: GPS is chosen with no cache
            // and a network fix exists; startPoint gets the network fix while later updates come
            // from GPS.
            if (location != null) {
                betterLocation = location;
                // Only altitude, latitude, longitude, speed and bearing are copied; the same
                // five-field copy appears for the network fix and in the listener, so a new field
                // must be added in all three places.
                LocationConfig locationConfig = new LocationConfig();
                locationConfig.setmAltitude(betterLocation.getAltitude());
                locationConfig.setmLatitude(betterLocation.getLatitude());
                locationConfig.setmLongitude(betterLocation.getLongitude());
                locationConfig.setmSpeed(betterLocation.getSpeed());
                locationConfig.setmBearing(betterLocation.getBearing());
                LogUtils.getInstance().logd(TAG, "getCurrentLocation  locationConfig:" +
                        ConvertJSON.toJson(locationConfig));
                mLocationCallback.startPoint(locationConfig);
            } else {
                Location netWorkLocation =
                        mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                LogUtils.getInstance().logd(TAG, "getCurrentLocation netWorkLocation:" +
                        netWorkLocation);
                if (netWorkLocation != null) {
                    betterLocation = netWorkLocation;
                    LocationConfig locationConfig = new LocationConfig();
                    locationConfig.setmAltitude(betterLocation.getAltitude());
                    locationConfig.setmLatitude(betterLocation.getLatitude());
                    locationConfig.setmLongitude(betterLocation.getLongitude());
                    locationConfig.setmSpeed(betterLocation.getSpeed());
                    locationConfig.setmBearing(betterLocation.getBearing());
                    LogUtils.getInstance().logd(TAG, "getCurrentLocation  locationConfig:" +
                            ConvertJSON.toJson(locationConfig));
                    mLocationCallback.startPoint(locationConfig);
                } else
                    mLocationCallback.onFail("-1", "Get GPS ERROR");
            }
            //3.每次移动10m更新信息与监听
            mLocationManager.requestLocationUpdates(name, 0, 10, mLocationListener);
        } catch (Exception e) {
            // A failure in requestLocationUpdates, such as calling from a thread without a Looper,
            // lands here after startPoint may already have run, so a caller can receive both
            // startPoint and onFail.
            e.printStackTrace();
            mLocationCallback.onFail("-1", "Get GPS ERROR");
        }
    }

    private LocationCallback mLocationCallback;
    /**
     * Shared by getCurrentLocation and removeLocationListener; null until getCurrentLocation first
     * runs.
     */
    LocationManager mLocationManager;
    //位置监听
    LocationListener mLocationListener = new LocationListener() {
        // Updates arrive on the Looper of the thread that called getCurrentLocation.
        @Override
        public void onLocationChanged(Location location) {
            LogUtils.getInstance().logd(TAG, "onLocationChanged location:" + ConvertJSON.toJson
                    (location));
            // Each non-null update is converted and sent through success to whichever callback
            // getCurrentLocation stored last.
            if (location != null) {
                betterLocation = location;
                LocationConfig locationConfig = new LocationConfig();
                locationConfig.setmAltitude(betterLocation.getAltitude());
                locationConfig.setmLatitude(betterLocation.getLatitude());
                locationConfig.setmLongitude(betterLocation.getLongitude());
                locationConfig.setmSpeed(betterLocation.getSpeed());
                locationConfig.setmBearing(betterLocation.getBearing());
                mLocationCallback.success(locationConfig);
            }
        }

        // Provider status changes, enabling and disabling are ignored, so a disabled provider
        // never produces onFail.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    @Override
    public void removeLocationListener() {
        // Does nothing before getCurrentLocation has created the manager; mLocationCallback is
        // kept, but without the listener nothing calls it.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
            betterLocation = null;
        }

    }

}

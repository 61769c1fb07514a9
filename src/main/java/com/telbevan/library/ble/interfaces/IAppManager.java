/*
 * Contract for app- and phone-level services rather than device commands: version, model and
 * identity lookups, exercise-config storage reporting through QueryCallback or CommonCallback,
 * battery-optimization and autostart settings screens, logging, step sensing and location.
 * registerStepSensor has a counterpart in unRegisterStepSensor, which takes a consumer type
 * instead of the callback. getCurrentLocation starts location reporting, and
 * removeLocationListener stops it.
 */
package com.telbevan.library.ble.interfaces;

import android.content.Context;

import com.telbevan.library.ble.db.ExeciseConfig;

import java.util.List;

public interface IAppManager {
    String getAppVersion(Context context);

    String getIMEI(Context context);

    String getSystemModel();

    long getAppVersionCode(Context context);

    void getAllConfigs(Context context, boolean isUpload, QueryCallback callback);

    void updateExeciseDatas(Context context, List<ExeciseConfig> mExeciseConfigs, CommonCallback callback);

    void deleteConfigs(Context context, List<ExeciseConfig> mExeciseConfigs);

    void startAutomatically(Context context);

    void runBackground(Context context);

    void reactLog(String tag, String log);

    void registerStepSensor(Context context, IStepCallback iStepCallback);

    void unRegisterStepSensor(Context context, int consumerType);

    void getCurrentLocation(Context context, LocationCallback locationCallback);

    void removeLocationListener();
}

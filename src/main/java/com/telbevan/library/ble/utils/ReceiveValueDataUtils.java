/*
 * Turns one received record type and its payload into parsed entries, hands them to a callback and
 * stores them in the local database. parseReceivePlayData picks a parser by the record code string
 * and passes the resulting array to IQueryDataUpLoadCallBack.dataUpload with the code in decimal.
 * It then builds one ExeciseConfig per entry and queues a batch insert through dbStoreExecises.
 * The insert runs asynchronously with RxJava, so the method returns before anything is written,
 * and codes that match no branch produce no callback and no rows.
 */
package com.telbevan.library.ble.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telbevan.library.ble.db.AppDatabase;
import com.telbevan.library.ble.db.ExeciseConfig;
import com.telbevan.library.ble.interfaces.IQueryDataUpLoadCallBack;
import com.telbevan.library.utils.LogUtils;
import com.telbevan.library.utils.PlayLoadUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ReceiveValueDataUtils {
    private final static String TAG = "ReceiveValueDataUtils";

    /**
     * The code is matched exactly and case-sensitively, so "009D" or "53" falls through every
     * branch, and a null currentRecvValue throws at the first equals. sessionKey is only passed on
     * to the PlayLoadUtils parsers; the 0058 branch ignores it.
     */
    public static void parseReceivePlayData(Context mContext, String mBleAddress, String currentRecvValue, String playLoad, String sessionKey, IQueryDataUpLoadCallBack callBack) {
        LogUtils.getInstance().logd(TAG, "parseReceivePlayData: currentRecvValue:" + currentRecvValue);
        // This stays empty unless a branch reaches its callback.
        String code = "";
        if (currentRecvValue.equals("0053")) {
            // A null or empty result ends the branch with no callback and no database write.
            String[] heartValues = PlayLoadUtils.parseHeartValue(playLoad, sessionKey);
            if (heartValues != null) {
                if (heartValues.length > 0) {
                    List<ExeciseConfig> configList = new ArrayList<>();
                    // The hex code is sent as decimal text: "0053" parses to 0x53 = 83, so the
                    // callback receives "83".
                    code = "" + Integer.parseInt(currentRecvValue, 16);
                    // The callback runs before the entries are split, so if an entry is shorter
                    // than 8 characters, the substring below throws after the callback already has
                    // the data, and nothing is stored.
                    callBack.dataUpload(code, "", heartValues);

                    for (int i = 0; i < heartValues.length; i++) {
                        // Each entry is split into its first 8 characters and the rest. Both parts
                        // are passed as separate constructor arguments, along with the address as
                        // given, the raw hex code and false.
                        ExeciseConfig config = new ExeciseConfig(heartValues[i].substring(0, 8), mBleAddress, currentRecvValue, false, heartValues[i].substring(8));
                        configList.add(config);
                    }
                    LogUtils.getInstance().logd(TAG, "heartValues: configList:" + configList.size());
                    // This returns at once; the rows are written later on the io scheduler.
                    dbStoreExecises(mContext, configList);
                }
            }
        } else if (currentRecvValue.equals("0054")) {
            // Record 0054 uses the same parser as 0053; only the stored code differs, and the
            // callback gets "84".
            String[] values = PlayLoadUtils.parseHeartValue(playLoad, sessionKey);
            if (values != null) {
                if (values.length > 0) {
                    code = "" + Integer.parseInt(currentRecvValue, 16);
                    callBack.dataUpload(code, "", values);
                    ArrayList<ExeciseConfig> configList = new ArrayList<>();
                    for (int i = 0; i < values.length; i++) {
                        // Here too the address is stored as given, not lowercased.
                        ExeciseConfig config = new ExeciseConfig(values[i].substring(0, 8), mBleAddress, currentRecvValue, false, values[i].substring(8));
                        configList.add(config);
                    }
                    dbStoreExecises(mContext, configList);
                }
            }
        } else if (currentRecvValue.equals("0056")) {
            // Step records use their own parser but the same 8-character split below.
            String[] stepValues = PlayLoadUtils.parseStepValue(playLoad, sessionKey);
            if (stepValues != null) {
                if (stepValues.length > 0) {
                    // "0056" becomes "86".
                    code = "" + Integer.parseInt(currentRecvValue, 16);
                    callBack.dataUpload(code, "", stepValues);
                    List<ExeciseConfig> configList = new ArrayList<>();
                    for (int i = 0; i < stepValues.length; i++) {
                        ExeciseConfig config = new ExeciseConfig(stepValues[i].substring(0, 8), mBleAddress, currentRecvValue, false, stepValues[i].substring(8));
                        configList.add(config);
                    }
                    LogUtils.getInstance().logd(TAG, "stepValues: configList:" + configList.size());
                    dbStoreExecises(mContext, configList);
                }
            }
        } else if (currentRecvValue.equals("0055")) {
            // Record 0055 also goes through parseHeartValue, and the callback gets "85".
            String[] bloodOxygenValues = PlayLoadUtils.parseHeartValue(playLoad, sessionKey);
            if (bloodOxygenValues != null) {
                if (bloodOxygenValues.length > 0) {
                    code = "" + Integer.parseInt(currentRecvValue, 16);
                    callBack.dataUpload(code, "", bloodOxygenValues);
                    List<ExeciseConfig> configList = new ArrayList<>();
                    for (int i = 0; i < bloodOxygenValues.length; i++) {
                        ExeciseConfig config = new ExeciseConfig(bloodOxygenValues[i].substring(0, 8), mBleAddress, currentRecvValue, false, bloodOxygenValues[i].substring(8));
                        configList.add(config);
                    }
                    LogUtils.getInstance().logd(TAG, "bloodOxygenValues: configList:" + configList.size());
                    dbStoreExecises(mContext, configList);
                }
            }
        } else if (currentRecvValue.equals("0057")) {
            // Sport mode records use parseSportModeValue, and the callback gets "87".
            String[] sportModeValues = PlayLoadUtils.parseSportModeValue(playLoad, sessionKey);
            if (sportModeValues != null) {
                if (sportModeValues.length > 0) {
                    code = "" + Integer.parseInt(currentRecvValue, 16);
                    callBack.dataUpload(code, "", sportModeValues);
                    List<ExeciseConfig> configList = new ArrayList<>();
                    for (int i = 0; i < sportModeValues.length; i++) {
                        ExeciseConfig config = new ExeciseConfig(sportModeValues[i].substring(0, 8), mBleAddress, currentRecvValue, false, sportModeValues[i].substring(8));
                        configList.add(config);
                    }
                    LogUtils.getInstance().logd(TAG, "sportModeValues: configList:" + configList.size());
                    dbStoreExecises(mContext, configList);
                }
            }
        } else if (currentRecvValue.equals("0058")) {
            // This branch does no payload parsing; the whole playLoad is taken as one entry and
            // must have at least 8 characters, or the substring below throws.
            if (TextUtils.isEmpty(playLoad)) return;
            String[] sleepValues = new String[]{playLoad};
            if (sleepValues != null) {
                if (sleepValues.length > 0) {
                    // With the single raw entry, the callback receives "88" and a one-element
                    // array holding the whole payload.
                    code = "" + Integer.parseInt(currentRecvValue, 16);
                    callBack.dataUpload(code, "", sleepValues);
                    List<ExeciseConfig> configList = new ArrayList<>();
                    for (int i = 0; i < sleepValues.length; i++) {
                        // An empty payload has already returned above, but a payload of 1 to 7
                        // characters still throws here.
                        ExeciseConfig config = new ExeciseConfig(sleepValues[i].substring(0, 8), mBleAddress, currentRecvValue, false, sleepValues[i].substring(8));
                        configList.add(config);
                    }
                    LogUtils.getInstance().logd(TAG, "sleepValues: configList:" + configList.size());
                    dbStoreExecises(mContext, configList);
                }
            }
        } else if (currentRecvValue.equals("009d")) {
            // The code is lowercase here. It reaches the callback as "157" (0x9d) and is stored as
            // "009d".
            String[] pressureValues = PlayLoadUtils.parseHeartValue(playLoad, sessionKey);
            if (pressureValues != null) {
                if (pressureValues.length > 0) {
                    code = "" + Integer.parseInt(currentRecvValue, 16);
                    callBack.dataUpload(code, "", pressureValues);
                    List<ExeciseConfig> configList = new ArrayList<>();
                    for (int i = 0; i < pressureValues.length; i++) {
                        ExeciseConfig config = new ExeciseConfig(pressureValues[i].substring(0, 8), mBleAddress, currentRecvValue, false, pressureValues[i].substring(8));
                        configList.add(config);
                    }
                    LogUtils.getInstance().logd(TAG, "pressureValues: configList:" + configList.size());
                    dbStoreExecises(mContext, configList);
                }
            }
        }

    }


    /**
     * Builds and inserts one record through setters instead of the constructor, and unlike the
     * batch path it lowercases the device address before storing it.
     */
    private static void dbStoreExecise(Context mContext, String mBleAddress, String currentRecvValue, String currentDateTime, String valueInfo) {

        ExeciseConfig config = new ExeciseConfig();
        config.setDevId(mBleAddress.toLowerCase());
        config.setAbilityId(currentRecvValue);
        config.setStartTime(currentDateTime);
        config.setDatas(valueInfo);
        config.setUpLoad(false);

        // The insert result is logged on the main thread, and a failure is logged, not rethrown.
        // Nothing waits for the result.
        Flowable.fromCallable(() -> AppDatabase.getInstance(mContext).getExeciseConfigDao().insert(config))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((occId) -> {
                    LogUtils.getInstance().logd(TAG, occId.toString() + " " + Thread.currentThread().getName());
                    LogUtils.getInstance().logd(TAG, "保存数据库ID:" + String.valueOf(occId));
                }, e -> LogUtils.getInstance().logd(TAG, "保存数据失败:" + e));
    }

    /**
     * The batch insert runs on the io scheduler and the result is logged on the main thread. An
     * insert failure is logged there too; it is not reported to the caller.
     */
    private static void dbStoreExecises(Context mContext, List<ExeciseConfig> configList) {
        // Whatever insertConfigs returns is logged as JSON.
        Flowable.fromCallable(() -> AppDatabase.getInstance(mContext).getExeciseConfigDao().insertConfigs(configList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ids) -> {
                    LogUtils.getInstance().logd(TAG, "dbStoreExecises: " + new Gson().toJson(ids));
                    LogUtils.getInstance().logd(TAG, "批量保存数据 dbStoreExecises:  " + Thread.currentThread().getName());
                }, e -> LogUtils.getInstance().logd(TAG, "批量保存数据失败 dbStoreExecises: " + e));
    }
}

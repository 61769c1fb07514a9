/*
 * Counts the user's steps from the device's step sensors and reports the running total to an
 * IStepCallback. registerStepSensor prefers the step counter sensor, falls back to the step
 * detector, records the choice in the static stepSensor and registers this object as listener.
 * onSensorChanged then turns each event into growth of mCurrentSteps and passes the total on.
 * unRegisterStepSensor detaches the listener; type -1 also clears every count and the callback,
 * while other types keep the total so a later registration continues from it.
 */
package com.telbevan.library.ble.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.telbevan.library.ble.interfaces.IStepCallback;
import com.telbevan.library.utils.LogUtils;

/**
 * 记步管理类
 *
 */
public class MySensorManager implements SensorEventListener {

    private static final String TAG = MySensorManager.class.getSimpleName();
    /**
     * Source of events: 0 step counter, 1 step detector, -1 none. Being static, it is shared by
     * every instance, not only the one from getInstance.
     */
    private static int stepSensor = -1;

    private static volatile MySensorManager instance = null;

    SensorManager mSensorManager;
    /**
     * Kept across unregister and register; only unRegisterStepSensor(-1) sets it back to zero.
     */
    int mCurrentSteps;
    IStepCallback mStepCallback;
    Sensor countSensor;
    Sensor detectSensor;
    /**
     * Set to 1 by registerStepSensor and to the unregister type otherwise; only 1 adds steps.
     */
    int mType;
    boolean hasRecord;
    /**
     * Counter reading taken as zero for the current registration.
     */
    private int baselineStepCount;
    /**
     * Steps since the baseline already added to mCurrentSteps, so each event adds only the
     * difference.
     */
    private int previousStepCount;

    public MySensorManager(Context context) {
        this.mCurrentSteps = 0;
        this.mType = 1;
        this.hasRecord = false;
        this.baselineStepCount = 0;
        this.previousStepCount = 0;
        this.mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.mSensorManager.getSensorList(Sensor.TYPE_ALL);
    }

    /**
     * Synchronized, so only one instance is built; the context of later calls is ignored.
     */
    public static synchronized MySensorManager getInstance(Context context) {
        if (MySensorManager.instance == null) {
            MySensorManager.instance = new MySensorManager(context);
        }
        return MySensorManager.instance;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        LogUtils.logd(TAG, "onSensorChanged:" + event);
        // The step counter gives a cumulative total since boot. The first event sets the baseline
        // baselineStepCount, and each later event adds only the growth since the previous event. For
        // example, baseline 5000, then readings 5010 and 5025, add 10 and then 5.
        if (MySensorManager.stepSensor == 0) {
            final int tempStep = (int) event.values[0];
            LogUtils.logd(TAG, "记录之前的步数 tempStep:" + tempStep);
            if (!this.hasRecord) {
                this.hasRecord = true;
                // The baseline event adds nothing, but the callback below still reports the
                // unchanged total.
                this.baselineStepCount = tempStep;
            } else if (this.mType == 1) {
                final int thisStepCount = tempStep - this.baselineStepCount;
                // Baseline 5000, readings 5010 then 5025: thisStepCount 10 adds 10, then 25 adds
                // 25 - 10 = 15.
                this.mCurrentSteps += thisStepCount - this.previousStepCount;
                this.previousStepCount = thisStepCount;
                LogUtils.logd(TAG, "记录之前的步数 thisStepCount:" + thisStepCount);
                LogUtils.logd(TAG, "运动步数 mCurrentSteps:" + this.mCurrentSteps);
                LogUtils.logd(TAG, "下次记录之前的步数 previousStepCount:" + this.previousStepCount);
            } else if (this.mType == 0) {
                // In mode 0 the offset is tracked without being added to the total.
                this.previousStepCount = tempStep - this.baselineStepCount;
            }
        } else if (MySensorManager.stepSensor == 1 && this.mType== 1) {
            // The detector sends one event per step, so each event adds one.
            ++this.mCurrentSteps;
        }
        if (mStepCallback != null) {
            // The total goes out as a decimal string under the key "sport_step".
            this.mStepCallback.stepCount("sport_step", this.mCurrentSteps + "");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * 启动记数传感器
     *
     * @param sensorsStepsManagerCallback 回调方法
     */
    public void registerStepSensor(IStepCallback sensorsStepsManagerCallback) {
        // This resumes counting. The first reading after it sets a new baseline, so steps walked
        // during a pause are not counted.
        this.mType = 1;
        this.hasRecord = false;
        this.previousStepCount = 0;
        LogUtils.logd(TAG, "registerStepSensor");
        mStepCallback = sensorsStepsManagerCallback;
        countSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);// 计步传感器类型 0-counter 1-detector
        detectSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        LogUtils.logd(TAG, "countSensor:" + countSensor);
        LogUtils.logd(TAG, "detectSensor:" + detectSensor);
        if (countSensor != null) {
            stepSensor = 0;
            // Only one of the two sensors is ever registered; the counter wins when both exist.
            mSensorManager.registerListener(this, countSensor, SensorManager.SENSOR_DELAY_FASTEST);
        } else if (detectSensor != null) {
            stepSensor = 1;
            mSensorManager.registerListener(this, detectSensor, SensorManager.SENSOR_DELAY_FASTEST);
        } else {
            LogUtils.logd(TAG, "no step counter sensor found");
        }
    }

    /**
     * 停止记步传感器
     */
    public void unRegisterStepSensor(int type) {
        this.mType = type;
        LogUtils.logd(TAG, "unRegisterStepSensor");
        mSensorManager.unregisterListener(this, countSensor);
        mSensorManager.unregisterListener(this, detectSensor);
        // Setting stepSensor to -1 makes any later event add no steps.
        if (this.mType == -1) {
            this.mCurrentSteps = 0;
            this.hasRecord = false;
            stepSensor = -1;
            this.baselineStepCount = 0;
            this.previousStepCount = 0;
            mStepCallback = null;
        }
    }

}

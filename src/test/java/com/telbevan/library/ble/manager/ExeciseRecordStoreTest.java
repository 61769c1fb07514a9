/*
 * Robolectric tests of the exercise-record sync path. A watch push is parsed by
 * ReceiveValueDataUtils, reported at once to the upload callback, and written to the ExeciseConfig
 * table in the background. AppManager then reads rows by their upload flag, marks them and deletes
 * them. Because inserts and queries finish off the test thread, await and query poll the main
 * looper until a result shows up. The other tests check that a refused insert raises nothing to
 * RxJava's global handler, that MySensorManager's step count leaves out steps taken while
 * unregistered, and that location reports its first fix separately.
 */
package com.telbevan.library.ble.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import com.google.gson.Gson;
import com.telbevan.library.ble.bean.LocationConfig;
import com.telbevan.library.ble.db.AppDatabase;
import com.telbevan.library.ble.db.ExeciseConfig;
import com.telbevan.library.ble.interfaces.CommonCallback;
import com.telbevan.library.ble.interfaces.IQueryDataUpLoadCallBack;
import com.telbevan.library.ble.interfaces.IStepCallback;
import com.telbevan.library.ble.interfaces.LocationCallback;
import com.telbevan.library.ble.interfaces.QueryCallback;
import com.telbevan.library.ble.utils.ReceiveValueDataUtils;
import com.telbevan.library.utils.PlayLoadUtils;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The exercise-record store with a data sync's rows: heart records pushed by the watch are stored,
 * queried, marked, deleted. Also AppManager's phone step counter and location.
 */
@RunWith(RobolectricTestRunner.class)
public class ExeciseRecordStoreTest {
    /**
     * AES key in hex, used both to seal the test push and to open it.
     */
    private static final String KEY = "00112233445566778899aabbccddeeff";
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void heartPushIsStoredQueriedUpdatedAndDeleted() {
        AppDatabase.getInstance(ctx).clearAllTables(); // the database singleton outlives a test
        // Two 8-byte heart records (start time + value), sealed like a watch push (content + CRC32, AES).
        String push = PlayLoadUtils.setWeather("6650a10000000048" + "6650a1b40000004f", KEY);
        List<String[]> reported = new ArrayList<>();
        ReceiveValueDataUtils.parseReceivePlayData(ctx, "aa:bb:cc:dd:ee:ff", "0053", push, KEY,
                new IQueryDataUpLoadCallBack() {
                    public void dataUpload(String code, String type, String[] args) { reported.add(new String[]{code, args[0], args[1]}); }
                    public void success(int code) { }
                    public void failed(String errorCode, String errorMsg) { }
                });
        // Ability id 0053 is reported as code 83, with each 8-byte record as its own hex argument.
        assertArrayEquals(new String[]{"83", "6650a10000000048", "6650a1b40000004f"}, reported.get(0));
        // Rows are inserted asynchronously, so the test waits until both appear as not yet
        // uploaded.
        await(() -> AppDatabase.getInstance(ctx).getExeciseConfigDao().getConfigDatas(false).size() == 2);

        AppManager manager = AppManager.getInstance(ctx);
        List<ExeciseConfig> pending = query(manager, false);
        assertEquals(2, pending.size());
        // Each record becomes one row. Its first four bytes, 6650a100, become the start time and
        // its last four, 00000048, the data; the row is tagged with the push's ability id.
        assertEquals("6650a100", pending.get(0).getStartTime());
        assertEquals("00000048", pending.get(0).getDatas());
        assertEquals("0053", pending.get(0).getAbilityId());

        // Saving one row with its upload flag set moves it from the false query to the true query,
        // and it keeps its id.
        pending.get(0).setUpLoad(true);
        manager.updateExeciseDatas(ctx, pending.subList(0, 1), new CommonCallback() {
            public void sendEvent(String strEvent) { }
            public void succes(int resultCode) { }
            public void failed(String errorCode, String errorMsg) { }
            public void notifyDeviceEvent(String a, String b, String c, String d, String e, String f) { }
            public void callbackData(String[] args) { }
        });
        assertEquals(1, query(manager, false).size());
        List<ExeciseConfig> uploaded = query(manager, true);
        assertEquals(pending.get(0).getId(), uploaded.get(0).getId());

        // deleteConfigs removes only the rows passed to it, so the unmarked record is still
        // pending.
        manager.deleteConfigs(ctx, uploaded);
        assertEquals(0, query(manager, true).size());
        assertEquals(1, query(manager, false).size());
    }

    @Test
    public void failedBatchInsertStaysOffTheGlobalErrorHandler() {
        AppDatabase db = AppDatabase.getInstance(ctx);
        db.clearAllTables();
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // Collects any error that RxJava routes to its global handler because no subscriber took
        // it.
        RxJavaPlugins.setErrorHandler(uncaught::add);
        try {
            // the table refuses the rows, as on a constraint conflict
            db.getOpenHelper().getWritableDatabase().execSQL("CREATE TRIGGER refuse BEFORE INSERT ON ExeciseConfig"
                    + " BEGIN SELECT RAISE(ABORT, 'constraint failed'); END");
            List<String> reported = new ArrayList<>();
            ReceiveValueDataUtils.parseReceivePlayData(ctx, "aa:bb:cc:dd:ee:ff", "0058", "6650a3000102030405060708", KEY,
                    new IQueryDataUpLoadCallBack() {
                        public void dataUpload(String code, String type, String[] args) { reported.add(code); }
                        public void success(int code) { }
                        public void failed(String errorCode, String errorMsg) { }
                    });
            // The record is reported as code 88 even though storing it fails.
            assertEquals(List.of("88"), reported);
            // About half a second of looper runs and sleeps gives the background insert time to
            // fail.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
            }
            assertEquals(List.of(), uncaught);
        } finally {
            // Restores the default handler and drops the trigger, because the shared database
            // instance is used by the other tests.
            RxJavaPlugins.setErrorHandler(null);
            db.getOpenHelper().getWritableDatabase().execSQL("DROP TRIGGER IF EXISTS refuse");
        }
        // The refused insert leaves the table empty.
        assertEquals(0, db.getExeciseConfigDao().getConfigDatas(false).size());
    }

    /**
     * Readings are cumulative counter values, and counts are reported relative to the first
     * reading after registering: 5000 gives 0 and 5010 gives 10. After the pause, 5100 gives 10
     * rather than 100, because the 90 steps taken while unregistered are left out; 5104 then gives
     * 14.
     */
    @Test
    public void stepsWalkedWhilePausedAreNotCounted() {
        SensorManager sensors = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        Sensor counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        List<String> steps = new ArrayList<>();
        MySensorManager manager = new MySensorManager(ctx);
        IStepCallback callback = new IStepCallback() {
            public void stepCount(String type, String count) { steps.add(count); }
            public void success(boolean flag) { }
            public void failed(String errorCode, String errorMsg) { }
        };
        manager.registerStepSensor(callback);
        for (float reading : new float[]{5000, 5010}) {
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{reading}).build());
        }
        manager.unRegisterStepSensor(0); // pause; 90 steps are walked
        manager.registerStepSensor(callback); // resume
        for (float reading : new float[]{5100, 5104}) {
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{reading}).build());
        }
        assertEquals(List.of("0", "10", "10", "14"), steps);
        manager.unRegisterStepSensor(-1);
    }

    /**
     * A fix that already exists when getCurrentLocation is called goes to startPoint, and the next
     * fix comes through success. Gson writes LocationConfig's fields, so the expected JSON fixes
     * their names and the zero altitude, speed and bearing.
     */
    @Test
    public void locationReportsTheFixesAfterTheFirst() {
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(lm);
        List<String> results = new ArrayList<>();
        LocationCallback callback = new LocationCallback() {
            public void success(LocationConfig config) { results.add("success " + new Gson().toJson(config)); }
            public void onFail(String errorCode, String errorMsg) { results.add("fail " + errorCode); }
            public void startPoint(LocationConfig config) { results.add("start " + new Gson().toJson(config)); }
        };
        AppManager manager = new AppManager(ctx);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadow.simulateLocation(fix(31.0, 121.0));
        manager.getCurrentLocation(ctx, callback);
        shadow.simulateLocation(fix(32.0, 122.0)); // the phone moves on
        shadowOf(Looper.getMainLooper()).idle();
        manager.removeLocationListener();
        assertEquals(List.of("start {\"mAltitude\":0.0,\"mLatitude\":31.0,\"mLongitude\":121.0,\"mSpeed\":0.0,\"mBearing\":0.0}",
                "success {\"mAltitude\":0.0,\"mLatitude\":32.0,\"mLongitude\":122.0,\"mSpeed\":0.0,\"mBearing\":0.0}"), results);
    }

    /**
     * Builds a GPS fix at the given coordinates, stamped with the current time.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Runs getAllConfigs and waits for its callback. queryFailed leaves the reference null, so
     * await runs out of rounds and fails.
     */
    private List<ExeciseConfig> query(AppManager manager, boolean isUpload) {
        AtomicReference<List<ExeciseConfig>> result = new AtomicReference<>();
        manager.getAllConfigs(ctx, isUpload, new QueryCallback() {
            public void querySuccess(List<ExeciseConfig> list) { result.set(list); }
            public void queryFailed(String errorCode, String errorMsg) { result.set(null); }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    /**
     * Checks done for up to 500 rounds of a looper idle plus a 10 ms sleep, about 5 s, and then
     * asserts that it holds.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertEquals(true, done.getAsBoolean());
    }
}

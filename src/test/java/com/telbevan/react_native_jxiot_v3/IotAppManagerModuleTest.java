/*
 * Drives the RNIotAppManager module through ReactHost under Robolectric. Methods are called by
 * text lines such as "RNIotAppManager.getVersion", and each call's value or rejection code is read
 * back. Lines starting with "@" feed phone input to the module: the device brand, step readings
 * and a location fix. The exercise-record test inserts rows directly through the library's
 * AppDatabase and reads, updates and deletes them through the module.
 */
package com.telbevan.react_native_jxiot_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.telbevan.example.ReactHost;
import com.telbevan.library.ble.db.AppDatabase;
import com.telbevan.library.ble.db.ExeciseConfig;
import com.telbevan.library.ble.db.ExeciseConfigDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** RNIotAppManager through the package's modules. */
@RunWith(RobolectricTestRunner.class)
public class IotAppManagerModuleTest {
    private ReactHost host;

    @Before
    public void setUp() {
        // A new host per test keeps one test's activities and events out of the next, so indexes
        // such as activities.get(0) refer to this test's own starts.
        host = new ReactHost(null);
    }

    @Test
    public void appInfo() throws Exception {
        assertEquals("1.0.0", host.run("RNIotAppManager.getVersion").value);
        // getVersionCode answers with a long, so the expected value must be 1L; an int 1 would not
        // be equal.
        assertEquals(1L, host.run("RNIotAppManager.getVersionCode").value);
        String imei = (String) host.run("RNIotAppManager.getIMEI").value;
        // The IMEI is read twice to check that it is non-empty and the same on a second call.
        assertFalse(imei.isEmpty());
        assertEquals(imei, host.run("RNIotAppManager.getIMEI").value);
        assertEquals(Build.MODEL, host.run("RNIotAppManager.getSystemModel").value);
    }

    @Test
    public void reactLogWritesALogLine() throws Exception {
        host.run("RNIotAppManager.reactLog \"JsTag\" \"pressed start\"");
        // ShadowLog captures Log calls, so the line is found under the tag passed from JavaScript
        // with its message unchanged.
        assertTrue(ShadowLog.getLogsForTag("JsTag").stream().anyMatch(l -> l.msg.equals("pressed start")));
    }

    @Test
    public void keepAliveScreens() throws Exception {
        // With the brand set to Xiaomi, startAutomatically opens the MIUI autostart screen. Starts
        // are recorded in order, so index 0 is that screen and index 1 is the battery-optimization
        // request from runBackground.
        host.run("@brand Xiaomi");
        assertEquals("true", host.run("RNIotAppManager.startAutomatically").value);
        assertEquals(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
                host.activities.get(0).intent.getComponent());
        assertEquals("true", host.run("RNIotAppManager.runBackground").value);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, host.activities.get(1).intent.getAction());
        assertEquals("package:" + host.app.getPackageName(), host.activities.get(1).intent.getDataString());
    }

    /**
     * Reads the records whose upload flag equals isUpLoad. The module answers with a JSON string,
     * which is parsed back through a Gson TypeToken because a generic List type cannot be passed
     * as a plain class.
     */
    private List<ExeciseConfig> rows(boolean isUpLoad) throws Exception {
        Object json = host.run("RNIotAppManager.getExeciseDatas " + isUpLoad).value;
        return new Gson().fromJson((String) json, new TypeToken<List<ExeciseConfig>>() {}.getType());
    }

    @Test
    public void exerciseRecordStore() throws Exception {
        ExeciseConfigDao dao = AppDatabase.getInstance(host.app).getExeciseConfigDao();
        dao.insert(new ExeciseConfig("1700000000", "aabbccddeeff", "0056", false, "[\"120\"]"));
        dao.insert(new ExeciseConfig("1700000600", "aabbccddeeff", "0058", false, "[\"2\"]"));
        List<ExeciseConfig> fresh = rows(false);
        assertEquals(2, fresh.size());

        fresh.get(0).setUpLoad(true);
        // Only the first row, now flagged as uploaded, is sent, so one row moves to the uploaded
        // set and one stays behind. The "0056" check below holds only if that first row is the
        // 0056 one.
        host.run("RNIotAppManager.updateExeciseDatas " + new Gson().toJson(fresh.subList(0, 1)));
        assertEquals("0056", rows(true).get(0).getAbilityId());
        assertEquals(1, rows(false).size());

        assertEquals("true", host.run("RNIotAppManager.deleteConfigs " + new Gson().toJson(rows(true))).value);
        assertEquals(0, rows(true).size());
        // An empty array is rejected with code "-1" rather than treated as nothing to update.
        assertEquals("-1", host.run("RNIotAppManager.updateExeciseDatas []").code);
        // an array that is not of records rejects
        assertEquals("-1", host.run("RNIotAppManager.updateExeciseDatas [1]").code);
    }

    /**
     * Collects the steps field of every PhoneEvent so far, in order, and checks that each one is a
     * sport_step event. host.events returns all events since the host was made, not only new ones,
     * which is why later checks see the earlier readings too.
     */
    private List<Object> steps() {
        List<Object> steps = new ArrayList<>();
        for (Map<String, Object> e : host.events("PhoneEvent")) {
            assertEquals("sport_step", e.get("type"));
            steps.add(e.get("steps"));
        }
        return steps;
    }

    @Test
    public void stepCounter() throws Exception {
        host.run("RNIotAppManager.openStepSensor");
        // The first reading after opening is the baseline. 5000 reports "0", 5010 − 5000 reports
        // "10", and 5025 − 5000 reports "25", each as a string.
        host.run("@steps 5000");
        host.run("@steps 5010");
        host.run("@steps 5025");
        assertEquals(List.of("0", "10", "25"), steps());
        // paused: no readings arrive
        host.run("RNIotAppManager.closeStepSensor 0");
        host.run("@steps 5030");
        // The reading of 5030 while paused adds no event, so the count stays at three.
        assertEquals(3, steps().size());
        // reset: the next reading is a new baseline
        host.run("RNIotAppManager.closeStepSensor -1");
        host.run("RNIotAppManager.openStepSensor");
        host.run("@steps 6000");
        host.run("@steps 6004");
        // After the reset, 6000 becomes the new baseline, so it reports "0" and 6004 − 6000
        // reports "4". Both are appended after the earlier three.
        assertEquals(List.of("0", "10", "25", "0", "4"), steps());
    }

    @Test
    public void location() throws Exception {
        ReactHost.Call none = host.run("RNIotAppManager.getCurrentLocation");
        // Before any fix has been fed, getCurrentLocation rejects with code "-1".
        assertEquals("-1", none.code);
        host.run("@location 31.23 121.47 12");
        // The fix comes back as a JSON string whose fields carry Location's member names
        // (mLatitude, mLongitude, mAltitude). Each value is compared with a 1e-9 tolerance.
        JsonObject fix = new Gson().fromJson((String) host.run("RNIotAppManager.getCurrentLocation").value, JsonObject.class);
        assertEquals(31.23, fix.get("mLatitude").getAsDouble(), 1e-9);
        assertEquals(121.47, fix.get("mLongitude").getAsDouble(), 1e-9);
        assertEquals(12, fix.get("mAltitude").getAsDouble(), 1e-9);
        host.run("RNIotAppManager.removeLocationListener");
    }
}

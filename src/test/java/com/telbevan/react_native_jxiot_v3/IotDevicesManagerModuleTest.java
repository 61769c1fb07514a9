/*
 * Checks the parts of RNIotDevicesManager that need no paired watch. These are the Bluetooth state
 * events, the per-user config store, the GPS check, the two blood-pressure activity starts, and
 * the rejection codes for empty, null or unusable arguments. Each test builds a fresh ReactHost
 * and reads a call's value, code or error.
 */
package com.telbevan.react_native_jxiot_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telbevan.example.ReactHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** RNIotDevicesManager's phone-side jobs and the checks on its arguments. */
@RunWith(RobolectricTestRunner.class)
public class IotDevicesManagerModuleTest {
    private ReactHost host;

    @Before
    public void setUp() {
        host = new ReactHost(null);
    }

    @Test
    public void bluetoothStateUntilUnregistered() throws Exception {
        // Off and on are reported with Android's adapter state codes, 10 and 12. After
        // unRegisterReceiver the final "off" produces no event, so only two codes arrive.
        host.run("@bluetooth off");
        host.run("@bluetooth on");
        host.run("RNIotDevicesManager.unRegisterReceiver");
        host.run("@bluetooth off");
        List<Object> codes = new ArrayList<>();
        for (Map<String, Object> e : host.events("BlueToothEvent")) codes.add(e.get("stateCode"));
        assertEquals(List.of(10, 12), codes);
    }

    @Test
    public void userConfigStore() throws Exception {
        // saveUserConfig creates the "u1" row, which updateUserConfig then changes under the
        // "wechat" key. The other switches keep their defaults, as qqOn false shows.
        assertEquals("true", host.run("RNIotDevicesManager.saveUserConfig \"u1\"").value);
        assertEquals("true", host.run("RNIotDevicesManager.updateUserConfig \"wechat\" true \"u1\"").value);
        JsonObject config = new Gson().fromJson((String) host.run("RNIotDevicesManager.getUserConfig \"u1\"").value, JsonObject.class);
        assertEquals("u1", config.get("userId").getAsString());
        assertEquals(true, config.get("weChatOn").getAsBoolean());
        assertEquals(false, config.get("qqOn").getAsBoolean());
        // A user with no saved row rejects with code "4".
        assertEquals("4", host.run("RNIotDevicesManager.getUserConfig \"u2\"").code);
    }

    @Test
    public void gpsCheck() throws Exception {
        LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // isGpsEnabled answers with a Boolean, not the "true" string other calls use. It follows
        // the shadow's GPS provider state each time it is asked.
        assertEquals(false, host.run("RNIotDevicesManager.isGpsEnabled").value);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(true, host.run("RNIotDevicesManager.isGpsEnabled").value);
    }

    @Test
    public void bloodPressureActivities() throws Exception {
        host.run("@activity");
        host.run("RNIotDevicesManager.startSetUp");
        host.run("RNIotDevicesManager.checkBloodPressure");
        // The two starts are recorded in order, each with its own action and request code: 531 for
        // setup and 535 for blood pressure.
        assertEquals("com.echeckup.setup", host.activities.get(0).intent.getAction());
        assertEquals(531, host.activities.get(0).requestCode);
        assertEquals("com.echeckup.bloodpressure", host.activities.get(1).intent.getAction());
        assertEquals(535, host.activities.get(1).requestCode);
    }

    @Test
    public void emptyArgumentsReject() throws Exception {
        // An empty address, user id or key rejects with code "2". setDialChangeData, whose second
        // argument is the empty one, rejects with "4" instead.
        assertEquals("2", host.run("RNIotDevicesManager.connectBleDevice \"\"").code);
        assertEquals("2", host.run("RNIotDevicesManager.bindDevice \"\"").code);
        assertEquals("2", host.run("RNIotDevicesManager.setR1AndR1Sign \"\" \"r1\" \"sign\"").code);
        assertEquals("2", host.run("RNIotDevicesManager.getUserConfig \"\"").code);
        assertEquals("4", host.run("RNIotDevicesManager.setDialChangeData \"aabbccddeeff\" \"\"").code);
    }

    @Test
    public void nullAddressRejectsWithoutThrowing() throws Exception {
        // unBindDevice with a null address only has to finish without an error, while each call
        // below must reject with code "2".
        assertNull(host.run("RNIotDevicesManager.unBindDevice null").error);
        for (String call : List.of("checkDbStoreK1 null", "queryDataNotUpload null", "paramsNegotiate null",
                "startFirmwareUpdate null \"ota\" \"1.3.0.0\" \"5720\"", "cancelFirmwareUpdate null",
                "galleryStart null \"md5\" \"7\"")) {
            ReactHost.Call c = host.run("RNIotDevicesManager." + call);
            // The call text is the assertion message, so a failure names the call that broke.
            assertEquals(call, "2", c.code);
            assertNull(call, c.error);
        }
    }

    @Test
    public void watchCommandFailuresReject() throws Exception {
        // Bluetooth is off
        assertEquals("1", host.run("RNIotDevicesManager.sendAuthResult \"aabbccddeeff\"").code);
        assertEquals("1", host.run("RNIotDevicesManager.getAlarmClock \"aabbccddeeff\"").code);
        // alarms that are not alarm records
        assertEquals("4", host.run("RNIotDevicesManager.setAlarmClock \"aabbccddeeff\" [1]").code);
    }
}

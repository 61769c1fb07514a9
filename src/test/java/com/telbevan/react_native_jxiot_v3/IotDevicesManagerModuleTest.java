package com.telbevan.react_native_jxiot_v3;

import static org.junit.Assert.assertEquals;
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

/** RNIotDevicesManager's phone-side jobs (J7, J29, J30, J31) and the checks on its arguments. */
@RunWith(RobolectricTestRunner.class)
public class IotDevicesManagerModuleTest {
    private ReactHost host;

    @Before
    public void setUp() {
        host = new ReactHost(null);
    }

    @Test
    public void bluetoothStateUntilUnregistered() throws Exception {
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
        host.run("RNIotDevicesManager.saveUserConfig \"u1\"");
        host.run("RNIotDevicesManager.updateUserConfig \"wechat\" true \"u1\"");
        JsonObject config = new Gson().fromJson((String) host.run("RNIotDevicesManager.getUserConfig \"u1\"").value, JsonObject.class);
        assertEquals("u1", config.get("userId").getAsString());
        assertEquals(true, config.get("weChatOn").getAsBoolean());
        assertEquals(false, config.get("qqOn").getAsBoolean());
        assertEquals("4", host.run("RNIotDevicesManager.getUserConfig \"u2\"").code);
    }

    @Test
    public void gpsCheck() throws Exception {
        LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(false, host.run("RNIotDevicesManager.isGpsEnabled").value);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(true, host.run("RNIotDevicesManager.isGpsEnabled").value);
    }

    @Test
    public void bloodPressureActivities() throws Exception {
        host.run("@activity");
        host.run("RNIotDevicesManager.startSetUp");
        host.run("RNIotDevicesManager.checkBloodPressure");
        assertEquals("com.echeckup.setup", host.activities.get(0).intent.getAction());
        assertEquals(531, host.activities.get(0).requestCode);
        assertEquals("com.echeckup.bloodpressure", host.activities.get(1).intent.getAction());
        assertEquals(535, host.activities.get(1).requestCode);
    }

    @Test
    public void emptyArgumentsReject() throws Exception {
        assertEquals("2", host.run("RNIotDevicesManager.connectBleDevice \"\"").code);
        assertEquals("2", host.run("RNIotDevicesManager.bindDevice \"\"").code);
        assertEquals("2", host.run("RNIotDevicesManager.setR1AndR1Sign \"\" \"r1\" \"sign\"").code);
        assertEquals("2", host.run("RNIotDevicesManager.getUserConfig \"\"").code);
        assertEquals("4", host.run("RNIotDevicesManager.setDialChangeData \"aabbccddeeff\" \"\"").code);
    }
}

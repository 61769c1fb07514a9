package com.telbevan.watch;

import com.google.gson.Gson;
import com.telbevan.example.ReactHost;
import com.telbevan.library.ble.db.AppDatabase;
import com.telbevan.library.ble.db.DeviceConfig;
import com.telbevan.library.ble.manager.BleManager;
import com.telbevan.library.ble.manager.DevicesManager;

import org.robolectric.util.ReflectionHelpers;

import java.util.function.Predicate;

/**
 * The watch tests' common setup, through RNIotDevicesManager as JavaScript runs it: Bluetooth on, a
 * watch advertising, then scan, connect, bind (connected), pairing (paired) and auth (authed).
 */
public class PairedWatch {
    /**
     * MAC is ADDRESS in lower case without colons, the form the module calls take.
     */
    public static final String ADDRESS = "C0:FF:EE:00:00:0A";
    public static final String MAC = "c0ffee00000a";
    public static final String K1 = "00112233445566778899aabbccddeeff";

    public final ReactHost host;
    public final Watch watch;

    public PairedWatch() throws Exception {
        // the library's singletons outlive a test: a fresh manager and connection table, empty tables
        ReflectionHelpers.setStaticField(DevicesManager.class, "instance", null);
        // Everything is reset before the host runs anything, so rows or connections from an
        // earlier test cannot satisfy a settle() here.
        host = new ReactHost(null);
        BleManager.getInstance().destroy();
        DevicesManager.mBleDevices.clear();
        AppDatabase.getInstance(host.app).clearAllTables();
        host.run("@bluetooth on");
        host.run("@watch " + ADDRESS);
        watch = host.watches.get(0);
        // This K1 must equal the one paired() passes to setKeyAndSessionKey, or sendR2CheckResult
        // rejects with 11.
        watch.k1 = K1;
    }

    /** RNIotDevicesManager.method with these arguments as JSON; its promise. */
    public ReactHost.Call call(String method, Object... args) throws Exception {
        StringBuilder line = new StringBuilder("RNIotDevicesManager." + method);
        for (Object arg : args) {
            // Each argument is written as JSON: strings quoted, numbers and booleans bare, null as
            // null.
            line.append(' ').append(new Gson().toJson(arg));
        }
        return host.run(line.toString());
    }

    public PairedWatch connected() throws Exception {
        call("scanBLEDevice", MAC);
        call("connectBleDevice", MAC);
        call("bindDevice", MAC);
        return this;
    }

    public PairedWatch paired() throws Exception {
        // R1 is 32 hex characters (16 bytes), and the watch's frame carries its sign after it.
        call("setR1AndR1Sign", MAC, "0123456789abcdef0123456789abcdef", "aa55");
        call("sendR1AndSign", MAC);
        call("setKeyAndSessionKey", MAC, K1, "");
        call("sendR2CheckResult", MAC, true);
        storedK1(K1); // K1 is stored in the background
        return this;
    }

    public PairedWatch authed() throws Exception {
        call("sendAuthRequest", MAC);
        call("sendAuthResult", MAC);
        return this;
    }

    /** Runs the looper until the database holds this K1 for the watch (null: no row). */
    public void storedK1(String k1) {
        stored(config -> config == null ? k1 == null : k1 != null && k1.equals(config.getK1()));
    }

    /** Runs the looper until the watch's row in the database (null: none) is as asked; the library writes it in the background. */
    public void stored(Predicate<DeviceConfig> done) {
        // Waits at most 5000 ms for the row.
        host.settle(() -> done.test(AppDatabase.getInstance(host.app).getDeviceConfigDao().getDeviceConfigs(MAC)), 5000);
    }

    /** connected, paired and authed */
    public static PairedWatch ready() throws Exception {
        // Each step assumes the one before it has completed.
        return new PairedWatch().connected().paired().authed();
    }
}

/*
 * Robolectric tests that drive DevicesManager and BleManager against a simulated Watch peripheral
 * on a shadowed Bluetooth adapter. setUp resets the BleManager singleton and the static device
 * list. The tests then chain the scan, connect and bind helpers, recording every callback as a
 * string in events so that order and content can be asserted together. Time moves only through
 * idleFor, which advances the main looper's clock. Each timeout is checked by stopping one
 * millisecond short of it and then crossing the boundary.
 */
package com.telbevan.library.ble.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.os.Looper;

import com.telbevan.library.ble.bean.BleDevice;
import com.telbevan.library.ble.callback.BleMtuChangedCallback;
import com.telbevan.library.ble.callback.BleNotifyCallback;
import com.telbevan.library.ble.callback.BleOtaNotifyCallback;
import com.telbevan.library.ble.callback.BleWriteCallback;
import com.telbevan.library.ble.exception.BleException;
import com.telbevan.library.ble.interfaces.IBindDeviceCallBack;
import com.telbevan.library.ble.interfaces.IConnectCallBack;
import com.telbevan.library.ble.interfaces.IScanCallBack;
import com.telbevan.library.ble.interfaces.ISendR1AndSignCallback;
import com.telbevan.library.utils.HexUtil;
import com.telbevan.watch.Watch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** Scan, connect and status, bind against the watch stand-in, and the BLE rules under them. */
@RunWith(RobolectricTestRunner.class)
public class DevicesManagerBleTest {
    /**
     * Scan results name the device by its lowercase address without colons, while connect
     * callbacks report the colon form in ADDRESS; both refer to the same watch.
     */
    private static final String MAC = "c0ffee000001";
    private static final String ADDRESS = "C0:FF:EE:00:00:01";
    /**
     * These are the expected onScanning and onScanFinished lines. The finished list is JSON with
     * one entry per distinct device.
     */
    private static final String FOUND = "found c0ffee000001 391975958 JX-W1";
    private static final String LIST = "finished [{\"mac\":\"c0ffee000001\",\"pid\":\"391975958\",\"name\":\"JX-W1\"}]";

    private final Application app = RuntimeEnvironment.getApplication();
    private final Watch watch = new Watch(ADDRESS, "JX-W1");
    private final List<String> events = new ArrayList<>();
    private DevicesManager manager;

    @Before
    public void setUp() {
        // Turns on the shadow adapter so the managers see Bluetooth as enabled.
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        manager = new DevicesManager(app);
        // BleManager is a singleton and mBleDevices is static, so both are reset here to keep one
        // test's connections out of the next; idleFor(0) then runs whatever is already queued.
        BleManager.getInstance().destroy();
        DevicesManager.mBleDevices.clear();
        idleFor(0);
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task due by then; with zero, only
     * tasks already due are run.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void scan(String mac) {
        manager.scanBLEDevice(mac, new IScanCallBack() {
            public void onScanning(String scanMac, String pid, String name) { events.add("found " + scanMac + " " + pid + " " + name); }
            public void onScanFinished(String scanList) { events.add("finished " + scanList); }
            public void onScanError(String errorCode, String errorMsg) { events.add("scan error " + errorCode); }
        });
    }

    /**
     * Scans for MAC first and idles until that single-address scan has finished. It then clears
     * events so that only the connect callbacks remain.
     */
    private void connect() {
        scan(MAC);
        idleFor(0);
        events.clear();
        manager.connectBleDevice(MAC, new IConnectCallBack() {
            public void onConnectSuccess(BleDevice d, BluetoothGatt gatt, int status) { events.add("connected " + d.getMac()); }
            public void onConnectFail(BleDevice d, BleException e) { events.add("connect fail " + e.getCode()); }
            public void onDisConnected(boolean active, BleDevice d, BluetoothGatt gatt, int status) { events.add("disconnected"); }
            public void onCallBackHeartEvent(String cacheFlag, String value) { }
            public void notifyDeviceEvent(String t, String e, String c, String s, String code, String m) { }
        });
        idleFor(0);
    }

    private void bind() {
        manager.bindDevice(MAC, new IBindDeviceCallBack() {
            public void bindSuccess() { events.add("bound"); }
            public void bindFailed(String errorCode, String errorMsg) { events.add("bind failed " + errorCode); }
        });
        idleFor(0);
    }

    /**
     * Builds a BleOtaNotifyCallback so the same helper can be passed to notify and, after a cast,
     * to notifyOta; name marks each event with its channel.
     */
    private BleNotifyCallback notifyCallback(String name) {
        return new BleOtaNotifyCallback() {
            public void onNotifySuccess() { events.add(name + " on"); }
            public void onNotifyFailure(BleException e) { events.add(name + " fail " + e.getCode()); }
            public void onCharacteristicChanged(byte[] data) { events.add(name + " " + HexUtil.formatHexString(data)); }
            public void onFail() { }
        };
    }

    /**
     * The second watch advertises the tag XX-IWD and never shows up. With an empty MAC the scan
     * runs the full 20 s and reports the watch again in each round: three times by 19 999 ms. The
     * finished list, sent at exactly 20 000 ms, names the watch once.
     */
    @Test
    public void scanFindsTheWatchEveryLeRoundAndDropsAnotherTag() {
        watch.advertise();
        Watch other = new Watch("C0:FF:EE:00:00:02", "XX-W2");
        other.tag = "XX-IWD";
        other.advertise();
        scan("");
        idleFor(19_999);
        assertEquals(List.of(FOUND, FOUND, FOUND), events);
        idleFor(1);
        assertEquals(List.of(FOUND, FOUND, FOUND, LIST), events);
    }

    /**
     * The first watch's record, cut to 20 bytes, still yields the same three FOUND lines as a full
     * record. The second record is skipped, so only the first watch is listed at the end.
     */
    @Test
    public void scanTakesA20ByteRecordAndSkipsOneCutBeforeItsPid() {
        new Watch(ADDRESS, "JX-W1") {
            public byte[] advertisement() { return Arrays.copyOf(super.advertisement(), 20); }
        }.advertise();
        new Watch("C0:FF:EE:00:00:02", "JX-W2") { // the tag 6 bytes later, the record ending 2 bytes into its pid
            public byte[] advertisement() { return HexUtil.hexStringToBytes("0201060fffffff0000000000000000" + HexUtil.formatHexString("JX-IWD".getBytes()) + "1736"); }
        }.advertise();
        scan("");
        idleFor(20_000);
        assertEquals(List.of(FOUND, FOUND, FOUND, LIST), events);
    }

    /**
     * When a MAC is given, the scan finishes within idleFor(0), as soon as that device is seen,
     * instead of after 20 s.
     */
    @Test
    public void scanForOneMacStopsAtItsAdvertisement() {
        watch.advertise();
        scan(MAC);
        idleFor(0);
        assertEquals(List.of(FOUND, LIST), events);
    }

    /**
     * After connect the manager reports the link as both connected and connecting, and it holds an
     * MTU of 511. isDeviceConnect accepts the colon-less MAC.
     */
    @Test
    public void connectDiscoversSetsMtuAndDisconnects() {
        watch.advertise();
        connect();
        assertEquals(List.of("connected " + ADDRESS), events);
        assertTrue(manager.isDeviceConnect(MAC));
        assertTrue(manager.isDeviceConnecting());
        assertEquals(511, manager.getmRealMtu());
        assertEquals(ADDRESS, manager.getAllConnectedDevice().get(0).getMac());
        // disConnectDevice fires onDisConnected and empties the connected list.
        manager.disConnectDevice(MAC);
        idleFor(0);
        assertEquals("disconnected", events.get(1));
        assertFalse(manager.isDeviceConnect(MAC));
        assertTrue(manager.getAllConnectedDevice().isEmpty());
    }

    /**
     * The interceptor swallows every connection attempt, so no GATT callback ever arrives. Nothing
     * is reported up to 94 999 ms. At 95 000 ms onConnectFail gives code 100, and the shadow then
     * holds four GATT objects: the first attempt plus three reconnects.
     */
    @Test
    public void connectToASilentDeviceFailsWithTimeoutAfterThreeReconnects() {
        watch.advertise();
        shadowOf(watch.device).setGattConnectionInterceptor(gatt -> { });
        connect();
        idleFor(94_999);
        assertTrue(events.isEmpty());
        idleFor(1);
        assertEquals(List.of("connect fail 100"), events);
        assertEquals(4, shadowOf(watch.device).getBluetoothGatts().size());
    }

    /**
     * Binding enables both the normal and the OTA notification on the watch.
     */
    @Test
    public void bindOpensBothNotifications() {
        watch.advertise();
        connect();
        bind();
        assertEquals("bound", events.get(1));
        assertEquals(Set.of(Watch.NORMAL_NOTIFY, Watch.OTA_NOTIFY), watch.subscribed);
    }

    /**
     * Without the OTA service, bind fails with code 7 and no notification is subscribed, not even
     * the normal one.
     */
    @Test
    public void bindWithoutOtaServiceFailsWith7() {
        watch.otaService = false;
        watch.advertise();
        connect();
        bind();
        assertEquals("bind failed 7", events.get(1));
        assertTrue(watch.subscribed.isEmpty());
    }

    /**
     * success(true) follows bind. The watch's first frame carries command 8047 in chars 18 to 22.
     * In the header f5, length, value, count, index, cmd, that is the cmd field, after 2+4+4+4+4
     * chars.
     */
    @Test
    public void sendR1AndSignResolvesOnceTheWatchGotTheFrame() {
        watch.advertise();
        connect();
        bind();
        manager.setR1AndR1Sign(MAC, "0011", "2233");
        manager.sendR1AndSign(MAC, new ISendR1AndSignCallback() {
            public void success(boolean flag) { events.add("sent " + flag); }
            public void failed(String errorCode, String errorMsg) { events.add("send failed " + errorCode); }
            public void notifyR2AndSign(String event) { }
        });
        idleFor(0);
        assertEquals(List.of("connected " + ADDRESS, "bound", "sent true"), events);
        assertEquals("8047", watch.frames.get(0).substring(18, 22));
    }

    /**
     * Enables the normal FFF1 and the OTA FF02 characteristic directly through BleManager. Each
     * notification from the watch then reaches only its own callback; subList(1, 5) skips the
     * connected event.
     */
    @Test
    public void bothNotificationsStayLive() {
        watch.advertise();
        connect();
        BleDevice device = manager.getAllConnectedDevice().get(0);
        BleManager.getInstance().notify(device, "0000FFF0-0000-1000-8000-00805F9B34FB", "0000FFF1-0000-1000-8000-00805F9B34FB", notifyCallback("normal"));
        BleManager.getInstance().notifyOta(device, "02F00000-0000-0000-0000-00000000FE00", "02F00000-0000-0000-0000-00000000FF02", (BleOtaNotifyCallback) notifyCallback("ota"));
        idleFor(0);
        watch.notify("f5000102");
        watch.notifyOta("f5000304");
        idleFor(0);
        assertEquals(List.of("normal on", "ota on", "normal f5000102", "ota f5000304"), events.subList(1, 5));
    }

    /**
     * An empty GATT callback hides the MTU reply, so setMtu stays pending and the write queued
     * after it is held back. Restoring the real callback does not release the write: for 4 999 ms
     * neither callback fires and the watch gets no frame. At 5 000 ms setMtu fails with timeout
     * code 100, and only then is the write sent and reported.
     */
    @Test
    public void gattOperationsRunOneAtATimeAndTimeOut() {
        watch.advertise();
        connect();
        events.clear();
        BleDevice device = manager.getAllConnectedDevice().get(0);
        ShadowBluetoothGatt gatt = shadowOf(BleManager.getInstance().getBluetoothGatt(device));
        BluetoothGattCallback link = gatt.getGattCallback();
        gatt.setGattCallback(new BluetoothGattCallback() { });  // the watch's answer to the MTU request is lost
        BleManager.getInstance().setMtu(device, 247, new BleMtuChangedCallback() {
            public void onSetMTUFailure(BleException e) { events.add("mtu fail " + e.getCode()); }
            public void onMtuChanged(int mtu) { events.add("mtu " + mtu); }
        });
        BleManager.getInstance().write(device, "0000FFF0-0000-1000-8000-00805F9B34FB", "0000FFF2-0000-1000-8000-00805F9B34FB",
                HexUtil.hexStringToBytes("f5000a"), false, new BleWriteCallback() {
                    public void onWriteSuccess(int current, int total, byte[] justWrite) { events.add("written " + HexUtil.formatHexString(justWrite)); }
                    public void onWriteFailure(BleException e) { events.add("write fail " + e.getCode()); }
                });
        idleFor(0);
        gatt.setGattCallback(link);
        idleFor(4_999);
        assertTrue(events.isEmpty());
        assertTrue(watch.frames.isEmpty());
        idleFor(1);
        assertEquals(List.of("mtu fail 100", "written f5000a"), events);
        assertEquals(List.of("f5000a"), watch.frames);
    }
}

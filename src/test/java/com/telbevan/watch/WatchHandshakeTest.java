/*
 * Drives pairing and auth between RNIotDevicesManager and the host's Watch, checking the frames
 * the watch receives, the events sent to JavaScript and the rows written to the device database.
 * Pairing sends R1 and its sign (8047), gets R2 back as an event, then sends the phone's R2 check
 * result. Auth exchanges 804b and 804d, leaving phone and watch with the same session key. Further
 * cases cover a K1 the watch does not hold, a result sent from inside the request callback, and
 * the codes for a lost link and for Bluetooth off.
 */
package com.telbevan.watch;

import static com.telbevan.watch.PairedWatch.K1;
import static com.telbevan.watch.PairedWatch.MAC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.telbevan.library.ble.interfaces.AuthResultCallback;
import com.telbevan.library.ble.interfaces.ISendAuthCallBack;
import com.telbevan.library.ble.manager.DevicesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Pairing handshake and auth against the watch, and the handshake's failures. */
@RunWith(RobolectricTestRunner.class)
public class WatchHandshakeTest {

    /**
     * Takes hex characters 18–21 of each frame, the command, and joins them with spaces; frames
     * carrying 8047 and 8049 give "8047 8049".
     */
    private static String cmds(List<String> frames) {
        StringBuilder s = new StringBuilder();
        for (String f : frames) s.append(f, 18, 22).append(' ');
        return s.toString().trim();
    }

    @Test
    public void pairingExchangesR2AndStoresK1() throws Exception {
        PairedWatch p = new PairedWatch().connected();
        assertEquals("true", p.call("setR1AndR1Sign", MAC, "0123456789abcdef0123456789abcdef", "aa55").value);
        assertEquals(true, p.call("sendR1AndSign", MAC).value);
        assertEquals("8047", cmds(p.watch.frames));
        // The one frame sent so far ends with R1 followed by the sign "aa55".
        assertTrue(p.watch.frames.get(0).endsWith("0123456789abcdef0123456789abcdefaa55"));
        JsonObject r2 = JsonParser.parseString((String) p.host.events("NotifyR2DataEvent").get(0).get("data")).getAsJsonObject();
        assertEquals(p.watch.r2, r2.get("r2").getAsString());
        // The R2 sign is 64 hex characters, which is 32 bytes.
        assertEquals(64, r2.get("r2Sign").getAsString().length());

        assertEquals(true, p.call("setKeyAndSessionKey", MAC, K1, "").value);
        assertEquals("true", p.call("sendR2CheckResult", MAC, true).value);
        // A true check result binds the watch.
        assertTrue(p.watch.bound);
        p.storedK1(K1); // K1 is stored in the background
        assertEquals(K1, p.call("checkDbStoreK1", MAC).value);
        JsonObject config = JsonParser.parseString((String) p.call("getDeviceConfig", MAC).value).getAsJsonObject();
        assertEquals(K1, config.get("K1").getAsString());

        p.call("unBindDevice", MAC);
        p.storedK1(null);
        // Unbinding removes the row, so once no row is seen, checkDbStoreK1 rejects with "4".
        assertEquals("4", p.call("checkDbStoreK1", MAC).code);
    }

    @Test
    public void aWrongK1FailsTheR2CheckWith11AndARejectedR2Reaches804a() throws Exception {
        PairedWatch p = new PairedWatch().connected();
        p.call("setR1AndR1Sign", MAC, "0123456789abcdef0123456789abcdef", "aa55");
        p.call("sendR1AndSign", MAC);
        p.call("setKeyAndSessionKey", MAC, "ffeeddccbbaa99887766554433221100", "");
        // With a K1 the watch does not hold, the true result fails with code "11" and the watch
        // stays unbound.
        assertEquals("11", p.call("sendR2CheckResult", MAC, true).code);
        assertFalse(p.watch.bound);
        // Reporting the check as false still answers "true".
        assertEquals("true", p.call("sendR2CheckResult", MAC, false).value);
        assertEquals("8047 8049 804a", cmds(p.watch.frames));
    }

    @Test
    public void authAgreesOnTheSessionKey() throws Exception {
        PairedWatch p = new PairedWatch().connected().paired();
        // Clearing the frames leaves only the auth commands for the check below.
        p.watch.frames.clear();
        p.call("sendAuthRequest", MAC);
        Map<String, Object> sent = p.host.events("SendAuthEvent").get(0);
        assertEquals(true, sent.get("result"));
        assertEquals(MAC, sent.get("authMac"));
        p.call("sendAuthResult", MAC);
        assertEquals(true, p.host.events("AuthResultEvent").get(0).get("result"));
        // SyncTimeEvent carries the watch's MAC as its value.
        assertEquals(MAC, p.host.events("SyncTimeEvent").get(0).get("value"));
        assertEquals("804b 804d", cmds(p.watch.frames));
        // the phone stored the session key the watch derived
        p.stored(config -> config != null && p.watch.sessionKey().equals(config.getSessionKey()));
        JsonObject config = JsonParser.parseString((String) p.call("getDeviceConfig", MAC).value).getAsJsonObject();
        assertEquals(p.watch.sessionKey(), config.get("sessionKey").getAsString());
        // the keys reach no log line
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Scans every captured log line for either key as it appears in hex.
            assertFalse(item.msg, item.msg.contains(K1) || item.msg.contains(p.watch.sessionKey()));
        }
    }

    @Test
    public void anAuthResultSentFromTheRequestCallbackUsesTheNewSessionKey() throws Exception {
        PairedWatch p = new PairedWatch().connected().paired();
        DevicesManager manager = DevicesManager.getInstance(p.host.app);
        List<Object> results = new ArrayList<>();
        // A dynamic proxy stands in for each callback interface. Every call records the method
        // name and its last argument, so "authResult true" means a method named authResult
        // received true.
        AuthResultCallback authResult = (AuthResultCallback) Proxy.newProxyInstance(AuthResultCallback.class.getClassLoader(),
                new Class<?>[]{AuthResultCallback.class}, (proxy, m, a) -> results.add(m.getName() + " " + a[a.length - 1]));
        manager.sendAuthRequset(MAC, (ISendAuthCallBack) Proxy.newProxyInstance(ISendAuthCallBack.class.getClassLoader(),
                new Class<?>[]{ISendAuthCallBack.class}, (proxy, m, a) -> {
                    // sendAuthResult is issued from inside the request callback rather than after
                    // sendAuthRequset returns.
                    manager.sendAuthResult(MAC, authResult);
                    return null;
                }));
        // Waits up to 2000 ms for the result, which arrives through the looper.
        p.host.settle(() -> results.contains("authResult true"), 2000);
        assertEquals("authResult true", results.get(0));
    }

    @Test
    public void commandsFailWith1WhenBluetoothIsOffAnd3WhenDisconnected() throws Exception {
        PairedWatch p = PairedWatch.ready();
        p.host.run("@watch.away");
        // "@watch.away" drops the link, which is reported as a ConnectEvent with connected false.
        assertEquals(false, p.host.events("ConnectEvent").get(0).get("connected"));
        assertEquals("3", p.call("getFirmwareVersion", MAC).code);
        assertEquals("3", p.call("sendAuthRequest", MAC).code);
        p.host.run("@bluetooth off");
        // With Bluetooth also off, the calls answer "1" rather than "3".
        assertEquals("1", p.call("getFirmwareVersion", MAC).code);
        assertEquals("1", p.call("sendR1AndSign", MAC).code);
    }
}

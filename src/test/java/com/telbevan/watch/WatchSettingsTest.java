/*
 * Drives a ready paired watch through the module's methods by name with p.call, then checks two
 * sides: the value each call resolves to, and the plain "value/cmd payload" frames the simulated
 * watch logged in features.received. Writes are checked either as the exact frame the watch got or
 * by reading them back, and read-backs come as JSON array strings. Alarm reports come back as
 * ClockEvent events that the host collects. The received helper lets the host settle for up to
 * 2000 before it asserts, so a frame that has not arrived yet is not reported missing too early.
 */
package com.telbevan.watch;

import static com.telbevan.watch.PairedWatch.MAC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Time format, dial select, watch settings, read settings and alarms against the watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {

    /** Waits until the watch has received this "value/cmd plain" frame. */
    private static void received(PairedWatch p, String frame) {
        p.host.settle(() -> p.watch.features.received.contains(frame), 2000);
        // Asserting after the settle makes a missing frame fail with the full list of frames the
        // watch did receive.
        assertTrue(frame + " in " + p.watch.features.received, p.watch.features.received.contains(frame));
    }

    @Test
    public void settingsAreStoredAndReadBack() throws Exception {
        PairedWatch p = PairedWatch.ready();
        // Some calls resolve to Integer 1 and others to String "1". assertEquals compares with
        // equals, so the expected type must match the call.
        assertEquals(1, p.call("setTimeFormat", MAC, "01").value);
        assertEquals(1, p.call("setDailyTarget", "10000", "8", "500").value);
        assertEquals("1", p.call("sendSedenWaterReminder", MAC, "waterRemind", true, "45").value);
        assertEquals("1", p.call("switchDisturbMode", MAC, true).value);
        assertEquals("1", p.call("healthFunction", MAC, "heartRateDetect", true, "").value);
        // sex 1 goes as a whole byte, so the payload opens: sex, height 170, FF, unit
        assertEquals("1", p.call("setUserInfo", MAC, "1", "170", "60", "01").value);
        received(p, "0095/0001 01aaff01");
        assertEquals("[\"01\"]", p.call("getParamSetting", "timeFormat").value);
        // The target 10000 comes back as 4 bytes 00002710, and 500 as 2 bytes 01f4. The 8 comes
        // back as 00001f40, which is 8000.
        assertEquals("[\"00002710\",\"00001f40\",\"01f4\"]", p.call("getParamSetting", "motionTarget").value);
        // Switch on becomes 01, and 45 becomes 002d.
        assertEquals("[\"01\",\"002d\"]", p.call("getParamSetting", "waterRemind").value);
        assertEquals("[\"01\"]", p.call("getParamSetting", "disturbMode").value);
        assertEquals("[\"01\",\"01\"]", p.call("getParamSetting", "heartRateDetect").value);
        // A frame that ends in a space with nothing after it is one the watch got with an empty
        // payload, here the read query.
        received(p, "009b/0003 ");
    }

    @Test
    public void resetAndAbilityQueryKeepTheWatchReachable() throws Exception {
        PairedWatch p = PairedWatch.ready();
        // The watch already holds a changed setting when the reset arrives. The 0099 check below
        // reads the watch's own store, not a getter.
        p.call("switchDisturbMode", MAC, true);
        assertEquals("1", p.call("resetDevice", MAC).value);
        assertEquals("00", p.watch.features.values.get("0099"));
        // The call's result is not checked; only the two empty-payload queries it sends are.
        p.call("getAbilityData", MAC, "0060");
        received(p, "0060/0002 ");
        received(p, "0060/0003 ");
        // later commands still find the connected watch
        assertEquals("1", p.call("setUserInfo", MAC, "2", "160", "50", "00").value);
        // Sex 2 gives 02, height 160 gives a0, and unit 00 gives 00.
        received(p, "0095/0001 02a0ff00");
    }

    @Test
    public void dialSelect() throws Exception {
        PairedWatch p = PairedWatch.ready();
        assertEquals("1", p.call("setDialChangeData", MAC, "5").value);
        received(p, "009f/0001 05");
        // Sets a value on the watch side only. The read below reports it as the second element,
        // after the dial id 05.
        p.host.run("@watch.dial ff8000");
        assertEquals("[\"05\",\"ff8000\"]", p.call("getDialChangeData", MAC).value);
        received(p, "009f/0003 ");
    }

    @Test
    public void oneAlarmIsSetAndReported() throws Exception {
        PairedWatch p = PairedWatch.ready();
        Map<String, Object> alarm = Map.of("time", "07:30", "id", "1", "switcher", true, "repeatPriod", "101",
                "reserved", "0", "label", "Get up!!");
        assertEquals(1, p.call("setAlarmClock", MAC, List.of(alarm)).value);
        p.call("getAlarmClock", MAC);
        received(p, "0063/0003 ");
        // The alarm time 07:30 is reported as minutes of the day: 7 × 60 + 30 = 450.
        assertEquals("[{\"time\":\"450\",\"id\":\"1\",\"switcher\":true,\"repeatPriod\":\"101\",\"reserved\":\"0\",\"label\":\"Get up!!\"}]",
                p.host.events("ClockEvent").get(0).get("result"));
    }

    @Test
    public void alarmsWithoutLabelGoWithAnEmptyLabelField() throws Exception {
        PairedWatch p = PairedWatch.ready();
        Map<String, Object> noLabel = Map.of("time", "07:30", "id", "1", "switcher", true, "repeatPriod", "101", "reserved", "0");
        Map<String, Object> emptyLabel = Map.of("time", "08:00", "id", "2", "switcher", false, "repeatPriod", "1",
                "reserved", "0", "label", "");
        assertEquals(1, p.call("setAlarmClock", MAC, List.of(noLabel, emptyLabel)).value);
        // per alarm: seconds, id, switch, repeat, reserved, a label field of 32 zero bytes
        String label = "0".repeat(64);
        // Each alarm is packed as follows. Time is in seconds as 4 bytes: 07:30 is 27000 = 0x6978,
        // and 08:00 is 28800 = 0x7080. The id is one hex digit. The switch is 01 or 00. Repeat
        // "101" is read as binary, giving 05, and "1" gives 01. Reserved is one digit. The label
        // field is the same for a missing label and an empty one.
        received(p, "0063/0001 " + "00006978" + "1" + "01" + "05" + "0" + label + "00007080" + "2" + "00" + "01" + "0" + label);
    }
}

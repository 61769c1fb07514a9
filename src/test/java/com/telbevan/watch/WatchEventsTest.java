/*
 * Exercises watch features end to end on a watch already connected, paired and authed by
 * PairedWatch.ready(). Phone-side calls send frames that the host's Watch records in
 * features.received as "value/cmd payload" strings. "@watch..." lines make the watch send events
 * that reach JavaScript. The helpers wait on the looper for a frame, take the payload of its
 * newest copy, and read the newest event of a given name. Notifications reach
 * WatchNotificationService either through "@notification" lines or by posting a
 * StatusBarNotification to the service directly.
 */
package com.telbevan.watch;

import static com.telbevan.watch.PairedWatch.MAC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.graphics.Typeface;
import android.os.Process;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.telbevan.library.ble.service.WatchNotificationService;
import com.telbevan.library.utils.HexUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * Weather, battery, camera, find watch/phone, phone sport and heart rate, the blood-pressure report,
 * incoming-call reminder and notification forwarding.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchEventsTest {

    /** Waits for the watch to receive a frame of this "value/cmd" and returns its payload. */
    private static String received(PairedWatch p, String valueCmd) {
        // Runs the looper for up to 2000 ms until a matching frame exists, then reads that frame's
        // payload again.
        p.host.settle(() -> last(p, valueCmd) != null, 2000);
        return last(p, valueCmd);
    }

    private static String last(PairedWatch p, String valueCmd) {
        String plain = null;
        // Scans every received frame and keeps the last match, so a repeated command yields its
        // newest payload. The "valueCmd " prefix and its space are cut off, and null means no such
        // frame arrived.
        for (String f : p.watch.features.received) {
            if (f.startsWith(valueCmd + " ")) plain = f.substring(valueCmd.length() + 1);
        }
        return plain;
    }

    private static Map<String, Object> lastEvent(PairedWatch p, String name) {
        List<Map<String, Object>> events = p.host.events(name);
        // Returns the newest event of that name; with no events at all, get(-1) throws.
        return events.get(events.size() - 1);
    }

    @Test
    public void weather() throws Exception {
        PairedWatch p = PairedWatch.ready();
        String weather = "{\"cityName\":\"Paris\",\"weathers\":[{\"condition\":\"晴\",\"temp\":\"-5\",\"tempDay\":\"2\","
                + "\"tempNight\":\"-8\",\"humidity\":\"40\",\"aqi\":\"30\",\"uvi\":\"2\",\"windLevel\":\"3-4\"}]}";
        assertEquals("true", p.call("sendWeather", MAC, weather).value);
        // The payload ends with the city name as hex from HexUtil.unicodeToHexStr, after a fixed
        // prefix for this weather.
        assertEquals("015f665c281e0203" + HexUtil.unicodeToHexStr("Paris"), received(p, "0066/0001"));
        p.host.run("@watch.weather");
        assertEquals("weather", lastEvent(p, "DeviceBaseEvent").get("category"));
    }

    @Test
    public void battery() throws Exception {
        PairedWatch p = PairedWatch.ready();
        p.host.run("@watch.battery 80 1");
        p.call("getBattery", MAC);
        Map<String, Object> event = lastEvent(p, "DeviceBaseEvent");
        // The watch's level comes back as hex, so 80 = 0x50 gives "50", and status 1 gives "01".
        // The phone also sends the watch an empty 005c/0003 frame.
        assertEquals(List.of("battery", "50", "01"), List.of(event.get("category"), event.get("battery"), event.get("status")));
        assertEquals("", received(p, "005c/0003"));
    }

    @Test
    public void cameraAndShutter() throws Exception {
        PairedWatch p = PairedWatch.ready();
        // openOrCloseCamera answers with the number 1, and the watch's 005a value becomes "01".
        assertEquals(1, p.call("openOrCloseCamera", MAC, "01").value);
        assertEquals("01", p.watch.features.values.get("005a"));
        p.host.run("@watch.shutter");
        assertEquals("watch_shutter", lastEvent(p, "PhotoEvent").get("type"));
        assertEquals("", received(p, "005a/0003"));
    }

    @Test
    public void findWatchAndPhone() throws Exception {
        PairedWatch p = PairedWatch.ready();
        assertEquals("1", p.call("findDevice", MAC).value);
        assertTrue(p.watch.features.ringing);
        Vibrator vibrator = p.host.app.getSystemService(Vibrator.class);
        p.host.run("@watch.findphone on");
        // "@watch.findphone on" makes the phone vibrate and "off" cancels it, as the Vibrator
        // shadow shows.
        assertTrue(shadowOf(vibrator).isVibrating());
        p.host.run("@watch.findphone off");
        assertTrue(shadowOf(vibrator).isCancelled());
        assertEquals("", received(p, "005b/0003"));
    }

    @Test
    public void phoneSportHeartRateAndBloodPressure() throws Exception {
        PairedWatch p = PairedWatch.ready();
        // start 1700000000, 1800 s, outdoor run, 120 kcal, 3000 steps, 2500 m: little-endian fields
        p.call("setPhoneSportData", 1700000000L, 1800, "outdoorRun", 120, 3000, 2500);
        assertEquals("00f153650807000002ff7800b80b0000c4090000ffffffff", received(p, "0057/0001"));
        // single-digit values go as whole bytes
        p.call("syncHeartRateData", 72, 9, 60);
        // Each value becomes one byte: 72 = 0x48, 9 = 0x09 and 60 = 0x3c, giving "48093c".
        assertEquals("48093c", received(p, "00a1/0001"));
        p.host.run("@watch.heartrate");
        assertEquals("HeartRate", lastEvent(p, "HeartRateEvent").get("category"));
        p.host.run("@bloodpressure 120 80 70");
        // each field byte-swapped to little-endian
        assertEquals("7850004600", received(p, "0054/0001"));
    }

    @Test
    public void incomingCallWhileRemindIsOn() throws Exception {
        PairedWatch p = PairedWatch.ready();
        // setCallRemind answers "1" when switched on.
        assertEquals("1", p.call("setCallRemind", MAC, true).value);
        p.host.run("@call 13800138000");
        String call = received(p, "0064/0001");
        // The call frame's payload ends with the hex of that fixed text.
        assertTrue(call, call.endsWith(HexUtil.unicodeToHexStr("未知来电")));
        p.call("setCallRemind", MAC, false);
        p.host.run("@call 13900139000");
        p.host.run("@wait 300");
        // With the reminder off, the second call sends nothing within the 300 ms wait, so only one
        // 0064/0001 frame exists in total.
        assertEquals(1, p.watch.features.received.stream().filter(f -> f.startsWith("0064/0001")).count());
    }

    @Test
    public void notificationsOfSwitchedOnApps() throws Exception {
        PairedWatch p = PairedWatch.ready();
        // Notification access starts off. openNotification only opens the listener settings
        // screen, and access is granted by "@notificationaccess on".
        assertEquals(false, p.call("isNotificationOpenning", MAC).value);
        p.call("openNotification", MAC);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", p.host.activities.get(0).intent.getAction());
        p.host.run("@notificationaccess on");
        assertEquals(true, p.call("isNotificationOpenning", MAC).value);
        assertEquals("1", p.call("setMsgSwitch", MAC, "wechat", true).value);
        // A notification line gives the package, title and text, separated by commas.
        p.host.run("@notification com.tencent.mm,Tom,See you");
        p.host.run("@wait 300");
        assertEquals(null, last(p, "0065/0001")); // the master switch is off
        p.call("setMsgSwitch", MAC, "switch", true);
        p.host.run("@notification com.tencent.mm,Tom,See you");
        String message = received(p, "0065/0001");
        // app type, more flag, time, title length, title, text
        assertEquals("0100", message.substring(0, 4));
        // "03" is the length of the title "Tom", and the text goes as "Seeyou" with its space
        // dropped.
        assertTrue(message, message.endsWith("03" + HexUtil.unicodeToHexStr("Tom") + HexUtil.unicodeToHexStr("Seeyou")));
        assertEquals("1", p.call("setAllMsgSwitch", MAC, "{\"switchOn\":true}").value);
        p.host.run("@notification com.tencent.mm,Ann,Hi");
        p.host.run("@wait 300");
        // After setAllMsgSwitch, the latest 0065/0001 payload does not end in "Hi", so the "Hi"
        // notice was not forwarded.
        assertFalse(last(p, "0065/0001").endsWith(HexUtil.unicodeToHexStr("Hi")));
        // another app's switch forwards no WeChat message
        p.call("setMsgSwitch", MAC, "qq", true);
        p.host.run("@notification com.tencent.mm,Ann,Hi");
        p.host.run("@wait 300");
        assertFalse(last(p, "0065/0001").endsWith(HexUtil.unicodeToHexStr("Hi")));
    }

    @Test
    public void styledNotificationIsForwarded() throws Exception {
        PairedWatch p = PairedWatch.ready();
        p.host.run("@notificationaccess on");
        p.call("setMsgSwitch", MAC, "switch", true);
        p.call("setMsgSwitch", MAC, "wechat", true);
        // messaging apps post their title and text with spans, not as plain strings
        SpannableString title = new SpannableString("Tom");
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
        SpannableString text = new SpannableString("See you");
        text.setSpan(new StyleSpan(Typeface.ITALIC), 0, 3, 0);
        Notification n = new Notification.Builder(p.host.app, "msg").setContentTitle(title).setContentText(text).build();
        // The service is created through Robolectric, and onNotificationPosted is called directly
        // with a WeChat StatusBarNotification for this process's uid and user.
        Robolectric.buildService(WatchNotificationService.class).create().get().onNotificationPosted(new StatusBarNotification(
                "com.tencent.mm", "com.tencent.mm", 1, null, Process.myUid(), 0, n, Process.myUserHandle(), null, System.currentTimeMillis()));
        String message = received(p, "0065/0001");
        // The spans are dropped, so the payload matches the plain-text case: title length "03",
        // "Tom", then "Seeyou".
        assertTrue(message, message.endsWith("03" + HexUtil.unicodeToHexStr("Tom") + HexUtil.unicodeToHexStr("Seeyou")));
    }
}

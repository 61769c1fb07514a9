/*
 * Covers time sync, record upload, firmware version, OTA and dial upload between
 * RNIotDevicesManager and the host's Watch, each test starting from PairedWatch.ready(). The
 * helpers split frames into value and command, collect one field from a list of events, and write
 * test files into the app's files directory. sleepPacket seals one part of a two-packet sleep
 * record with the watch's session key so the test can push it as the watch would. Each result is
 * checked through the frames the watch received, the events sent to JavaScript, the rows stored,
 * and the bytes the watch assembled.
 */
package com.telbevan.watch;

import static com.telbevan.watch.PairedWatch.MAC;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.telbevan.library.ble.db.AppDatabase;
import com.telbevan.library.utils.BindUtils;
import com.telbevan.library.utils.PlayLoadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Time, data sync, firmware version, OTA and dial upload against the watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchJobsTest {
    /**
     * Eight hex characters plus 20 × 16 = 320 more give 328 in all. Split at 256 characters, this
     * fills packet 1 and leaves 72 for packet 2.
     */
    private static final String SLEEP = "6650a300" + "0102030405060708".repeat(20);

    private static List<String> valueCmds(List<String> frames) {
        List<String> list = new ArrayList<>();
        // Hex characters 6–9 are the value and 18–21 the command, giving strings such as
        // "0053/0003".
        for (String f : frames) list.add(f.substring(6, 10) + "/" + f.substring(18, 22));
        return list;
    }

    private static List<Object> field(List<Map<String, Object>> events, String key) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> e : events) list.add(e.get(key));
        return list;
    }

    private static File file(PairedWatch p, String name, byte[] data) throws Exception {
        // Writes into the app's files directory, replacing any file of that name.
        File file = new File(p.host.app.getFilesDir(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void currentTimeReachesTheWatch() throws Exception {
        PairedWatch p = PairedWatch.ready();
        long now = System.currentTimeMillis() / 1000;
        p.call("sendCurrentTime", MAC);
        // Both sides count whole seconds since the epoch, and two seconds of slack allow for the
        // calls in between.
        assertTrue(Math.abs(p.watch.time - now) <= 2);
    }

    @Test
    public void syncPushesEveryRecordUntilNoneAreLeft() throws Exception {
        PairedWatch p = PairedWatch.ready();
        // Each line queues records for one ability: 0053 gets two and the others one each, seven
        // in all.
        p.host.run("@watch.record 0053 6650a10000000048 6650a1b40000004f");
        p.host.run("@watch.record 0055 6650a20000000062");
        p.host.run("@watch.record 009d 6650a2100000007a");
        p.host.run("@watch.record 0056 6650a400000003e8" + "0".repeat(48));
        p.host.run("@watch.record 0057 6650a500" + "01".repeat(28));
        p.host.run("@watch.record 0058 " + SLEEP);
        // Frames from pairing and auth are dropped so only the sync's frames are checked.
        p.watch.frames.clear();
        assertEquals(1, p.call("queryDataNotUpload", MAC).value);
        p.host.settle(() -> field(p.host.events("DeviceBaseEvent"), "category").contains("endUpload"), 5000);
        // Categories are the ability ids in decimal: 0x53 = 83, 0x55 = 85, 0x9d = 157, 0x56 = 86,
        // 0x57 = 87 and 0x58 = 88, then endUpload.
        assertEquals(List.of("83", "85", "157", "86", "87", "88", "endUpload"), field(p.host.events("DeviceBaseEvent"), "category"));
        // The first event carries both 0053 records as one JSON array.
        assertEquals("[\"6650a10000000048\",\"6650a1b40000004f\"]", p.host.events("DeviceBaseEvent").get(0).get("value"));
        // each push acknowledged, the sleep record's two packets each
        assertEquals(List.of("ffff/8005", "0053/0003", "0055/0003", "009d/0003", "0056/0003", "0057/0003", "0058/0003", "0058/0003"),
                valueCmds(p.watch.frames));
        // The watch has no records left to push.
        assertTrue(p.watch.records.isEmpty());
        // stored (in the background) as ExeciseConfig rows, the sleep record reassembled into one
        p.host.settle(() -> AppDatabase.getInstance(p.host.app).getExeciseConfigDao().getConfigDatas(false).size() == 7, 5000);
        JsonArray rows = JsonParser.parseString((String) p.host.run("RNIotAppManager.getExeciseDatas false").value).getAsJsonArray();
        List<String> stored = new ArrayList<>();
        for (JsonElement row : rows) {
            // startTime and datas joined back together give the record hex as the watch sent it,
            // which the containsAll check relies on.
            stored.add(row.getAsJsonObject().get("abilityId").getAsString() + " " + row.getAsJsonObject().get("startTime").getAsString()
                    + row.getAsJsonObject().get("datas").getAsString());
        }
        assertEquals(7, stored.size());
        assertTrue(stored.containsAll(List.of("0053 6650a1b40000004f", "0055 6650a20000000062", "0058 " + SLEEP)));
    }

    /** Packet index of 2 of a sleep record, sealed as the watch seals it. */
    private static String sleepPacket(Watch watch, int index, String plain) {
        // Packet index takes characters (index − 1) × 256 up to index × 256, cut at the end of the
        // string. For SLEEP this gives 0–256, then 256–328.
        String part = plain.substring((index - 1) * 256, Math.min(plain.length(), index * 256));
        // The slice is sealed with PlayLoadUtils.setWeather under the watch's session key. It is
        // then headed with value 0058, a total of 2, this index and command 0001.
        return BindUtils.getHeaderValue("0058", 2, index, "0001", PlayLoadUtils.setWeather(part, watch.sessionKey()));
    }

    @Test
    public void sleepPacketsAreJoinedPerWatchAndABrokenFrameDropsThem() throws Exception {
        PairedWatch p = PairedWatch.ready();
        String mac2 = "c0ffee00000b";
        // A second watch shares the host with the first and is connected, paired and authed by the
        // same calls below.
        p.host.run("@watch C0:FF:EE:00:00:0B");
        Watch watch2 = p.host.watches.get(1);
        watch2.k1 = PairedWatch.K1;
        for (String call : List.of("scanBLEDevice", "connectBleDevice", "bindDevice")) p.call(call, mac2);
        p.call("setR1AndR1Sign", mac2, "0123456789abcdef0123456789abcdef", "aa55");
        p.call("sendR1AndSign", mac2);
        p.call("setKeyAndSessionKey", mac2, PairedWatch.K1, "");
        p.call("sendR2CheckResult", mac2, true);
        p.call("sendAuthRequest", mac2);
        p.call("sendAuthResult", mac2);
        // Only the first watch is asked to upload; the second watch's packets are pushed without a
        // request.
        p.call("queryDataNotUpload", MAC);
        String other = "6650a400" + "1112131415161718".repeat(20);
        p.watch.notify(sleepPacket(p.watch, 1, SLEEP));
        // The broken frame comes between the first watch's two copies of packet 1. It drops what
        // was held, so the copy after it starts that record again.
        p.watch.notify("f5"); // a broken frame
        p.watch.notify(sleepPacket(p.watch, 1, SLEEP));
        watch2.notify(sleepPacket(watch2, 1, other));
        p.watch.notify(sleepPacket(p.watch, 2, SLEEP));
        // The two watches' packets interleave, yet each record is joined only from its own watch's
        // packets.
        watch2.notify(sleepPacket(watch2, 2, other));
        p.host.settle(() -> field(p.host.events("DeviceBaseEvent"), "category").stream().filter("88"::equals).count() == 2, 2000);
        List<Object> sleeps = new ArrayList<>();
        for (Map<String, Object> e : p.host.events("DeviceBaseEvent")) if ("88".equals(e.get("category"))) sleeps.add(e.get("value"));
        // Each sleep event holds one whole record, the first watch's before the second's.
        assertEquals(List.of("[\"" + SLEEP + "\"]", "[\"" + other + "\"]"), sleeps);
    }

    @Test
    public void firmwareVersion() throws Exception {
        PairedWatch p = PairedWatch.ready();
        p.host.run("@watch.version 2.1.0.7");
        assertEquals("2.1.0.7", p.call("getFirmwareVersion", MAC).value);
    }

    @Test
    public void otaInstallsTheDspAndMcuImagesAndCancels() throws Exception {
        PairedWatch p = PairedWatch.ready();
        // Fixed seeds make the image bytes the same on every run.
        Random random = new Random(1);
        byte[] mcu = new byte[1000];
        byte[] dsp = new byte[600];
        random.nextBytes(mcu);
        random.nextBytes(dsp);
        // 32-byte mark, type 2 (DSP+MCU), DSP start, MCU length, DSP length (little-endian); MCU image at 0x1000
        ByteBuffer ota = ByteBuffer.allocate(0x1400 + dsp.length).order(ByteOrder.LITTLE_ENDIAN);
        ota.put("TelbeVanIntelligentWearableDevic".getBytes()).put((byte) 2).putInt(0x1400).putInt(mcu.length).putInt(dsp.length);
        ota.position(0x1000);
        ota.put(mcu).position(0x1400);
        ota.put(dsp);
        File file = file(p, "watch.ota", ota.array());
        assertEquals("true", p.call("setOtaFilePath", MAC, file.getPath(), "1.0.2.3").value);
        assertEquals(1, p.call("paramsNegotiate", MAC).value);
        p.watch.resend = 2;
        // The total length goes as a decimal string, here "5720".
        assertEquals(0, p.call("startFirmwareUpdate", MAC, "ota", "1.0.2.3", String.valueOf(ota.capacity())).value);
        p.host.settle(() -> field(p.host.events("UpdateEvent"), "category").contains("updated"), 5000);
        List<Map<String, Object>> updates = p.host.events("UpdateEvent");
        assertEquals("updated", updates.get(updates.size() - 1).get("category"));
        assertEquals(1, updates.get(updates.size() - 1).get("status"));
        // Every event before the last is "updating".
        assertEquals(List.of("updating"), field(updates.subList(0, updates.size() - 1), "category").stream().distinct().toList());
        // The watch's firmware map holds the DSP bytes under 2 and the MCU bytes under 1, each
        // equal to what was placed in the file.
        assertArrayEquals(dsp, p.watch.firmware.get(2));
        assertArrayEquals(mcu, p.watch.firmware.get(1));
        assertEquals("1.0.2.3", p.call("getFirmwareVersion", MAC).value);
        // cancelFirmwareUpdate after a finished update answers 2.
        assertEquals(2, p.call("cancelFirmwareUpdate", MAC).value);
    }

    @Test
    public void dialUploadsWithAResendAndFilesAreManaged() throws Exception {
        PairedWatch p = PairedWatch.ready();
        byte[] dial = new byte[1200];
        new Random(2).nextBytes(dial);
        File file = file(p, "watch.dial", dial);
        assertEquals("true", p.call("setDialFilePath", MAC, file.getPath()).value);
        p.host.run("@watch.resend 3");
        assertEquals(1, p.call("galleryStart", MAC, "md5", "7").value);
        p.host.settle(() -> field(p.host.events("DialEvent"), "type").contains("dialed"), 5000);
        List<Map<String, Object>> dials = p.host.events("DialEvent");
        // Four "dialing" events come before "dialed", whose status is 1.
        assertEquals(List.of("dialing", "dialing", "dialing", "dialing", "dialed"), field(dials, "type"));
        assertEquals(1, dials.get(4).get("status"));
        // The watch's assembled dial equals the file's 1200 bytes.
        assertArrayEquals(dial, p.watch.dial);
        // the last frame came twice: asked for again on the OTA channel (0003) and resent with the dial counters
        List<String> frames = new ArrayList<>();
        // Keeps characters 10–21 of each OTA-channel frame in arrival order: two four-character
        // fields followed by the command.
        for (String f : p.watch.otaFrames) frames.add(f.substring(10, 22));
        assertEquals(Arrays.asList("000100018044", "000300018046", "000300028046", "000300038046", "000300038046", "000100018045"), frames);
        assertEquals(true, p.call("isFileExists", file.getPath()).value);
        assertEquals("true", p.call("deleteFile", MAC, file.getPath()).value);
        // deleteFile answers "true", and afterwards the file no longer exists.
        assertEquals(false, p.call("isFileExists", file.getPath()).value);
    }
}

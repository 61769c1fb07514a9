// Stand-in for the watch device (a BLE peripheral), on Robolectric's Bluetooth shadows. It
// advertises the "JX-IWD" tag and its pid (ShadowBluetoothLeScanner.addScanResult), accepts the
// GATT connection (ShadowBluetoothDevice's connection interceptor), offers the normal service
// FFF0 (FFF1 notify, FFF2 write) and the OTA service (FF02 notify, FF01 write) with their CCCDs,
// allows MTU and notifications, and hands each frame written to it to onFrame / onOtaFrame.
// notify / notifyOta send frames back on the notify characteristics, once the host subscribed.
// It answers the frames as the library's notify handlers wait for them, built with the project's
// own frame, AES and CRC utilities: the pairing handshake (8047, 8049, 804a) and auth (804b, 804d)
// under its K1, then time (8004), data sync (8005 and the pushes of the records it holds),
// firmware version (8006), OTA (8052, 8040, 8042, 8041, 8043) and dial upload (8044, 8046, 8045)
// under the session key; the feature values go to WatchFeatures. It prints each frame it receives.
package com.telbevan.watch;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.telbevan.library.utils.BindUtils;
import com.telbevan.library.utils.CRC32Utils;
import com.telbevan.library.utils.HexUtil;
import com.telbevan.library.utils.PlayLoadUtils;
import com.telbevan.library.utils.UUIDUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Watch {

    public static final UUID NORMAL_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NORMAL_NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID NORMAL_WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID OTA_SERVICE = UUID.fromString("02f00000-0000-0000-0000-00000000fe00");
    public static final UUID OTA_WRITE = UUID.fromString("02f00000-0000-0000-0000-00000000ff01");
    public static final UUID OTA_NOTIFY = UUID.fromString("02f00000-0000-0000-0000-00000000ff02");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** the largest plain payload of one packet, in bytes; longer pushes go in several packets */
    static final int PACKET = 128;

    public final String address;
    public final String name;
    /** the product tag of the advertisement */
    public String tag = "JX-IWD";
    public long pid = 391975958L;
    /** false: a device without the OTA service */
    public boolean otaService = true;

    public BluetoothDevice device;
    /** frames written to the normal / OTA write characteristic, as lower-case hex */
    public final List<String> frames = new ArrayList<>();
    public final List<String> otaFrames = new ArrayList<>();
    /** characteristics the host subscribed to through their CCCD */
    public final Set<UUID> subscribed = new HashSet<>();
    /** the feature values: settings, alarms, battery, pushes */
    public final WatchFeatures features = new WatchFeatures(this);

    /** K1, the bind key the phone gets from its server (`@watch.k1 HEX`) */
    public String k1;
    /** R2 of the last pairing (0048) and whether the phone accepted it (8049) */
    public String r2;
    public boolean bound;
    /** the time the phone set (8004), unix seconds */
    public long time;
    /** the firmware version (`@watch.version A.B.C.D`); an OTA update sets the one it announced */
    public String version = "1.0.0.0";
    /** records not uploaded yet, one push each: value and its records' hex (`@watch.record VALUE HEX...`) */
    public final Deque<String[]> records = new ArrayDeque<>();
    /** a file frame index (8042/8046) the watch asks once more for, with 0003 (`@watch.resend N`) */
    public int resend;
    /** the images an OTA update installed, by type (1 MCU, 2 DSP), and the last dial uploaded */
    public final Map<Integer, byte[]> firmware = new HashMap<>();
    public byte[] dial;

    private String sessionKey;
    private final StringBuilder parts = new StringBuilder();
    private String pushing;
    private final ByteArrayOutputStream file = new ByteArrayOutputStream();
    private int fileType;
    private long fileLength;
    private String fileVersion;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<UUID, BluetoothGattCharacteristic> characteristics = new HashMap<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback host;

    public Watch(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /**
     * The advertisement: flags, then manufacturer data whose bytes 9-14 are the tag and 15-18 the
     * pid, then the local name.
     */
    public byte[] advertisement() {
        String nameHex = HexUtil.formatHexString(name.getBytes());
        String hex = "020106" + "0fffffff0000" + HexUtil.formatHexString(tag.getBytes())
                + String.format("%08x", pid)
                + String.format("%02x", name.length() + 1) + "09" + nameHex;
        return HexUtil.hexStringToBytes(hex);
    }

    /** Starts advertising: the phone's LE scans see it from now on. Bluetooth must be on. */
    public Watch advertise() {
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        shadowOf(adapter.getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -60, 0L));
        return this;
    }

    private void accept(BluetoothGatt gatt) {
        this.gatt = gatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        offer(shadow, NORMAL_SERVICE, NORMAL_NOTIFY, NORMAL_WRITE);
        if (otaService) {
            offer(shadow, OTA_SERVICE, OTA_NOTIFY, OTA_WRITE);
        }
        host = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        // the link comes up a moment later, as over the air
        handler.post(() -> shadow.notifyConnection(address));
    }

    private void offer(ShadowBluetoothGatt shadow, UUID uuid, UUID notifyUuid, UUID writeUuid) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(notifyUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(writeUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        characteristics.put(notifyUuid, notify);
        characteristics.put(writeUuid, write);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
    }

    /** What the watch holds or does, from an example's `@watch.NAME ARGS` line. */
    public void command(String name, String args) {
        String[] words = args.trim().split("\\s+");
        switch (name) {
            case "k1": // HEX: the bind key
                k1 = words[0].toLowerCase();
                break;
            case "version": // A.B.C.D: the firmware version
                version = words[0];
                break;
            case "record": // VALUE HEX...: one push of these records (0053, 0055, 009d, 0056, 0057, 0058)
                records.add(new String[]{words[0], String.join("", Arrays.asList(words).subList(1, words.length)).toLowerCase()});
                break;
            case "resend": // N: file frame N is asked for once more
                resend = Integer.parseInt(words[0]);
                break;
            case "away": // the link drops
                shadowOf(gatt).notifyDisconnection(address);
                break;
            default:
                if (!features.command(name, args)) {
                    throw new IllegalArgumentException("unknown @watch." + name);
                }
        }
    }

    /** The session key of the last auth (004c), or null. */
    public String sessionKey() {
        return sessionKey;
    }

    /** A frame the host wrote on the normal channel (FFF2). */
    protected void onFrame(String hexFrame) {
        frames.add(hexFrame);
        if (hexFrame.length() < 22) {
            return; // shorter than a frame header
        }
        String value = hexFrame.substring(6, 10);
        String cmd = hexFrame.substring(18, 22);
        String payload = hexFrame.substring(22);
        if (value.equals("ffff")) {
            handshake(cmd, payload);
            return;
        }
        // the packets of one frame are sealed one by one; the frame is whole at its last index
        String part = open(payload, sessionKey);
        parts.append(part == null ? "" : part);
        if (Integer.parseInt(hexFrame.substring(14, 18), 16) < Integer.parseInt(hexFrame.substring(10, 14), 16)) {
            return;
        }
        String plain = parts.toString();
        parts.setLength(0);
        print(value, cmd, plain);
        if (cmd.equals("0003") && value.equals(pushing)) {
            // the phone has stored the push: on to the next record
            records.poll();
            push();
        } else {
            features.onValue(value, cmd, plain);
        }
    }

    /** The binding, auth and query commands (value ffff). */
    private void handshake(String cmd, String payload) {
        boolean underK1 = cmd.equals("8049") || cmd.equals("804b");
        // 8047 (R1 and its signature) and 804a (the R2 check failed) come in the clear
        String plain = cmd.equals("8047") || cmd.equals("804a") ? payload : open(payload, underK1 ? k1 : sessionKey);
        print("ffff", cmd, plain);
        switch (cmd) {
            case "8047": { // R2 and its signature, as the phone signs R1
                String[] r2AndSign = BindUtils.getR1AndR1Sign(address.replace(":", ""));
                r2 = r2AndSign[0];
                notify(BindUtils.getHeaderValue("ffff", 1, 1, "0048", r2AndSign[0] + r2AndSign[1]));
                break;
            }
            case "8049": // bound when the phone's check opens with this watch's K1
                bound = "a5".equals(plain);
                send("ffff", "0049", bound ? "5a" : "01", k1);
                break;
            case "804a":
                bound = false;
                break;
            case "804b": { // a fresh random3 under K1; both sides derive the session key from it
                String random3 = "a5".equals(plain) ? UUIDUtils.getUUID() : "";
                send("ffff", "004c", random3, k1);
                sessionKey = random3.isEmpty() ? sessionKey : BindUtils.createSessionKey(random3, k1);
                break;
            }
            case "804d":
                send("ffff", "0004", "a5".equals(plain) ? "5a" : "01", sessionKey);
                break;
            case "8004": // unix seconds
                time = Long.parseLong(plain, 16);
                System.out.println("watch time " + Instant.ofEpochSecond(time));
                break;
            case "8005": // "01" and the pushes while records wait, then "02"
                if (!records.isEmpty()) {
                    send("ffff", "0005", "01");
                }
                push();
                break;
            case "8006": { // the version's four bytes
                StringBuilder bytes = new StringBuilder();
                for (String b : version.split("\\.")) {
                    bytes.append(String.format("%02x", Integer.parseInt(b)));
                }
                send("ffff", "0006", bytes.toString());
                break;
            }
            default:
        }
    }

    /** Pushes the next record waiting, or ends the upload with 0005 "02". */
    private void push() {
        String[] record = records.peek();
        pushing = record == null ? null : record[0];
        if (record == null) {
            send("ffff", "0005", "02");
        } else {
            send(record[0], "0001", record[1]);
        }
    }

    /** A frame the host wrote on the OTA channel (FF01). */
    protected void onOtaFrame(String hexFrame) {
        otaFrames.add(hexFrame);
        if (hexFrame.length() < 22) {
            return;
        }
        String cmd = hexFrame.substring(18, 22);
        int length = Integer.parseInt(hexFrame.substring(2, 6), 16) * 2;
        String payload = hexFrame.substring(22, 22 + length);
        // the frames of a file transfer (8042, 8046 and their concludes) add their payload's CRC32
        String crc = hexFrame.substring(22 + length);
        if (cmd.equals("8042") || cmd.equals("8046")) {
            // file data in the clear; a frame that is not whole is asked for again
            int count = Integer.parseInt(hexFrame.substring(10, 14), 16);
            int index = Integer.parseInt(hexFrame.substring(14, 18), 16);
            System.out.println("watch < ffff/" + cmd + " " + index + "/" + count + " " + length / 2 + " bytes");
            if (index == resend || !CRC32Utils.CRC32(payload).equalsIgnoreCase(crc)) {
                resend = 0;
                notifyOta(BindUtils.getHeaderValue("ffff", count, index, "0003", seal("01", sessionKey)));
                return;
            }
            file.writeBytes(HexUtil.hexStringToBytes(payload));
            answerOta(cmd.equals("8042") ? "0042" : "0046", "5a");
            return;
        }
        String plain = open(payload, sessionKey);
        print("ffff", cmd, plain);
        switch (cmd) {
            case "8052": // parameters agreed
                answerOta("0052", "01");
                break;
            case "8040": { // start: type, version (4 bytes), image length
                fileType = Integer.parseInt(plain.substring(0, 2), 16);
                StringBuilder v = new StringBuilder();
                for (int i = 2; i < 10; i += 2) {
                    v.append(i > 2 ? "." : "").append(Integer.parseInt(plain.substring(i, i + 2), 16));
                }
                fileVersion = v.toString();
                fileLength = Long.parseLong(plain.substring(10, 18), 16);
                file.reset();
                answerOta("0040", "01");
                break;
            }
            case "8041": { // conclude: installed when the whole image came
                boolean whole = file.size() == fileLength;
                if (whole) {
                    firmware.put(fileType, file.toByteArray());
                    version = fileVersion;
                }
                System.out.println("watch firmware type " + fileType + ": " + file.size() + " of " + fileLength + " bytes");
                answerOta("0041", whole ? "01" : "10");
                break;
            }
            case "8043": // cancel
                file.reset();
                answerOta("0043", "5a");
                break;
            case "8044": // dial start: a5, dial length, dial id
                fileLength = Long.parseLong(plain.substring(2, 10), 16);
                file.reset();
                answerOta("0044", "01");
                break;
            case "8045": { // dial conclude
                boolean whole = file.size() == fileLength;
                if (whole) {
                    dial = file.toByteArray();
                }
                System.out.println("watch dial: " + file.size() + " of " + fileLength + " bytes");
                answerOta("0045", whole ? "01" : "0a");
                break;
            }
            default:
        }
    }

    /**
     * Sends plain (hex) to the host on FFF1 as value/cmd, sealed under the session key (no payload
     * when plain is empty), in packets of at most PACKET bytes, each sealed on its own.
     */
    public void send(String value, String cmd, String plain) {
        send(value, cmd, plain, sessionKey);
    }

    private void send(String value, String cmd, String plain, String key) {
        int count = Math.max(1, (plain.length() / 2 + PACKET - 1) / PACKET);
        for (int index = 1; index <= count; index++) {
            String part = plain.substring(Math.min(plain.length(), (index - 1) * PACKET * 2), Math.min(plain.length(), index * PACKET * 2));
            notify(BindUtils.getHeaderValue(value, count, index, cmd, part.isEmpty() ? "" : seal(part, key)));
        }
    }

    private void answerOta(String cmd, String plain) {
        notifyOta(BindUtils.getHeaderValue("ffff", 1, 1, cmd, seal(plain, sessionKey)));
    }

    /** plain + its CRC32, AES-CBC under key with the protocol's IV; "" without a key. */
    private static String seal(String plain, String key) {
        return key == null ? "" : PlayLoadUtils.setWeather(plain, key);
    }

    /** A payload opened with key: its content without the CRC32 ("" for none), null when it does not open. */
    private static String open(String payload, String key) {
        if (payload.isEmpty()) {
            return "";
        }
        String plain = key == null ? null : PlayLoadUtils.parseTestDecoding(payload, key);
        if (plain != null && plain.length() >= 8
                && CRC32Utils.CRC32(plain.substring(0, plain.length() - 8)).equalsIgnoreCase(plain.substring(plain.length() - 8))) {
            return plain.substring(0, plain.length() - 8);
        }
        return plain; // sealed without a CRC32 (8043)
    }

    private static void print(String value, String cmd, String plain) {
        System.out.println("watch < " + value + "/" + cmd + (plain == null ? " (does not open)" : plain.isEmpty() ? "" : " " + plain));
    }

    /** Sends a frame to the host on FFF1. */
    public void notify(String hexFrame) {
        send(NORMAL_NOTIFY, hexFrame);
    }

    /** Sends a frame to the host on FF02. */
    public void notifyOta(String hexFrame) {
        send(OTA_NOTIFY, hexFrame);
    }

    private void send(UUID uuid, String hexFrame) {
        byte[] value = HexUtil.hexStringToBytes(hexFrame);
        handler.post(() -> {
            if (subscribed.contains(uuid)) {
                host.onCharacteristicChanged(gatt, characteristics.get(uuid), value);
            }
        });
    }

    /** Between the host's GATT client and its callback: passes everything on, and sees what is written. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            host.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            host.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            host.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            UUID uuid = descriptor.getCharacteristic().getUuid();
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                subscribed.add(uuid);
            } else {
                subscribed.remove(uuid);
            }
            host.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            host.onCharacteristicWrite(g, characteristic, status);
            String hexFrame = HexUtil.formatHexString(characteristic.getValue());
            if (NORMAL_WRITE.equals(characteristic.getUuid())) {
                onFrame(hexFrame);
            } else {
                onOtaFrame(hexFrame);
            }
        }
    }
}

// Stand-in for the watch device (a BLE peripheral), on Robolectric's Bluetooth shadows. It
// advertises the "JX-IWD" tag and its pid (ShadowBluetoothLeScanner.addScanResult), accepts the
// GATT connection (ShadowBluetoothDevice's connection interceptor), offers the normal service
// FFF0 (FFF1 notify, FFF2 write) and the OTA service (FF02 notify, FF01 write) with their CCCDs,
// allows MTU and notifications, and hands each frame written to it to onFrame / onOtaFrame.
// notify / notifyOta send frames back on the notify characteristics, once the host subscribed.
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

import com.telbevan.library.utils.HexUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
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

    /** A frame the host wrote on the normal channel (FFF2). */
    protected void onFrame(String hexFrame) {
        frames.add(hexFrame);
    }

    /** A frame the host wrote on the OTA channel (FF01). */
    protected void onOtaFrame(String hexFrame) {
        otaFrames.add(hexFrame);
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

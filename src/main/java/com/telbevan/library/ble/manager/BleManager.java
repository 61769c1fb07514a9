/*
 * Singleton that runs BLE connections for several devices at once, one Connection per mac. Every
 * state change runs on the main-thread handler: public calls post work to it, and each GATT
 * callback is posted there too. A connection counts as connected only after service discovery
 * succeeds. Failed attempts are retried a set number of times, each within its own timeout. MTU,
 * notify and write requests are queued per connection and run one at a time, each armed with an
 * operation timeout. A request ends with exactly one success or failure callback, unless the link
 * drops while the request is still queued.
 */
package com.telbevan.library.ble.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.telbevan.library.ble.bean.BleDevice;
import com.telbevan.library.ble.callback.BleGattCallback;
import com.telbevan.library.ble.callback.BleMtuChangedCallback;
import com.telbevan.library.ble.callback.BleNotifyCallback;
import com.telbevan.library.ble.callback.BleOtaNotifyCallback;
import com.telbevan.library.ble.callback.BleWriteCallback;
import com.telbevan.library.ble.exception.BleException;
import com.telbevan.library.ble.exception.OtherException;
import com.telbevan.library.ble.exception.TimeoutException;
import com.telbevan.library.ble.utils.BleLog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BLE管理类（android.bluetooth）：连接（先发现服务再回调成功，失败按次数重连，超时）、MTU、通知、写数据。
 * 每个连接的GATT操作排队逐个执行，每个操作有超时；所有回调都在主线程。
 */
public class BleManager {

    /**
     * Standard Client Characteristic Configuration Descriptor; writing the enable value to it
     * turns notifications on at the device.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Created eagerly, but init must run before any method that posts to the handler, since the
     * handler is null until then.
     */
    private static final BleManager instance = new BleManager();

    private Context context;
    private Handler handler;
    /**
     * With the default of 0 there is no retry: the first failed attempt goes straight to
     * onConnectFail.
     */
    private int reConnectCount = 0;
    private long reConnectInterval = 5000;
    /**
     * Covers a single attempt, from connectGatt through service discovery; each retry arms it
     * again.
     */
    private long connectOverTime = 10000;
    private long operateTimeout = 5000;

    /**
     * 连接，按mac（"AA:BB:CC:DD:EE:FF"）存放
     */
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();

    public static BleManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The application context is kept so that an Activity passed in is not held.
        this.context = context.getApplicationContext();
        // Every map change and every GATT result is handled on this main-looper handler, so
        // Connection state needs no locking.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public BleManager enableLog(boolean enable) {
        BleLog.isPrint = enable;
        return this;
    }

    /**
     * 连接失败后重连count次，间隔interval毫秒，都失败才回调onConnectFail
     */
    public BleManager setReConnectCount(int count, long interval) {
        this.reConnectCount = count;
        this.reConnectInterval = interval;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        this.connectOverTime = time;
        return this;
    }

    /**
     * 通知、写数据、MTU每个操作的超时
     */
    public BleManager setOperateTimeout(int timeout) {
        // Applied as a delay to each queued operation when it starts, so a change affects only
        // operations started afterwards.
        this.operateTimeout = timeout;
        return this;
    }

    public boolean isBlueEnable() {
        // Before init the context is null, so this returns false instead of throwing.
        BluetoothManager manager = context == null ? null : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public BleDevice convertBleDevice(BluetoothDevice device) {
        return new BleDevice(device);
    }

    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        handler.post(() -> {
            // Reconnecting the same mac closes the previous Connection first; its late callbacks
            // then fail the map checks and are ignored.
            Connection old = connections.remove(bleDevice.getMac());
            if (old != null) {
                old.close();
            }
            Connection connection = new Connection(bleDevice, callback);
            connections.put(bleDevice.getMac(), connection);
            // onStartConnect fires before connectGatt is called, so it always comes before any
            // success or failure for this attempt.
            callback.onStartConnect();
            connection.connect();
        });
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        Connection connection = connections.get(bleDevice.getMac());
        // This can be null between attempts, because connectFailed clears gatt before it schedules
        // a retry.
        return connection == null ? null : connection.gatt;
    }

    /**
     * @param mac 形如 "AA:BB:CC:DD:EE:FF"
     */
    public boolean isConnected(String mac) {
        Connection connection = connections.get(mac);
        // The map is safe to read from any thread; connected turns true only after services are
        // discovered.
        return connection != null && connection.connected;
    }

    public List<BleDevice> getAllConnectedDevice() {
        // Returns a new list each call, holding only devices whose service discovery has finished.
        List<BleDevice> list = new ArrayList<>();
        for (Connection connection : connections.values()) {
            if (connection.connected) {
                list.add(connection.device);
            }
        }
        return list;
    }

    public void disconnect(BleDevice bleDevice) {
        Connection connection = connections.get(bleDevice.getMac());
        if (connection != null) {
            // Runs on the handler and marks the disconnect as active, so onDisConnected reports
            // true for it.
            handler.post(connection::disconnect);
        }
    }

    public void disconnectAllDevice() {
        for (Connection connection : connections.values()) {
            handler.post(connection::disconnect);
        }
    }

    /**
     * 关闭所有连接并清空，之后仍可继续使用
     */
    public void destroy() {
        // Posted, so connects posted earlier are closed too; the map is cleared and later calls
        // start again from empty.
        handler.post(() -> {
            for (Connection connection : connections.values()) {
                connection.close();
            }
            connections.clear();
        });
    }

    /**
     * 扫描由BluetoothClient负责，这里没有正在进行的扫描
     */
    public void cancelScan() {
    }

    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        // Checked before queueing: for example, 600 fails at once through a posted onSetMTUFailure
        // and never reaches the device.
        if (mtu > 512 || mtu < 23) {
            handler.post(() -> callback.onSetMTUFailure(new OtherException("requiredMtu should be in 23..512")));
            return;
        }
        enqueue(bleDevice, new Op() {
            @Override
            boolean start(Connection c) {
                // Success reports the MTU the device agreed to, which onMtuChanged passes as the
                // value and which may differ from the one asked for.
                return c.gatt.requestMtu(mtu);
            }

            @Override
            void success(int value) {
                callback.onMtuChanged(value);
            }

            @Override
            void failure(BleException exception) {
                callback.onSetMTUFailure(exception);
            }
        });
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        enqueue(bleDevice, new Op() {
            @Override
            boolean start(Connection c) {
                BluetoothGattCharacteristic characteristic = c.characteristic(serviceUuid, notifyUuid);
                // Enables notifications locally first; if that or the descriptor lookup fails,
                // start returns false and next reports the failure.
                if (characteristic == null || !c.gatt.setCharacteristicNotification(characteristic, true)) {
                    return false;
                }
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
                if (descriptor == null) {
                    return false;
                }
                // The callback is stored before the descriptor write, keyed only by characteristic
                // UUID, so a later notify on the same UUID replaces it.
                c.notifyCallbacks.put(characteristic.getUuid(), callback);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return c.gatt.writeDescriptor(descriptor);
            }

            @Override
            void success(int value) {
                callback.onNotifySuccess();
            }

            @Override
            void failure(BleException exception) {
                callback.onNotifyFailure(exception);
            }
        });
    }

    /**
     * OTA通道的通知，与notify打开的普通通道同时有效
     */
    public void notifyOta(BleDevice bleDevice, String serviceUuid, String notifyUuid, BleOtaNotifyCallback callback) {
        // A BleOtaNotifyCallback is passed straight to notify, so it shares the UUID-keyed slot
        // and the queue with ordinary notifications.
        notify(bleDevice, serviceUuid, notifyUuid, callback);
    }

    /**
     * 整帧一次写入（split不拆包），成功回调onWriteSuccess(1, 1, data)
     */
    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, boolean split, BleWriteCallback callback) {
        enqueue(bleDevice, new Op() {
            @Override
            boolean start(Connection c) {
                BluetoothGattCharacteristic characteristic = c.characteristic(serviceUuid, writeUuid);
                if (characteristic == null) {
                    return false;
                }
                // Uses write-with-response when the characteristic offers it, otherwise
                // write-without-response; split is never read.
                characteristic.setWriteType((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                        ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                characteristic.setValue(data);
                return c.gatt.writeCharacteristic(characteristic);
            }

            @Override
            void success(int value) {
                // Always reports a single packet of one, with the whole array sent.
                callback.onWriteSuccess(1, 1, data);
            }

            @Override
            void failure(BleException exception) {
                callback.onWriteFailure(exception);
            }
        });
    }

    private void enqueue(BleDevice bleDevice, Op op) {
        handler.post(() -> {
            // Looked up on the handler, so a device that is missing or still discovering services
            // gets its failure on the main thread.
            Connection connection = connections.get(bleDevice.getMac());
            if (connection == null || !connection.connected) {
                op.failure(new OtherException("device not connected"));
                return;
            }
            // Appended to the queue; next starts it only when no other operation is in progress.
            connection.queue.add(op);
            connection.next();
        });
    }

    /**
     * 一个GATT操作；start返回false表示无法开始，success的value是MTU操作得到的mtu
     */
    private abstract static class Op {
        abstract boolean start(Connection c);

        abstract void success(int value);

        abstract void failure(BleException exception);
    }

    /**
     * 一个设备的连接。GATT回调都转到主线程处理。
     */
    private class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        /**
         * Volatile because getBluetoothGatt and isConnected read these fields from caller threads
         * while the handler writes them.
         */
        volatile BluetoothGatt gatt;
        volatile boolean connected;
        /**
         * Set only by disconnect, and passed as the first argument of onDisConnected.
         */
        boolean activeDisconnect;
        /**
         * Counts retries for the life of this Connection; a new connect call builds a new
         * Connection, so the count starts again from 0.
         */
        int retry;
        /**
         * Used only on the handler thread, like queue and current.
         */
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        final ArrayDeque<Op> queue = new ArrayDeque<>();
        /**
         * The operation waiting for its GATT callback; null means the queue may start the next
         * one.
         */
        Op current;

        /**
         * Treats a connect that did not reach service discovery in time as a failure, which may
         * lead to a retry.
         */
        final Runnable connectTimeout = () -> connectFailed(new TimeoutException());
        /**
         * Ends the running operation with a timeout failure; finish returns null when nothing is
         * running, and then nothing is reported.
         */
        final Runnable operateTimeoutTask = () -> {
            Op op = finish();
            if (op != null) {
                op.failure(new TimeoutException());
            }
        };

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        void connect() {
            // The timeout is armed before connectGatt, so even a call that never produces a
            // callback still ends in connectFailed.
            handler.postDelayed(connectTimeout, connectOverTime);
            BluetoothDevice d = device.getDevice();
            // autoConnect is false; on API 23 and above the LE transport is requested explicitly.
            gatt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? d.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE)
                    : d.connectGatt(context, false, this);
        }

        void connectFailed(BleException exception) {
            // The gatt is cleared before anything else, so later callbacks from the dropped gatt
            // fail the g != gatt check.
            handler.removeCallbacks(connectTimeout);
            BluetoothGatt g = gatt;
            gatt = null;
            if (g != null) {
                g.disconnect();
                g.close();
            }
            // A Connection that has been replaced or destroyed stops here, without retrying or
            // calling back.
            if (connections.get(device.getMac()) != this) {
                return;
            }
            // With reConnectCount 2 there are three attempts in all: two retries spaced by
            // reConnectInterval, then onConnectFail.
            if (retry < reConnectCount) {
                retry++;
                BleLog.i("reconnect " + device.getMac() + " " + retry);
                handler.postDelayed(() -> {
                    // Checked again when the delay ends, in case the mac was reconnected or
                    // destroyed during the wait.
                    if (connections.get(device.getMac()) == this) {
                        connect();
                    }
                }, reConnectInterval);
            } else {
                connections.remove(device.getMac());
                callback.onConnectFail(device, exception);
            }
        }

        void disconnect() {
            // The flag is set even when gatt is null, as it is between retries.
            activeDisconnect = true;
            if (gatt != null) {
                gatt.disconnect();
            }
        }

        /**
         * Stops both timers and releases the gatt, but does not remove this Connection from the
         * map; callers do that.
         */
        void close() {
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(operateTimeoutTask);
            connected = false;
            if (gatt != null) {
                gatt.close();
            }
        }

        BluetoothGattCharacteristic characteristic(String serviceUuid, String uuid) {
            // Returns null when the service or the characteristic is missing; both UUID strings
            // must be in standard form.
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(uuid));
        }

        void next() {
            // Only one operation runs at a time; a call while one is running, or with an empty
            // queue, does nothing.
            if (current != null || queue.isEmpty()) {
                return;
            }
            current = queue.poll();
            // The timeout is armed before start, so a start that returns false still ends through
            // finish, which cancels it.
            handler.postDelayed(operateTimeoutTask, operateTimeout);
            if (!connected || !current.start(this)) {
                // A start that cannot begin fails at once, and finish has already posted next for
                // the following operation.
                finish().failure(new OtherException("gatt operation fail"));
            }
        }

        /**
         * 结束当前操作，排队的下一个操作随后开始
         */
        Op finish() {
            Op op = current;
            current = null;
            handler.removeCallbacks(operateTimeoutTask);
            // next is posted, not called, so the caller reports this operation's result before the
            // next operation starts.
            handler.post(this::next);
            return op;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                // Ignores callbacks from a gatt this Connection has already dropped.
                if (g != gatt) {
                    return;
                }
                // Reaching the connected state only starts service discovery; success is reported
                // from onServicesDiscovered.
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (!g.discoverServices()) {
                        connectFailed(new OtherException("discover services fail"));
                    }
                } else if (connected) {
                    // A drop after success removes this Connection only if it is still the mapped
                    // one, and clears queued and current operations without their callbacks.
                    close();
                    connections.remove(device.getMac(), this);
                    queue.clear();
                    current = null;
                    callback.onDisConnected(activeDisconnect, device, g, status);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // A disconnect before discovery finished counts as a failed attempt; a
                    // connected state with a failing status falls through every branch and is left
                    // to the connect timeout.
                    connectFailed(new OtherException("connect fail, status " + status));
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                // The connected check keeps a repeated discovery result from reporting success
                // twice.
                if (g != gatt || connected) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    connectFailed(new OtherException("discover services fail, status " + status));
                    return;
                }
                handler.removeCallbacks(connectTimeout);
                // connected is set before onConnectSuccess runs, so requests made inside that
                // callback are accepted.
                connected = true;
                callback.onConnectSuccess(device, g, status);
            });
        }

        /**
         * 当前操作的GATT回调到达
         */
        void complete(int status, int value, String what) {
            // Posted so the result is handled in order with the rest of the handler work; a
            // callback that arrives with no running operation is dropped.
            handler.post(() -> {
                Op op = finish();
                if (op == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    op.success(value);
                } else {
                    op.failure(new OtherException(what + " fail, status " + status));
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            // Only for this callback does the value carry meaning, the agreed MTU; the write
            // callbacks pass 0.
            complete(status, mtu, "set mtu");
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            complete(status, 0, "write descriptor");
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            complete(status, 0, "write characteristic");
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // The older two-argument callback takes the value from the characteristic before
            // posting, then shares the newer overload's path.
            onCharacteristicChanged(g, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            handler.post(() -> {
                // Looked up on the handler; a change on a characteristic with no registered
                // callback is ignored.
                BleNotifyCallback notifyCallback = notifyCallbacks.get(characteristic.getUuid());
                if (notifyCallback != null) {
                    notifyCallback.onCharacteristicChanged(value);
                }
            });
        }
    }
}

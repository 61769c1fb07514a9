// Stand-in for BluetoothKit's com.inuker.bluetooth.library.BluetoothClient (not served): runs a
// SearchRequest's rounds one after another through Android's BluetoothLeScanner (LE) and
// BluetoothAdapter discovery (classic), reports each device found, and ends with onSearchStopped,
// also when stopSearch ends it early. Everything runs on the main thread.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.Iterator;

public class BluetoothClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** the running search, null when none */
    private SearchResponse response;
    private Iterator<SearchRequest.Task> tasks;
    /** the running round */
    private SearchRequest.Task task;

    private final Runnable nextRound = this::nextRound;

    private final ScanCallback leCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (response != null) {
                byte[] record = result.getScanRecord() == null ? new byte[0] : result.getScanRecord().getBytes();
                response.onDeviceFounded(new SearchResult(result.getDevice(), record));
            }
        }
    };

    private final BroadcastReceiver classicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (response != null && device != null) {
                response.onDeviceFounded(new SearchResult(device, new byte[0]));
            }
        }
    };

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void search(SearchRequest request, SearchResponse response) {
        stopSearch();
        this.response = response;
        this.tasks = request.tasks.iterator();
        response.onSearchStarted();
        nextRound();
    }

    public void stopSearch() {
        if (response == null) {
            return;
        }
        endRound();
        SearchResponse stopped = response;
        response = null;
        // BluetoothKit reports a search ended by stopSearch with onSearchCanceled; this stub
        // always uses onSearchStopped and never calls onSearchCanceled.
        stopped.onSearchStopped();
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private void nextRound() {
        endRound();
        if (!tasks.hasNext()) {
            stopSearch();
            return;
        }
        task = tasks.next();
        // The round's end is set first: a result reported while the scan starts may stop the search.
        handler.postDelayed(nextRound, task.duration);
        if (task.le) {
            BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
            if (scanner != null) {
                scanner.startScan(leCallback);
            }
        } else {
            context.registerReceiver(classicReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            adapter().startDiscovery();
        }
    }

    private void endRound() {
        handler.removeCallbacks(nextRound);
        if (task == null) {
            return;
        }
        if (task.le) {
            BluetoothLeScanner scanner = adapter().getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(leCallback);
            }
        } else {
            adapter().cancelDiscovery();
            context.unregisterReceiver(classicReceiver);
        }
        task = null;
    }
}

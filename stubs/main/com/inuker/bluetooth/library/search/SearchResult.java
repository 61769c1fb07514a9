// Stand-in for BluetoothKit's com.inuker.bluetooth.library.search.SearchResult (not served): one
// device found by a scan round, with its raw advertisement record (empty for classic discovery).
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

public class SearchResult {

    public BluetoothDevice device;
    public byte[] scanRecord;

    public SearchResult(BluetoothDevice device, byte[] scanRecord) {
        this.device = device;
        this.scanRecord = scanRecord;
    }

    public String getName() {
        return device.getName();
    }

    /**
     * "AA:BB:CC:DD:EE:FF"
     */
    public String getAddress() {
        return device.getAddress();
    }
}

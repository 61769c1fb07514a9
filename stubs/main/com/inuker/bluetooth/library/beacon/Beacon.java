// Stand-in for BluetoothKit's com.inuker.bluetooth.library.beacon.Beacon (not served): holds the
// raw advertisement record, the only member DevicesManager reads.
package com.inuker.bluetooth.library.beacon;

public class Beacon {

    public byte[] mBytes;

    public Beacon(byte[] scanRecord) {
        this.mBytes = scanRecord;
    }
}

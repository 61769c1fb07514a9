package com.telbevan.library.ble.interfaces;

/**
 * onScanning delivers rssi as a string; onScanFinished delivers the whole scan list as one string.
 */
public interface IScanCallBack {
    /**
     * @param name 设备名 name
     * @param mac  设备mac地址  address
     */
    void onScanning(String name, String mac, String rssi);

    void onScanFinished(String scanList);

    void onScanError(String errorCode, String errorMsg);

}

package com.telbevan.library.ble.interfaces;

/**
 * onScanning delivers the product id as a string; onScanFinished delivers the whole scan list as one string.
 */
public interface IScanCallBack {
    /**
     * @param mac  设备mac地址  address
     * @param name 设备名 name
     */
    void onScanning(String mac, String pid, String name);

    void onScanFinished(String scanList);

    void onScanError(String errorCode, String errorMsg);

}

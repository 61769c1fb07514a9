package com.telbevan.library.ble.bean;

import java.util.Objects;

/**
 * A watch found by a scan; two results with the same mac are the same device.
 */
public class ScanDevice {
    private String mac;
    private String pid;
    private String name;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // Only mac counts, so results that differ in pid or name are equal. Two results with a
        // null mac are also equal.
        return o instanceof ScanDevice && Objects.equals(mac, ((ScanDevice) o).mac);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mac);
    }
}

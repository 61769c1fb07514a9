/*
 * Carries three text values from a device notification (a MAC, r2 and its signature) through plain
 * setters and getters.
 */
package com.telbevan.library.ble.bean;

public class NotifyR2Data {
    private String mac;
    private String r2;
    private String r2Sign;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getR2() {
        return r2;
    }

    public void setR2(String r2) {
        this.r2 = r2;
    }

    public String getR2Sign() {
        return r2Sign;
    }

    public void setR2Sign(String r2Sign) {
        this.r2Sign = r2Sign;
    }

    /**
     * Prints all three fields, null ones as the text null, so r2 and r2Sign appear in any output
     * built from it.
     */
    @Override
    public String toString() {
        return "NotifyR2Data{" +
                "mac='" + mac + '\'' +
                ", r2='" + r2 + '\'' +
                ", r2Sign='" + r2Sign + '\'' +
                '}';
    }
}

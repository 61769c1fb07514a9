package com.telbevan.library.ble.bean;

/**
 * One location fix as sent to JS; the field names are the JSON keys.
 */
public class LocationConfig {
    /**
     * Unset fields stay 0. Renaming a field renames its JSON key, so JS would no longer find the
     * value.
     */
    private double mAltitude;
    private double mLatitude;
    private double mLongitude;
    private float mSpeed;
    private float mBearing;

    public void setmAltitude(double mAltitude) {
        this.mAltitude = mAltitude;
    }

    public void setmLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public void setmLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public void setmSpeed(float mSpeed) {
        this.mSpeed = mSpeed;
    }

    public void setmBearing(float mBearing) {
        this.mBearing = mBearing;
    }
}

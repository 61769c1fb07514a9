/*
 * In AppManager, startPoint receives the cached fix, success receives each listener update, and
 * onFail receives any failure.
 */
package com.telbevan.library.ble.interfaces;

import com.telbevan.library.ble.bean.LocationConfig;

public interface LocationCallback {
    public void success(LocationConfig locationConfig);

    public void onFail(String errorCode, String errorMsg);
    public void startPoint(LocationConfig locationConfig);
}

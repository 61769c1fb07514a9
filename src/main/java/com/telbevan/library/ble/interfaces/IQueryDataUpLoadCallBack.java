/*
 * Result of queryDataNotupload: records by category and result with string args, plus success or
 * failure.
 */
package com.telbevan.library.ble.interfaces;

public interface IQueryDataUpLoadCallBack {
    void dataUpload(String category, String result, String[] args);

    void success(int code);

    void failed(String errorCode, String errorMsg);
}

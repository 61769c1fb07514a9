/*
 * Dial transfer callback: send code, failure, finish with a command code, and progress counts.
 */
package com.telbevan.library.ble.interfaces;

public interface IDialCallBack {
    void sendSuccess(int resultCode);

    void onFail(String errorCode, String errorMsg);

    void finish(int cmd);

    void dialUpdatingProgress(String value, long now, long total, int progress);
}

/*
 * Result of getAllConfigs: the ExeciseConfig list, or failure with a code and message; AppManager
 * delivers querySuccess on the main thread.
 */
package com.telbevan.library.ble.interfaces;

import com.telbevan.library.ble.db.ExeciseConfig;

import java.util.List;

public interface QueryCallback {
    void querySuccess(List<ExeciseConfig> mList);

    void queryFailed(String errorCode, String errorMsg);
}

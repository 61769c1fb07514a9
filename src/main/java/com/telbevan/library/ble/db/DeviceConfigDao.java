package com.telbevan.library.ble.db;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

/**
 * DeviceConfig的数据库操作接口
 */
public interface DeviceConfigDao {

    /**
     * Returns one row id per config, in argument order.
     */
    List<Long> insert(DeviceConfig... configs);

    Long insert(DeviceConfig config);

    /**
     * Returns the number of rows deleted: 0 when no row has this mac.
     */
    Integer delete(DeviceConfig config);

    /**
     * Returns the number of rows updated, matched by mac: 0 when none matched.
     */
    Integer update(DeviceConfig config);

    /**
     * Fails with EmptyResultSetException when no row has this mac.
     */
    Single<DeviceConfig> getDeviceConfig(String mac);

    /**
     * null when no row has this mac.
     */
    DeviceConfig getDeviceConfigs(String mac);
}

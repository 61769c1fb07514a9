/*
 * Declares storage operations on ExeciseConfig records: bulk and single insert and delete, list
 * update, and lookups filtered by upload flag or start time. Some results come back as RxJava
 * Single values and others directly.
 */
package com.telbevan.library.ble.db;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

public interface ExeciseConfigDao {

    List<Long> insertAll(ExeciseConfig... execiseConfigs);

    Long insert(ExeciseConfig execiseConfig);

    Integer deleteAll(List<ExeciseConfig> execiseConfigs);

    Integer delete(ExeciseConfig execiseConfig);

    Single<List<ExeciseConfig>> getAllConfigs(boolean isUpLoad);

    List<ExeciseConfig> getConfigDatas(boolean isUpLoad);

    List<Long> insertConfigs(List<ExeciseConfig> execiseConfigs);

    void updateCongifs(List<ExeciseConfig> execiseConfigs);

    void deleteConfigs(String startTime, Boolean isUpLoad);

    Single<List<ExeciseConfig>> getCurrentDatas(String startTime);

    Single<List<ExeciseConfig>> getHistoryDatas(String startTime);
}

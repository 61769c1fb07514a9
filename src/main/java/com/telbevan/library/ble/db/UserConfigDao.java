/*
 * Reads and writes per-device UserConfig rows through Room, selecting them by devId. Besides a
 * full insert and update, it offers one query per boolean setting that rewrites a single column
 * for a devId. saveUserConfig combines the lookup with an insert or an update inside one
 * transaction.
 */
package com.telbevan.library.ble.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

/**
 * UserConfig的数据库操作接口
 */
@Dao
public interface UserConfigDao {
    /**
     * 根据设备id获取用户配置数据
     */
    @Query("SELECT * FROM userconfig WHERE devId =:devId")
    UserConfig getUserConfig(String devId);

    /**
     * Returns the new row id; Room's default conflict strategy aborts on a key clash and throws.
     */
    @Insert
    Long insert(UserConfig userConfig);

    /**
     * Matches the row by the entity's primary key, not by devId, and returns how many rows
     * changed, which is 0 when none matched.
     */
    @Update
    Integer update(UserConfig userConfig);


    /**
     * Each setter in this group changes one column on every row with this devId and leaves the
     * other columns alone; with no matching row it does nothing, and a null Boolean stores NULL.
     */
    @Query("update userconfig set switchOn = :switchOn where devId=:devId")
    void updateSwitchOn(Boolean switchOn, String devId);

    @Query("update userconfig set emailOn = :emailOn where devId=:devId")
    void updateEmailOn(Boolean emailOn, String devId);

    @Query("update userconfig set wechatOn = :wechatOn where devId=:devId")
    void updateWeChatOn(Boolean wechatOn, String devId);

    @Query("update userconfig set qqOn = :qqOn where devId=:devId")
    void updateQqOn(Boolean qqOn, String devId);

    @Query("update userconfig set rimetOn = :rimetOn where devId=:devId")
    void updateRimetOn(Boolean rimetOn, String devId);

    @Query("update userconfig set mmsOn = :mmsOn where devId=:devId")
    void updateMmsOn(Boolean mmsOn, String devId);

    @Query("update userconfig set callRemind = :callRemind where devId=:devId")
    void updateCallRemind(Boolean callRemind, String devId);


    @Query("update userconfig set otherOn = :otherOn where devId=:devId")
    void updateOtherOn(Boolean otherOn, String devId);

    @Query("update userconfig set alipayOn = :alipayOn where devId=:devId")
    void updateAlipayOn(Boolean alipayOn, String devId);

    @Query("update userconfig set taobaoOn = :taobaoOn where devId=:devId")
    void updateTaobaoOn(Boolean taobaoOn, String devId);

    @Query("update userconfig set sedentaryRemind = :sedentaryRemind where devId=:devId")
    void updateSedentaryRemind(Boolean sedentaryRemind, String devId);

    @Query("update userconfig set timeFormat = :timeFormat where devId=:devId")
    void updateTimeFormat(Boolean timeFormat, String devId);

    @Query("update userconfig set waterRemind = :waterRemind where devId=:devId")
    void updateWaterRemind(Boolean waterRemind, String devId);

    @Query("update userconfig set disturbMode = :disturbMode where devId=:devId")
    void updateDisturbMode(Boolean disturbMode, String devId);

    @Query("update userconfig set heartRateDetect = :heartRateDetect where devId=:devId")
    void updateHeartRateDetect(Boolean heartRateDetect, String devId);

    @Query("update userconfig set oxygenDetect = :oxygenDetect where devId=:devId")
    void updateOxygenDetect(Boolean oxygenDetect, String devId);

    /**
     * Runs the lookup and the chosen write inside one transaction, so they commit or roll back
     * together.
     */
    @Transaction
    default void saveUserConfig(UserConfig userConfig) {
        // When a row for this devId exists, update matches on the primary key, so the object must
        // carry that row's key to change it; otherwise insert adds a new row.
        if (getUserConfig(userConfig.getDevId()) != null) {
            update(userConfig);
        } else {
            insert(userConfig);
        }
    }

}

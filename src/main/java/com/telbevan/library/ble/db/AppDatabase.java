package com.telbevan.library.ble.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * 本地数据库: device keys, user config and exercise records. Its schema is built by
 * AppDatabase_Impl. DAOs are called on the caller's thread too, so main-thread queries are allowed.
 */
public abstract class AppDatabase extends RoomDatabase {
    private static final String DB_NAME = "jxiot_v3.db";
    private static volatile AppDatabase instance;

    /**
     * Double-checked locking: volatile instance means other threads see the database only once it
     * is fully built.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding an activity. Only
                    // the first caller's context is used.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract DeviceConfigDao getDeviceConfigDao();

    public abstract UserConfigDao getUserConfigDao();

    public abstract ExeciseConfigDao getExeciseConfigDao();
}

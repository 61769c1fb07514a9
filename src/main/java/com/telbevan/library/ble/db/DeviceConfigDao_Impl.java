/*
 * Stores and reads DeviceConfig rows in the `DeviceConfig` table through a RoomDatabase, each row
 * holding three string columns: mac, K1 and sessionKey. The constructor builds three statement
 * adapters once: insert-or-replace, delete by mac and update by mac. Each write method wraps one
 * adapter call in its own transaction. Two lookups by mac share the same row-to-object mapping.
 * One returns a Single that runs the query when subscribed and fails when nothing matches; the
 * other runs at once on the caller's thread and returns null when nothing matches.
 */
package com.telbevan.library.ble.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceConfigDao_Impl implements DeviceConfigDao {
  // Shared by every method; all adapters and queries run against this database.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DeviceConfig> __insertionAdapterOfDeviceConfig;

  private final EntityDeletionOrUpdateAdapter<DeviceConfig> __deletionAdapterOfDeviceConfig;

  private final EntityDeletionOrUpdateAdapter<DeviceConfig> __updateAdapterOfDeviceConfig;

  public DeviceConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceConfig = new EntityInsertionAdapter<DeviceConfig>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that a row clashing with an existing one on a unique constraint
        // replaces it, instead of making the insert fail.
        return "INSERT OR REPLACE INTO `DeviceConfig` (`mac`,`K1`,`sessionKey`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceConfig value) {
        // A null getter value binds SQL NULL rather than an empty string; placeholder indexes 1 to
        // 3 must follow the column order written in createQuery.
        if (value.getMac() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMac());
        }
        if (value.getK1() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getK1());
        }
        if (value.getSessionKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSessionKey());
        }
      }
    };
    this.__deletionAdapterOfDeviceConfig = new EntityDeletionOrUpdateAdapter<DeviceConfig>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DeviceConfig` WHERE `mac` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceConfig value) {
        // With a null mac the WHERE clause compares against NULL, which SQL never treats as equal,
        // so no row is deleted and handle returns 0.
        if (value.getMac() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMac());
        }
      }
    };
    this.__updateAdapterOfDeviceConfig = new EntityDeletionOrUpdateAdapter<DeviceConfig>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause uses the object's own mac, so the row is found by the same value it
        // sets. An object whose mac was changed updates the row holding the new mac, if there is
        // one, and cannot rename an existing row.
        return "UPDATE OR REPLACE `DeviceConfig` SET `mac` = ?,`K1` = ?,`sessionKey` = ? WHERE `mac` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceConfig value) {
        if (value.getMac() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMac());
        }
        if (value.getK1() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getK1());
        }
        if (value.getSessionKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSessionKey());
        }
        // Placeholder 4 is the WHERE value and repeats the mac bound to placeholder 1.
        if (value.getMac() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMac());
        }
      }
    };
  }

  @Override
  public List<Long> insert(final DeviceConfig... configs) {
    // Room's check that this blocking call is not made inside a suspending transaction; it runs
    // before the transaction opens.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per config, in argument order.
      List<Long> _result = __insertionAdapterOfDeviceConfig.insertAndReturnIdsList(configs);
      // Without this mark, endTransaction in the finally block rolls the inserts back, so an
      // exception from any one config undoes the whole batch.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insert(final DeviceConfig config) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The primitive row id is boxed into a Long on return.
      long _result = __insertionAdapterOfDeviceConfig.insertAndReturnId(config);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Integer delete(final DeviceConfig config) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows the DELETE changed, or 0 when no row has this mac, so
      // callers can test for 0 to detect a missing row.
      _total +=__deletionAdapterOfDeviceConfig.handle(config);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Integer update(final DeviceConfig config) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // Same count rule as delete: 0 means no row matched the config's mac.
      _total +=__updateAdapterOfDeviceConfig.handle(config);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<DeviceConfig> getDeviceConfig(final String mac) {
    final String _sql = "SELECT * FROM DeviceConfig WHERE mac=?";
    // Taken from Room's shared statement pool with one argument slot; here it is released only in
    // the callable's finalize, when the callable is garbage collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    // The query does not run here; the callable runs each time the Single is subscribed, reusing
    // the same bound statement.
    return RxRoom.createSingle(new Callable<DeviceConfig>() {
      @Override
      public DeviceConfig call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
          final int _cursorIndexOfK1 = CursorUtil.getColumnIndexOrThrow(_cursor, "K1");
          final int _cursorIndexOfSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionKey");
          final DeviceConfig _result;
          // Only the first row is mapped; any further rows with the same mac are ignored.
          if(_cursor.moveToFirst()) {
            _result = new DeviceConfig();
            final String _tmpMac;
            if (_cursor.isNull(_cursorIndexOfMac)) {
              _tmpMac = null;
            } else {
              _tmpMac = _cursor.getString(_cursorIndexOfMac);
            }
            _result.setMac(_tmpMac);
            final String _tmpK1;
            if (_cursor.isNull(_cursorIndexOfK1)) {
              _tmpK1 = null;
            } else {
              _tmpK1 = _cursor.getString(_cursorIndexOfK1);
            }
            _result.setK1(_tmpK1);
            final String _tmpSessionKey;
            if (_cursor.isNull(_cursorIndexOfSessionKey)) {
              _tmpSessionKey = null;
            } else {
              _tmpSessionKey = _cursor.getString(_cursorIndexOfSessionKey);
            }
            _result.setSessionKey(_tmpSessionKey);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so the empty case is signalled as an error and subscribers
          // receive EmptyResultSetException instead of a value.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closes the cursor on both the returning and the throwing path.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public DeviceConfig getDeviceConfigs(final String mac) {
    final String _sql = "SELECT * FROM DeviceConfig WHERE mac = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    // Unlike getDeviceConfig, this runs synchronously on the calling thread; the check comes after
    // binding but before the query.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfK1 = CursorUtil.getColumnIndexOrThrow(_cursor, "K1");
      final int _cursorIndexOfSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionKey");
      final DeviceConfig _result;
      if(_cursor.moveToFirst()) {
        _result = new DeviceConfig();
        final String _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getString(_cursorIndexOfMac);
        }
        _result.setMac(_tmpMac);
        final String _tmpK1;
        if (_cursor.isNull(_cursorIndexOfK1)) {
          _tmpK1 = null;
        } else {
          _tmpK1 = _cursor.getString(_cursorIndexOfK1);
        }
        _result.setK1(_tmpK1);
        final String _tmpSessionKey;
        if (_cursor.isNull(_cursorIndexOfSessionKey)) {
          _tmpSessionKey = null;
        } else {
          _tmpSessionKey = _cursor.getString(_cursorIndexOfSessionKey);
        }
        _result.setSessionKey(_tmpSessionKey);
      } else {
        _result = null;
      }
      // Null when no row has this mac, including when mac is null, because mac = NULL never
      // matches.
      return _result;
    } finally {
      _cursor.close();
      // Released right after the single run, returning the statement to the pool; it must not be
      // used after this.
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // All three columns are plain strings, so no type converters are needed.
    return Collections.emptyList();
  }
}

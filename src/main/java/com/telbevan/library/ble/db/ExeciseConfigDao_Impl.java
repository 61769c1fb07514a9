/*
 * Stores and reads ExeciseConfig rows through a RoomDatabase, mapping the columns id, startTime,
 * devId, abilityId, isUpLoad and datas to and from ExeciseConfig objects. The constructor builds
 * an insert adapter, a delete-by-id adapter, an update-by-id adapter and one reusable bulk-delete
 * statement. Each write method wraps its adapter or statement in its own transaction, so a failure
 * rolls back that whole call. Reads either run at once on the calling thread or return an RxJava
 * Single that runs the query each time it is subscribed. All read paths map rows the same way:
 * nullable text stays null, isUpLoad becomes a boolean, and id is set after construction.
 */
package com.telbevan.library.ble.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ExeciseConfigDao_Impl implements ExeciseConfigDao {
  // Database shared by every adapter and query below; each write method begins and ends its own
  // transaction on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ExeciseConfig> __insertionAdapterOfExeciseConfig;

  private final EntityDeletionOrUpdateAdapter<ExeciseConfig> __deletionAdapterOfExeciseConfig;

  private final EntityDeletionOrUpdateAdapter<ExeciseConfig> __updateAdapterOfExeciseConfig;

  private final SharedSQLiteStatement __preparedStmtOfDeleteConfigs;

  public ExeciseConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once and reused: the adapter prepares its statement from createQuery and calls bind
    // once for each entity.
    this.__insertionAdapterOfExeciseConfig = new EntityInsertionAdapter<ExeciseConfig>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so when id is the integer primary key a new entity
        // with id 0 gets a key chosen by SQLite, while a non-zero id is inserted as given. OR
        // ABORT makes a key clash throw, which skips setTransactionSuccessful in the caller and
        // rolls back the whole batch.
        return "INSERT OR ABORT INTO `ExeciseConfig` (`id`,`startTime`,`devId`,`abilityId`,`isUpLoad`,`datas`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExeciseConfig value) {
        // Placeholders are 1-based and follow the column order of the query; a null string must be
        // bound with bindNull.
        stmt.bindLong(1, value.getId());
        if (value.getStartTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStartTime());
        }
        if (value.getDevId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDevId());
        }
        if (value.getAbilityId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAbilityId());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0, the same encoding that the read paths and the isUpLoad
        // filters compare against.
        _tmp = value.isUpLoad() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getDatas() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDatas());
        }
      }
    };
    this.__deletionAdapterOfExeciseConfig = new EntityDeletionOrUpdateAdapter<ExeciseConfig>(__db) {
      @Override
      public String createQuery() {
        // Only the id is used, so the other fields of the passed entity do not affect which row is
        // deleted.
        return "DELETE FROM `ExeciseConfig` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExeciseConfig value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfExeciseConfig = new EntityDeletionOrUpdateAdapter<ExeciseConfig>(__db) {
      @Override
      public String createQuery() {
        // Every column is overwritten, including id; the same getId value is bound at position 1
        // and at position 7, so the key stays unchanged. An entity whose id is not in the table
        // updates nothing.
        return "UPDATE OR ABORT `ExeciseConfig` SET `id` = ?,`startTime` = ?,`devId` = ?,`abilityId` = ?,`isUpLoad` = ?,`datas` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExeciseConfig value) {
        stmt.bindLong(1, value.getId());
        if (value.getStartTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStartTime());
        }
        if (value.getDevId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDevId());
        }
        if (value.getAbilityId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAbilityId());
        }
        final int _tmp;
        _tmp = value.isUpLoad() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getDatas() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDatas());
        }
        stmt.bindLong(7, value.getId());
      }
    };
    // One compiled statement reused across calls; acquire and release bracket each use, and
    // deleteConfigs releases it in finally.
    this.__preparedStmtOfDeleteConfigs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // startTime is compared as text, so the ordering is lexicographic: "09" < "10" matches but
        // "9" < "10" does not. Stored times need a fixed-width format for this cutoff to follow
        // time order.
        final String _query = "delete  from ExeciseConfig where startTime < ? and isUpLoad = ?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(final ExeciseConfig... configs) {
    // Guards that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per input, in input order; an empty array inserts nothing and yields an
      // empty list.
      List<Long> _result = __insertionAdapterOfExeciseConfig.insertAndReturnIdsList(configs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insert(final ExeciseConfig config) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The new row id is autoboxed to the Long the interface declares; if the insert throws,
      // nothing is committed.
      long _result = __insertionAdapterOfExeciseConfig.insertAndReturnId(config);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertConfigs(final List<ExeciseConfig> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same as insertAll but takes a List; the whole list goes in one transaction, so one failing
      // row discards the earlier rows of the call.
      List<Long> _result = __insertionAdapterOfExeciseConfig.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Integer deleteAll(final List<ExeciseConfig> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple sums the rows affected by each entity; an entity whose id is absent adds 0,
      // so three entities of which one is stored give 1.
      _total += __deletionAdapterOfExeciseConfig.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Integer delete(final ExeciseConfig execiseConfig) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // Returns 1 when a row with that id existed and 0 otherwise.
      _total += __deletionAdapterOfExeciseConfig.handle(execiseConfig);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCongifs(final List<ExeciseConfig> configs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so callers cannot tell whether any id matched.
      __updateAdapterOfExeciseConfig.handleMultiple(configs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteConfigs(final String startTime, final Boolean isUpLoad) {
    __db.assertNotSuspendingTransaction();
    // Both arguments are bound before the transaction opens.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConfigs.acquire();
    int _argIndex = 1;
    // A null startTime binds NULL, and startTime < NULL is never true in SQL, so nothing is
    // deleted.
    if (startTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, startTime);
    }
    _argIndex = 2;
    final Integer _tmp;
    // A null Boolean also binds NULL; isUpLoad = NULL matches no row, so only true (1) or false
    // (0) can select rows.
    _tmp = isUpLoad == null ? null : (isUpLoad ? 1 : 0);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Runs after endTransaction in finally, so the statement is returned whether the delete
      // succeeded or threw.
      __preparedStmtOfDeleteConfigs.release(_stmt);
    }
  }

  @Override
  public Single<List<ExeciseConfig>> getAllConfigs(final boolean isUpLoad) {
    // Selects every row whose upload flag equals the argument; with no ORDER BY, the row order is
    // not fixed.
    final String _sql = "select * from ExeciseConfig where isUpLoad = ?";
    // Bound once, outside the Callable, so every subscription to the Single reuses these
    // arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isUpLoad ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Nothing runs until subscription; each subscription queries again, and an empty result emits
    // an empty list rather than an error.
    return RxRoom.createSingle(new Callable<List<ExeciseConfig>>() {
      @Override
      public List<ExeciseConfig> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per query; a missing column throws
          // IllegalArgumentException before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfDevId = CursorUtil.getColumnIndexOrThrow(_cursor, "devId");
          final int _cursorIndexOfAbilityId = CursorUtil.getColumnIndexOrThrow(_cursor, "abilityId");
          final int _cursorIndexOfIsUpLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpLoad");
          final int _cursorIndexOfDatas = CursorUtil.getColumnIndexOrThrow(_cursor, "datas");
          // Pre-sized to the row count so the list does not grow while it is filled.
          final List<ExeciseConfig> _result = new ArrayList<ExeciseConfig>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            }
            final String _tmpDevId;
            if (_cursor.isNull(_cursorIndexOfDevId)) {
              _tmpDevId = null;
            } else {
              _tmpDevId = _cursor.getString(_cursorIndexOfDevId);
            }
            final String _tmpAbilityId;
            if (_cursor.isNull(_cursorIndexOfAbilityId)) {
              _tmpAbilityId = null;
            } else {
              _tmpAbilityId = _cursor.getString(_cursorIndexOfAbilityId);
            }
            final boolean _tmpIsUpLoad;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsUpLoad);
            // Any non-zero stored value reads as true, e.g. both 1 and 2 give true.
            _tmpIsUpLoad = _tmp != 0;
            final String _tmpDatas;
            if (_cursor.isNull(_cursorIndexOfDatas)) {
              _tmpDatas = null;
            } else {
              _tmpDatas = _cursor.getString(_cursorIndexOfDatas);
            }
            // The constructor takes no id, so the id is set right after it; the returned entities
            // then carry their row id and can be passed to delete and update.
            final ExeciseConfig _item = new ExeciseConfig(_tmpStartTime,_tmpDevId,_tmpAbilityId,_tmpIsUpLoad,_tmpDatas);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is released only when the garbage collector finalizes this Callable,
        // not after each run, because the Single may be subscribed again and still needs the bound
        // statement.
        _statement.release();
      }
    });
  }

  @Override
  public List<ExeciseConfig> getConfigDatas(final boolean isUpLoad) {
    // Same query and mapping as getAllConfigs, but executed immediately on the calling thread.
    final String _sql = "select * from ExeciseConfig where isUpLoad = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isUpLoad ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfDevId = CursorUtil.getColumnIndexOrThrow(_cursor, "devId");
      final int _cursorIndexOfAbilityId = CursorUtil.getColumnIndexOrThrow(_cursor, "abilityId");
      final int _cursorIndexOfIsUpLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpLoad");
      final int _cursorIndexOfDatas = CursorUtil.getColumnIndexOrThrow(_cursor, "datas");
      final List<ExeciseConfig> _result = new ArrayList<ExeciseConfig>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        }
        final String _tmpDevId;
        if (_cursor.isNull(_cursorIndexOfDevId)) {
          _tmpDevId = null;
        } else {
          _tmpDevId = _cursor.getString(_cursorIndexOfDevId);
        }
        final String _tmpAbilityId;
        if (_cursor.isNull(_cursorIndexOfAbilityId)) {
          _tmpAbilityId = null;
        } else {
          _tmpAbilityId = _cursor.getString(_cursorIndexOfAbilityId);
        }
        final boolean _tmpIsUpLoad;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsUpLoad);
        _tmpIsUpLoad = _tmp_1 != 0;
        final String _tmpDatas;
        if (_cursor.isNull(_cursorIndexOfDatas)) {
          _tmpDatas = null;
        } else {
          _tmpDatas = _cursor.getString(_cursorIndexOfDatas);
        }
        final ExeciseConfig _item = new ExeciseConfig(_tmpStartTime,_tmpDevId,_tmpAbilityId,_tmpIsUpLoad,_tmpDatas);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released here because this query runs only once, unlike the Single variants, which release
      // on finalize.
      _statement.release();
    }
  }

  @Override
  public Single<List<ExeciseConfig>> getHistoryDatas(final String startTime) {
    // Selects rows strictly earlier than startTime by text comparison; a row with exactly that
    // value is excluded, and a null argument matches nothing.
    final String _sql = "select * from ExeciseConfig where startTime < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    return RxRoom.createSingle(new Callable<List<ExeciseConfig>>() {
      @Override
      public List<ExeciseConfig> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfDevId = CursorUtil.getColumnIndexOrThrow(_cursor, "devId");
          final int _cursorIndexOfAbilityId = CursorUtil.getColumnIndexOrThrow(_cursor, "abilityId");
          final int _cursorIndexOfIsUpLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpLoad");
          final int _cursorIndexOfDatas = CursorUtil.getColumnIndexOrThrow(_cursor, "datas");
          final List<ExeciseConfig> _result = new ArrayList<ExeciseConfig>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            }
            final String _tmpDevId;
            if (_cursor.isNull(_cursorIndexOfDevId)) {
              _tmpDevId = null;
            } else {
              _tmpDevId = _cursor.getString(_cursorIndexOfDevId);
            }
            final String _tmpAbilityId;
            if (_cursor.isNull(_cursorIndexOfAbilityId)) {
              _tmpAbilityId = null;
            } else {
              _tmpAbilityId = _cursor.getString(_cursorIndexOfAbilityId);
            }
            final boolean _tmpIsUpLoad;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsUpLoad);
            _tmpIsUpLoad = _tmp != 0;
            final String _tmpDatas;
            if (_cursor.isNull(_cursorIndexOfDatas)) {
              _tmpDatas = null;
            } else {
              _tmpDatas = _cursor.getString(_cursorIndexOfDatas);
            }
            final ExeciseConfig _item = new ExeciseConfig(_tmpStartTime,_tmpDevId,_tmpAbilityId,_tmpIsUpLoad,_tmpDatas);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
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
  public Single<List<ExeciseConfig>> getCurrentDatas(final String startTime) {
    // Exact text match, so "8:00" and "08:00" are different values; a null argument binds NULL and
    // matches no row, not even rows whose startTime is NULL.
    final String _sql = "select * from ExeciseConfig where startTime = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    return RxRoom.createSingle(new Callable<List<ExeciseConfig>>() {
      @Override
      public List<ExeciseConfig> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfDevId = CursorUtil.getColumnIndexOrThrow(_cursor, "devId");
          final int _cursorIndexOfAbilityId = CursorUtil.getColumnIndexOrThrow(_cursor, "abilityId");
          final int _cursorIndexOfIsUpLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpLoad");
          final int _cursorIndexOfDatas = CursorUtil.getColumnIndexOrThrow(_cursor, "datas");
          final List<ExeciseConfig> _result = new ArrayList<ExeciseConfig>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            }
            final String _tmpDevId;
            if (_cursor.isNull(_cursorIndexOfDevId)) {
              _tmpDevId = null;
            } else {
              _tmpDevId = _cursor.getString(_cursorIndexOfDevId);
            }
            final String _tmpAbilityId;
            if (_cursor.isNull(_cursorIndexOfAbilityId)) {
              _tmpAbilityId = null;
            } else {
              _tmpAbilityId = _cursor.getString(_cursorIndexOfAbilityId);
            }
            final boolean _tmpIsUpLoad;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsUpLoad);
            _tmpIsUpLoad = _tmp != 0;
            final String _tmpDatas;
            if (_cursor.isNull(_cursorIndexOfDatas)) {
              _tmpDatas = null;
            } else {
              _tmpDatas = _cursor.getString(_cursorIndexOfDatas);
            }
            final ExeciseConfig _item = new ExeciseConfig(_tmpStartTime,_tmpDevId,_tmpAbilityId,_tmpIsUpLoad,_tmpDatas);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list: ExeciseConfig needs no type converters, since its columns are bound
    // only as text, long and boolean.
    return Collections.emptyList();
  }
}

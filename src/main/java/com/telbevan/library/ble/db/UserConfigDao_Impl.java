/*
 * Stores UserConfig objects in the UserConfig SQLite table through Room and reads them back. Nine
 * text columns map to and from strings, and sixteen flag columns map to and from the integers 1
 * and 0. The constructor builds every statement holder once from the shared RoomDatabase. Each
 * write method then borrows a statement, binds values by position and runs it inside a transaction
 * that commits only when the statement returns without throwing. insert and saveUserConfig differ
 * only in how they handle a conflict (abort versus replace), update rewrites a whole row found by
 * userId, and each of the sixteen single-flag methods rewrites one column of that row.
 * getUserConfig runs a pooled SELECT and rebuilds at most one UserConfig from the first matching
 * row, or returns null.
 */
package com.telbevan.library.ble.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Keeps no per-call state in its fields. Each write borrows a statement from one of the holders
 * built in the constructor and gives it back in a finally block, and the read borrows a pooled
 * query that it likewise releases.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserConfigDao_Impl implements UserConfigDao {
  // The database passed to every adapter and shared statement below. Its
  // beginTransaction/endTransaction pair wraps each write, so a statement that throws leaves no
  // partial change behind.
  private final RoomDatabase __db;

  // Insert holder with ABORT conflict handling; used only by insert(), which returns the new row
  // id.
  private final EntityInsertionAdapter<UserConfig> __insertionAdapterOfUserConfig;

  // Insert holder with REPLACE conflict handling, used only by saveUserConfig(). Its column list
  // and bind order match the ABORT holder exactly, so a new column has to be added to both insert
  // holders, the update holder and the cursor mapping in getUserConfig together.
  private final EntityInsertionAdapter<UserConfig> __insertionAdapterOfUserConfig_1;

  // Whole-row update holder used by update(); its WHERE clause selects the row by userId.
  private final EntityDeletionOrUpdateAdapter<UserConfig> __updateAdapterOfUserConfig;

  // One holder per flag column, sixteen in all, each wrapping a statement of the form update
  // UserConfig set flag=? where userId=?. Parameter 1 is the flag and parameter 2 the user id, and
  // each update method below must acquire from and release to its own holder.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSwitchOn;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMmsOn;

  private final SharedSQLiteStatement __preparedStmtOfUpdateWeChatOn;

  private final SharedSQLiteStatement __preparedStmtOfUpdateQqOn;

  private final SharedSQLiteStatement __preparedStmtOfUpdateEmailOn;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAlipayOn;

  private final SharedSQLiteStatement __preparedStmtOfUpdateRimetOn;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTaobaoOn;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOtherOn;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCallRemind;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTimeFormat;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSedentaryRemind;

  private final SharedSQLiteStatement __preparedStmtOfUpdateWaterRemind;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDisturbMode;

  private final SharedSQLiteStatement __preparedStmtOfUpdateHeartRateDetect;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOxygenDetect;

  // Only creates the holders; none of them compiles its SQL here. Room compiles a holder's
  // statement on its first acquire, so an error in any createQuery string shows up when that
  // method is first called, not when the DAO is constructed.
  public UserConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Backs insert(). It binds the 25 columns of a UserConfig into one INSERT statement that fails
    // rather than overwrites when a constraint is hit.
    this.__insertionAdapterOfUserConfig = new EntityInsertionAdapter<UserConfig>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation, such as a duplicate unique value, stop this
        // statement and raise an SQLiteConstraintException through insert(); rows already stored
        // stay as they were. The column list fixes the parameter positions 1 to 25 that bind()
        // fills.
        return "INSERT OR ABORT INTO `UserConfig` (`userId`,`phoneNum`,`emailAddr`,`userName`,`gender`,`birthday`,`height`,`weight`,`avatars`,`switchOn`,`mmsOn`,`weChatOn`,`qqOn`,`emailOn`,`alipayOn`,`rimetOn`,`taobaoOn`,`otherOn`,`callRemind`,`timeFormat`,`sedentaryRemind`,`waterRemind`,`disturbMode`,`heartRateDetect`,`oxygenDetect`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserConfig value) {
        // bindString rejects null on Android, so a null getter result is bound with bindNull and
        // stored as SQL NULL.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getPhoneNum() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhoneNum());
        }
        if (value.getEmailAddr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmailAddr());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserName());
        }
        if (value.getGender() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGender());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBirthday());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHeight());
        }
        if (value.getWeight() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWeight());
        }
        if (value.getAvatars() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAvatars());
        }
        // Flags get no null branch: each is written as 1 when its getter returns true and 0
        // otherwise. For a config with switchOn true and mmsOn false, position 10 gets 1 and
        // position 11 gets 0.
        final int _tmp;
        _tmp = value.isSwitchOn() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isMmsOn() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isWeChatOn() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isQqOn() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isEmailOn() ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isAlipayOn() ? 1 : 0;
        stmt.bindLong(15, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isRimetOn() ? 1 : 0;
        stmt.bindLong(16, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isTaobaoOn() ? 1 : 0;
        stmt.bindLong(17, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.isOtherOn() ? 1 : 0;
        stmt.bindLong(18, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isCallRemind() ? 1 : 0;
        stmt.bindLong(19, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isTimeFormat() ? 1 : 0;
        stmt.bindLong(20, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.isSedentaryRemind() ? 1 : 0;
        stmt.bindLong(21, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.isWaterRemind() ? 1 : 0;
        stmt.bindLong(22, _tmp_12);
        final int _tmp_13;
        _tmp_13 = value.isDisturbMode() ? 1 : 0;
        stmt.bindLong(23, _tmp_13);
        final int _tmp_14;
        _tmp_14 = value.isHeartRateDetect() ? 1 : 0;
        stmt.bindLong(24, _tmp_14);
        final int _tmp_15;
        _tmp_15 = value.isOxygenDetect() ? 1 : 0;
        stmt.bindLong(25, _tmp_15);
      }
    };
    // Backs saveUserConfig(). It uses the same 25 columns and binding as the ABORT holder and
    // differs only in its conflict clause.
    this.__insertionAdapterOfUserConfig_1 = new EntityInsertionAdapter<UserConfig>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE resolves a uniqueness conflict by deleting the clashing row and inserting
        // this one, so every column is rewritten from the object passed in. Flags the caller never
        // set take whatever values that UserConfig holds, not the ones previously stored.
        return "INSERT OR REPLACE INTO `UserConfig` (`userId`,`phoneNum`,`emailAddr`,`userName`,`gender`,`birthday`,`height`,`weight`,`avatars`,`switchOn`,`mmsOn`,`weChatOn`,`qqOn`,`emailOn`,`alipayOn`,`rimetOn`,`taobaoOn`,`otherOn`,`callRemind`,`timeFormat`,`sedentaryRemind`,`waterRemind`,`disturbMode`,`heartRateDetect`,`oxygenDetect`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserConfig value) {
        // Binding here has to stay identical, position for position, to the ABORT holder's bind(),
        // since both serve the same column list.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getPhoneNum() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhoneNum());
        }
        if (value.getEmailAddr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmailAddr());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserName());
        }
        if (value.getGender() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGender());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBirthday());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHeight());
        }
        if (value.getWeight() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWeight());
        }
        if (value.getAvatars() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAvatars());
        }
        // Flags again map true to 1 and false to 0, which matches how getUserConfig turns any
        // non-zero value back into true.
        final int _tmp;
        _tmp = value.isSwitchOn() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isMmsOn() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isWeChatOn() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isQqOn() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isEmailOn() ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isAlipayOn() ? 1 : 0;
        stmt.bindLong(15, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isRimetOn() ? 1 : 0;
        stmt.bindLong(16, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isTaobaoOn() ? 1 : 0;
        stmt.bindLong(17, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.isOtherOn() ? 1 : 0;
        stmt.bindLong(18, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isCallRemind() ? 1 : 0;
        stmt.bindLong(19, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isTimeFormat() ? 1 : 0;
        stmt.bindLong(20, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.isSedentaryRemind() ? 1 : 0;
        stmt.bindLong(21, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.isWaterRemind() ? 1 : 0;
        stmt.bindLong(22, _tmp_12);
        final int _tmp_13;
        _tmp_13 = value.isDisturbMode() ? 1 : 0;
        stmt.bindLong(23, _tmp_13);
        final int _tmp_14;
        _tmp_14 = value.isHeartRateDetect() ? 1 : 0;
        stmt.bindLong(24, _tmp_14);
        final int _tmp_15;
        _tmp_15 = value.isOxygenDetect() ? 1 : 0;
        stmt.bindLong(25, _tmp_15);
      }
    };
    // Backs update(). It rewrites all 25 columns of the row whose userId equals the object's
    // userId.
    this.__updateAdapterOfUserConfig = new EntityDeletionOrUpdateAdapter<UserConfig>(__db) {
      @Override
      public String createQuery() {
        // Twenty-six parameters: 25 SET values followed by the WHERE key. The SET userId and the
        // WHERE userId come from the same getter, so the key is written back unchanged. For a
        // config with userId u1, the statement sets userId to u1 where userId is u1.
        return "UPDATE OR ABORT `UserConfig` SET `userId` = ?,`phoneNum` = ?,`emailAddr` = ?,`userName` = ?,`gender` = ?,`birthday` = ?,`height` = ?,`weight` = ?,`avatars` = ?,`switchOn` = ?,`mmsOn` = ?,`weChatOn` = ?,`qqOn` = ?,`emailOn` = ?,`alipayOn` = ?,`rimetOn` = ?,`taobaoOn` = ?,`otherOn` = ?,`callRemind` = ?,`timeFormat` = ?,`sedentaryRemind` = ?,`waterRemind` = ?,`disturbMode` = ?,`heartRateDetect` = ?,`oxygenDetect` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserConfig value) {
        // Positions 1 to 25 are bound exactly as in the insert holders; only position 26 is extra.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getPhoneNum() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhoneNum());
        }
        if (value.getEmailAddr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmailAddr());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserName());
        }
        if (value.getGender() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGender());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBirthday());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHeight());
        }
        if (value.getWeight() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWeight());
        }
        if (value.getAvatars() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAvatars());
        }
        final int _tmp;
        _tmp = value.isSwitchOn() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isMmsOn() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isWeChatOn() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isQqOn() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isEmailOn() ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isAlipayOn() ? 1 : 0;
        stmt.bindLong(15, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isRimetOn() ? 1 : 0;
        stmt.bindLong(16, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isTaobaoOn() ? 1 : 0;
        stmt.bindLong(17, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.isOtherOn() ? 1 : 0;
        stmt.bindLong(18, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isCallRemind() ? 1 : 0;
        stmt.bindLong(19, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isTimeFormat() ? 1 : 0;
        stmt.bindLong(20, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.isSedentaryRemind() ? 1 : 0;
        stmt.bindLong(21, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.isWaterRemind() ? 1 : 0;
        stmt.bindLong(22, _tmp_12);
        final int _tmp_13;
        _tmp_13 = value.isDisturbMode() ? 1 : 0;
        stmt.bindLong(23, _tmp_13);
        final int _tmp_14;
        _tmp_14 = value.isHeartRateDetect() ? 1 : 0;
        stmt.bindLong(24, _tmp_14);
        final int _tmp_15;
        _tmp_15 = value.isOxygenDetect() ? 1 : 0;
        stmt.bindLong(25, _tmp_15);
        // Position 26 is the WHERE key. A null userId binds NULL, and since userId = NULL is never
        // true in SQL, no row matches and update() returns 0.
        if (value.getUserId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getUserId());
        }
      }
    };
    // Each createQuery below is read only when its holder first compiles a statement. The text
    // must keep the set parameter before the where parameter, because the update methods bind
    // index 1 to the flag and index 2 to the userId.
    this.__preparedStmtOfUpdateSwitchOn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update UserConfig set switchOn=? where userId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMmsOn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update UserConfig set mmsOn=? where userId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateWeChatOn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update UserConfig set weChatOn=? where userId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateQqOn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update UserConfig set qqOn=? where userId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEmailOn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update UserConfig set emailOn=? where userId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAlipayOn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update UserConfig set alipayOn=? where userId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRimetOn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update UserConfig set rimetOn=? where userId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTaobaoOn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update UserConfig set taobaoOn=? where userId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOtherOn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update UserConfig set otherOn=? where userId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCallRemind = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update UserConfig set callRemind=? where userId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTimeFormat = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update UserConfig set timeFormat=? where userId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSedentaryRemind = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update UserConfig set sedentaryRemind=? where userId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateWaterRemind = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update UserConfig set waterRemind=? where userId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDisturbMode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update UserConfig set disturbMode=? where userId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateHeartRateDetect = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update UserConfig set heartRateDetect=? where userId=?";
        return _query;
      }
    };
    // Last of the sixteen flag holders; after this every field is set.
    this.__preparedStmtOfUpdateOxygenDetect = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update UserConfig set oxygenDetect=? where userId=?";
        return _query;
      }
    };
  }

  // Inserts a new row and returns its SQLite row id as a Long. The steps run in this order:
  // assert, begin, insert, mark successful, end. If the insert throws, the success mark is
  // skipped, endTransaction rolls back and the exception reaches the caller.
  @Override
  public Long insert(final UserConfig config) {
    // Room's guard, which throws when this blocking call is made from inside a suspending
    // transaction on this database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId borrows the holder's statement, binds config through bind(), runs
      // executeInsert and releases the statement before returning the new row id.
      final Long _result = __insertionAdapterOfUserConfig.insertAndReturnId(config);
      // Marking success only after the insert returned is what lets endTransaction commit; without
      // it the insert would be rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Commits if the transaction was marked successful and rolls back otherwise.
      __db.endTransaction();
    }
  }

  // Upserts one row through REPLACE. A config that clashes on a unique value replaces that row
  // wholesale; otherwise a new row is added. Nothing is returned, so callers cannot tell which
  // case happened.
  @Override
  public void saveUserConfig(final UserConfig config) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert() on the adapter discards the row id that executeInsert produces.
      __insertionAdapterOfUserConfig_1.insert(config);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the stored row that has the config's userId and returns how many rows changed: 1 for
  // a match on a unique userId, 0 when no row has that id. No row is created when nothing matches.
  @Override
  public Integer update(final UserConfig config) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Starts at 0 and adds the single handle() result, so with no matching row the method
      // returns 0 rather than null.
      int _total = 0;
      // handle() borrows the update statement, binds all 26 positions and returns
      // executeUpdateDelete's count of changed rows.
      _total +=__updateAdapterOfUserConfig.handle(config);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Sets one flag for one user without touching the rest of the row. A null switchOn breaks the
  // column's NOT NULL constraint, so the update throws. A userId with no matching row, or a null
  // userId, changes nothing and does not fail. The other single-flag update methods below follow
  // the same rules.
  @Override
  public void updateSwitchOn(final Boolean switchOn, final String userId) {
    __db.assertNotSuspendingTransaction();
    // Borrows the holder's cached statement. If another call currently holds it, the holder
    // compiles a fresh one, so two callers do not share one statement's bindings.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSwitchOn.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    // Boxed Boolean to tri-state Integer: true gives 1, false gives 0 and null stays null, which
    // the next branch binds as SQL NULL.
    _tmp = switchOn == null ? null : (switchOn ? 1 : 0);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    // Index 2 is the where userId=? placeholder of the holder's SQL.
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    // The transaction starts only after binding, so the write itself is the only work inside it.
    __db.beginTransaction();
    try {
      // Returns the number of changed rows, which is ignored here. A caller that needs to know
      // whether the user existed must check with getUserConfig.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the statement to the holder after the transaction ends. Doing this in finally
      // means a throwing update still frees the cached statement for the next call.
      __preparedStmtOfUpdateSwitchOn.release(_stmt);
    }
  }

  // Same steps as updateSwitchOn, writing only mmsOn; the rest of the row keeps its stored values.
  // For example, updateMmsOn(true, u2) runs update UserConfig set mmsOn=1 where userId=u2.
  @Override
  public void updateMmsOn(final Boolean mmsOn, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMmsOn.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    _tmp = mmsOn == null ? null : (mmsOn ? 1 : 0);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release must go to the same holder the statement came from, because the holder frees its
      // cached statement only when it gets that same object back.
      __preparedStmtOfUpdateMmsOn.release(_stmt);
    }
  }

  // Binds the Boolean parameter as index 1 and the user id as index 2, in the same order as
  // updateSwitchOn, against this method's own holder.
  @Override
  public void updateWeChatOn(final Boolean wechatOn, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateWeChatOn.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    _tmp = wechatOn == null ? null : (wechatOn ? 1 : 0);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateWeChatOn.release(_stmt);
    }
  }

  // Passing false binds 0. A call with false and user id u7 leaves that row with 0 in this column
  // and every other column untouched.
  @Override
  public void updateQqOn(final Boolean qqOn, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateQqOn.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    _tmp = qqOn == null ? null : (qqOn ? 1 : 0);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateQqOn.release(_stmt);
    }
  }

  // Writes only this column. A later update() or saveUserConfig() for the same user replaces it
  // again with the value held in that UserConfig object.
  @Override
  public void updateEmailOn(final Boolean emailOn, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEmailOn.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    _tmp = emailOn == null ? null : (emailOn ? 1 : 0);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateEmailOn.release(_stmt);
    }
  }

  // Like every flag setter, it runs its own transaction, so changing several flags means several
  // separate commits unless the caller has already opened a transaction on __db. A failure in one
  // call leaves the earlier changes stored.
  @Override
  public void updateAlipayOn(final Boolean alipayOn, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAlipayOn.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    _tmp = alipayOn == null ? null : (alipayOn ? 1 : 0);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAlipayOn.release(_stmt);
    }
  }

  // Both indexes are rebound on every call, so values bound by an earlier call on the reused
  // statement never carry over.
  @Override
  public void updateRimetOn(final Boolean rimetOn, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRimetOn.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    _tmp = rimetOn == null ? null : (rimetOn ? 1 : 0);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRimetOn.release(_stmt);
    }
  }

  // Works only on an existing row and never creates one, so a user must first be stored with
  // insert() or saveUserConfig() for this flag to take effect.
  @Override
  public void updateTaobaoOn(final Boolean taobaoOn, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTaobaoOn.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    _tmp = taobaoOn == null ? null : (taobaoOn ? 1 : 0);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTaobaoOn.release(_stmt);
    }
  }

  // otherOn is set the same way: true for user u3 binds 1 at index 1 and u3 at index 2.
  @Override
  public void updateOtherOn(final Boolean otherOn, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOtherOn.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    _tmp = otherOn == null ? null : (otherOn ? 1 : 0);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOtherOn.release(_stmt);
    }
  }

  // The Boolean is boxed, so callers can pass null; it reaches the statement as SQL NULL through
  // bindNull rather than as 0.
  @Override
  public void updateCallRemind(final Boolean callRemind, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCallRemind.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    _tmp = callRemind == null ? null : (callRemind ? 1 : 0);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCallRemind.release(_stmt);
    }
  }

  // Stores timeFormat as a flag like the others; the column holds only 1 or 0.
  @Override
  public void updateTimeFormat(final Boolean timeFormat, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimeFormat.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    // Worked case: updateTimeFormat(false, u1) binds 0, and getUserConfig for u1 then reads 0 and
    // sets timeFormat to false.
    _tmp = timeFormat == null ? null : (timeFormat ? 1 : 0);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTimeFormat.release(_stmt);
    }
  }

  @Override
  public void updateSedentaryRemind(final Boolean sedentaryRemind, final String userId) {
    // The assertion comes before acquire, so a call from a suspending transaction fails without
    // having borrowed the statement.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSedentaryRemind.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    _tmp = sedentaryRemind == null ? null : (sedentaryRemind ? 1 : 0);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSedentaryRemind.release(_stmt);
    }
  }

  @Override
  public void updateWaterRemind(final Boolean waterRemind, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateWaterRemind.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    _tmp = waterRemind == null ? null : (waterRemind ? 1 : 0);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    // If the caller already holds a transaction on __db, this begin nests inside it, and the write
    // commits or rolls back with the caller's outer transaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateWaterRemind.release(_stmt);
    }
  }

  // A true value stores 1, which getUserConfig maps back to true because it tests for non-zero.
  @Override
  public void updateDisturbMode(final Boolean disturbMode, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDisturbMode.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    _tmp = disturbMode == null ? null : (disturbMode ? 1 : 0);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDisturbMode.release(_stmt);
    }
  }

  // Calling this with the value already stored still counts as a changed row for SQLite, but the
  // row's contents stay the same.
  @Override
  public void updateHeartRateDetect(final Boolean heartRateDetect, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHeartRateDetect.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    _tmp = heartRateDetect == null ? null : (heartRateDetect ? 1 : 0);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateHeartRateDetect.release(_stmt);
    }
  }

  @Override
  public void updateOxygenDetect(final Boolean oxygenDetect, final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOxygenDetect.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    _tmp = oxygenDetect == null ? null : (oxygenDetect ? 1 : 0);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, as in every other flag setter, so the statement is not
      // handed back while the transaction that used it is still open.
      __preparedStmtOfUpdateOxygenDetect.release(_stmt);
    }
  }

  // Looks up one user's config. It returns a new UserConfig filled from the first row whose userId
  // matches, or null when none does; either all 25 setters run or none do, so no partly filled
  // object comes back.
  @Override
  public UserConfig getUserConfig(final String userId) {
    // Selects every column; the mapping below finds columns by name, so the table's column order
    // does not matter.
    final String _sql = "SELECT * FROM UserConfig WHERE userId  = ?";
    // Borrows a pooled query object with room for one bound argument; it is returned to the pool
    // in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds NULL, which the = comparison never matches, so the method returns null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Room's guard against this blocking read being made inside a suspending transaction; it runs
    // before any cursor exists.
    __db.assertNotSuspendingTransaction();
    // Runs the query directly: false tells Room not to copy the cursor into memory first, and null
    // means the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved once, before any row is read. getColumnIndexOrThrow throws
      // IllegalArgumentException when a named column is missing from the result.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfPhoneNum = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNum");
      final int _cursorIndexOfEmailAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "emailAddr");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfAvatars = CursorUtil.getColumnIndexOrThrow(_cursor, "avatars");
      final int _cursorIndexOfSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "switchOn");
      final int _cursorIndexOfMmsOn = CursorUtil.getColumnIndexOrThrow(_cursor, "mmsOn");
      final int _cursorIndexOfWeChatOn = CursorUtil.getColumnIndexOrThrow(_cursor, "weChatOn");
      final int _cursorIndexOfQqOn = CursorUtil.getColumnIndexOrThrow(_cursor, "qqOn");
      final int _cursorIndexOfEmailOn = CursorUtil.getColumnIndexOrThrow(_cursor, "emailOn");
      final int _cursorIndexOfAlipayOn = CursorUtil.getColumnIndexOrThrow(_cursor, "alipayOn");
      final int _cursorIndexOfRimetOn = CursorUtil.getColumnIndexOrThrow(_cursor, "rimetOn");
      final int _cursorIndexOfTaobaoOn = CursorUtil.getColumnIndexOrThrow(_cursor, "taobaoOn");
      final int _cursorIndexOfOtherOn = CursorUtil.getColumnIndexOrThrow(_cursor, "otherOn");
      final int _cursorIndexOfCallRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "callRemind");
      final int _cursorIndexOfTimeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "timeFormat");
      final int _cursorIndexOfSedentaryRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "sedentaryRemind");
      final int _cursorIndexOfWaterRemind = CursorUtil.getColumnIndexOrThrow(_cursor, "waterRemind");
      final int _cursorIndexOfDisturbMode = CursorUtil.getColumnIndexOrThrow(_cursor, "disturbMode");
      final int _cursorIndexOfHeartRateDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRateDetect");
      final int _cursorIndexOfOxygenDetect = CursorUtil.getColumnIndexOrThrow(_cursor, "oxygenDetect");
      // Assigned on exactly one branch, so the method returns either the filled object or null.
      final UserConfig _result;
      // moveToFirst is false on an empty result; when several rows match, only the first is read.
      if(_cursor.moveToFirst()) {
        // Built with the no-argument constructor and filled field by field through setters, in the
        // same column order the adapters bind.
        _result = new UserConfig();
        final String _tmpUserId;
        // Text columns keep SQL NULL as Java null instead of reading it through getString.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
        final String _tmpPhoneNum;
        if (_cursor.isNull(_cursorIndexOfPhoneNum)) {
          _tmpPhoneNum = null;
        } else {
          _tmpPhoneNum = _cursor.getString(_cursorIndexOfPhoneNum);
        }
        _result.setPhoneNum(_tmpPhoneNum);
        final String _tmpEmailAddr;
        if (_cursor.isNull(_cursorIndexOfEmailAddr)) {
          _tmpEmailAddr = null;
        } else {
          _tmpEmailAddr = _cursor.getString(_cursorIndexOfEmailAddr);
        }
        _result.setEmailAddr(_tmpEmailAddr);
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        _result.setUserName(_tmpUserName);
        final String _tmpGender;
        if (_cursor.isNull(_cursorIndexOfGender)) {
          _tmpGender = null;
        } else {
          _tmpGender = _cursor.getString(_cursorIndexOfGender);
        }
        _result.setGender(_tmpGender);
        final String _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        }
        _result.setBirthday(_tmpBirthday);
        final String _tmpHeight;
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null;
        } else {
          _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        }
        _result.setHeight(_tmpHeight);
        final String _tmpWeight;
        if (_cursor.isNull(_cursorIndexOfWeight)) {
          _tmpWeight = null;
        } else {
          _tmpWeight = _cursor.getString(_cursorIndexOfWeight);
        }
        _result.setWeight(_tmpWeight);
        final String _tmpAvatars;
        if (_cursor.isNull(_cursorIndexOfAvatars)) {
          _tmpAvatars = null;
        } else {
          _tmpAvatars = _cursor.getString(_cursorIndexOfAvatars);
        }
        _result.setAvatars(_tmpAvatars);
        // Flags are read as integers and compared with 0: 1 gives true, 0 gives false, and any
        // other non-zero value such as 2 also gives true. A NULL in a flag column reads as 0 from
        // getInt and so becomes false.
        final boolean _tmpSwitchOn;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSwitchOn);
        _tmpSwitchOn = _tmp != 0;
        _result.setSwitchOn(_tmpSwitchOn);
        final boolean _tmpMmsOn;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMmsOn);
        _tmpMmsOn = _tmp_1 != 0;
        _result.setMmsOn(_tmpMmsOn);
        final boolean _tmpWeChatOn;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfWeChatOn);
        _tmpWeChatOn = _tmp_2 != 0;
        _result.setWeChatOn(_tmpWeChatOn);
        final boolean _tmpQqOn;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfQqOn);
        _tmpQqOn = _tmp_3 != 0;
        _result.setQqOn(_tmpQqOn);
        final boolean _tmpEmailOn;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEmailOn);
        _tmpEmailOn = _tmp_4 != 0;
        _result.setEmailOn(_tmpEmailOn);
        final boolean _tmpAlipayOn;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfAlipayOn);
        _tmpAlipayOn = _tmp_5 != 0;
        _result.setAlipayOn(_tmpAlipayOn);
        final boolean _tmpRimetOn;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfRimetOn);
        _tmpRimetOn = _tmp_6 != 0;
        _result.setRimetOn(_tmpRimetOn);
        final boolean _tmpTaobaoOn;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfTaobaoOn);
        _tmpTaobaoOn = _tmp_7 != 0;
        _result.setTaobaoOn(_tmpTaobaoOn);
        final boolean _tmpOtherOn;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfOtherOn);
        _tmpOtherOn = _tmp_8 != 0;
        _result.setOtherOn(_tmpOtherOn);
        final boolean _tmpCallRemind;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfCallRemind);
        _tmpCallRemind = _tmp_9 != 0;
        _result.setCallRemind(_tmpCallRemind);
        final boolean _tmpTimeFormat;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfTimeFormat);
        _tmpTimeFormat = _tmp_10 != 0;
        _result.setTimeFormat(_tmpTimeFormat);
        final boolean _tmpSedentaryRemind;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfSedentaryRemind);
        _tmpSedentaryRemind = _tmp_11 != 0;
        _result.setSedentaryRemind(_tmpSedentaryRemind);
        final boolean _tmpWaterRemind;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfWaterRemind);
        _tmpWaterRemind = _tmp_12 != 0;
        _result.setWaterRemind(_tmpWaterRemind);
        final boolean _tmpDisturbMode;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfDisturbMode);
        _tmpDisturbMode = _tmp_13 != 0;
        _result.setDisturbMode(_tmpDisturbMode);
        final boolean _tmpHeartRateDetect;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfHeartRateDetect);
        _tmpHeartRateDetect = _tmp_14 != 0;
        _result.setHeartRateDetect(_tmpHeartRateDetect);
        final boolean _tmpOxygenDetect;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfOxygenDetect);
        _tmpOxygenDetect = _tmp_15 != 0;
        _result.setOxygenDetect(_tmpOxygenDetect);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query to Room's pool on every path, including when a
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Room's hook for listing the type converter classes this DAO needs. None are needed, because
  // every stored field is a String or a boolean written as an integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

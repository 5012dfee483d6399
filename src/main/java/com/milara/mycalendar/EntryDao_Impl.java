/*
 * Room data-access object for Entry rows, built around one RoomDatabase. The constructor prepares
 * three statement adapters (insert, delete by uid, update by uid), and each write method runs its
 * adapter inside its own transaction. The read method binds the four filter values into a pooled
 * query, turns each cursor row back into an Entry, and closes the cursor and returns the query to
 * its pool whatever happens.
 */
package com.milara.mycalendar;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EntryDao_Impl implements EntryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfEntry;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEntry;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEntry;

  public EntryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntry = new EntityInsertionAdapter<Entry>(__db) {
      @Override
      public String createQuery() {
        // nullif sends a uid of 0 as NULL rather than 0, so an entry that has not been saved yet
        // can have its key assigned by the database; OR ABORT makes a constraint conflict throw.
        return "INSERT OR ABORT INTO `Entry`(`uid`,`day`,`month`,`year`,`content`,`type`,`status`,`date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Entry value) {
        // Placeholders are 1-based and follow the column order in the INSERT text above; content,
        // type and date are bound as NULL when missing.
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getDay());
        stmt.bindLong(3, value.getMonth());
        stmt.bindLong(4, value.getYear());
        if (value.getContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContent());
        }
        if (value.getType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getType());
        }
        final int _tmp;
        // The boolean status is stored as an integer, 1 for true and 0 for false; the read path
        // turns any non-zero value back into true.
        _tmp = value.getStatus() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDate());
        }
      }
    };
    this.__deletionAdapterOfEntry = new EntityDeletionOrUpdateAdapter<Entry>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Entry` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Entry value) {
        // A delete matches on uid alone, so only the key of the passed Entry matters.
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__updateAdapterOfEntry = new EntityDeletionOrUpdateAdapter<Entry>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Entry` SET `uid` = ?,`day` = ?,`month` = ?,`year` = ?,`content` = ?,`type` = ?,`status` = ?,`date` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Entry value) {
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getDay());
        stmt.bindLong(3, value.getMonth());
        stmt.bindLong(4, value.getYear());
        if (value.getContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContent());
        }
        if (value.getType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getType());
        }
        final int _tmp;
        _tmp = value.getStatus() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDate());
        }
        // The uid is bound twice, once as a SET value and once for the WHERE placeholder 9. An
        // Entry whose uid matches no row changes nothing.
        stmt.bindLong(9, value.getUid());
      }
    };
  }

  @Override
  public long insertEntry(final Entry event) {
    __db.assertNotSuspendingTransaction();
    // Begin, mark successful, then end: if the adapter throws, setTransactionSuccessful is skipped
    // and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfEntry.insertAndReturnId(event);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEntry(final Entry event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of affected rows, but this method ignores it, so deleting a row
      // that does not exist is silent.
      __deletionAdapterOfEntry.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateEntry(final Entry event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEntry.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Entry> getEntriesFromDate(final int thisDay, final int thisMonth, final int thisYear,
      final String type) {
    final String _sql = "SELECT *,'uid' FROM entry WHERE day ==? AND month ==? AND year ==? AND type==?";
    // acquire borrows a pooled statement sized for the four placeholders; the finally block below
    // must release it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, thisDay);
    _argIndex = 2;
    _statement.bindLong(_argIndex, thisMonth);
    _argIndex = 3;
    _statement.bindLong(_argIndex, thisYear);
    _argIndex = 4;
    // When type is null the placeholder gets SQL NULL, and because NULL never equals anything
    // under ==, the query then returns no rows.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up once by name before the loop; if a column is missing,
      // getColumnIndexOrThrow throws before any row is read.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      // The list is presized to the row count, and an empty result gives an empty list rather than
      // null.
      final List<Entry> _result = new ArrayList<Entry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Entry _item;
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        final int _tmpMonth;
        _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        final int _tmpYear;
        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        // The constructor only takes day, month, year, content and type, so uid, status and date
        // are applied through setters afterwards.
        _item = new Entry(_tmpDay,_tmpMonth,_tmpYear,_tmpContent,_tmpType);
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final boolean _tmpStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = _tmp != 0;
        _item.setStatus(_tmpStatus);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when a column lookup or a read
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}

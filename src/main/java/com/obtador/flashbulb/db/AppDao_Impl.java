/*
 * Room data access for the Apps table, which holds each app's package name, display name and
 * selected flag. Writes return a Completable that runs its statement inside a transaction only
 * when subscribed, so nothing reaches the database until a caller subscribes. Reads run a pooled
 * query on a cursor and map every row to a new Apps. They do this either once through a Single, or
 * repeatedly through an Observable that Room re-runs when the apps table changes. All methods
 * share one RoomDatabase and the two statement holders built in the constructor.
 */
package com.obtador.flashbulb.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class AppDao_Impl implements AppDao {
  private final RoomDatabase __db;

  /**
   * Binds one Apps per INSERT OR REPLACE; both insert and insertOne reuse it.
   */
  private final EntityInsertionAdapter<Apps> __insertionAdapterOfApps;

  /**
   * Pooled DELETE statement; each use pairs acquire with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AppDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfApps = new EntityInsertionAdapter<Apps>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that breaks a uniqueness constraint, such as a duplicate primary
        // key, is deleted and the new row written instead, so saving an app again overwrites it.
        return "INSERT OR REPLACE INTO `Apps` (`packageName`,`appName`,`isSelectedApp`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Apps value) {
        // Null strings are bound with bindNull; parameter indexes 1 to 3 follow the column order
        // in the query above.
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
        if (value.getAppName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppName());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0; the readers below turn any
        // nonzero value back into true.
        _tmp = value.isSelectedApp() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names ignore case, so apps and Apps name the same table.
        final String _query = "DELETE FROM apps";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final List<Apps> appsList) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // One transaction covers the whole list. If any row throws, setTransactionSuccessful is
        // skipped and endTransaction rolls every row back, so the list is saved whole or not at
        // all.
        __db.beginTransaction();
        try {
          __insertionAdapterOfApps.insert(appsList);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertOne(final Apps apps) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfApps.insert(apps);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Acquired before the transaction and released in finally after it ends, so the statement
        // returns to the pool even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public Observable<List<Apps>> getApps() {
    // Sorted by display name with SQLite's default byte comparison, so names starting with an
    // uppercase ASCII letter come before lowercase ones.
    final String _sql = "SELECT * FROM apps  ORDER BY appName";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The apps table is watched, so each later write to it makes Room run this callable again and
    // emit a fresh list; false means the query is not wrapped in a transaction.
    return RxRoom.createObservable(__db, false, new String[]{"apps"}, new Callable<List<Apps>>() {
      @Override
      public List<Apps> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
          final int _cursorIndexOfIsSelectedApp = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelectedApp");
          // Sized to the row count; an empty table gives an empty list, never null.
          final List<Apps> _result = new ArrayList<Apps>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Apps _item;
            _item = new Apps();
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            _item.setPackageName(_tmpPackageName);
            final String _tmpAppName;
            _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            _item.setAppName(_tmpAppName);
            final boolean _tmpIsSelectedApp;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelectedApp);
            _tmpIsSelectedApp = _tmp != 0;
            _item.setSelectedApp(_tmpIsSelectedApp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, so the cursor is freed even when getColumnIndexOrThrow throws for a
          // missing column.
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
  public Single<List<Apps>> getAppsSingle() {
    final String _sql = "SELECT * FROM apps  ORDER BY appName";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs the query once per subscription and does not watch the table, unlike getApps.
    return RxRoom.createSingle(new Callable<List<Apps>>() {
      @Override
      public List<Apps> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
          final int _cursorIndexOfIsSelectedApp = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelectedApp");
          final List<Apps> _result = new ArrayList<Apps>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Apps _item;
            _item = new Apps();
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            _item.setPackageName(_tmpPackageName);
            final String _tmpAppName;
            _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            _item.setAppName(_tmpAppName);
            final boolean _tmpIsSelectedApp;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelectedApp);
            _tmpIsSelectedApp = _tmp != 0;
            _item.setSelectedApp(_tmpIsSelectedApp);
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
  public Single<List<Apps>> getAppsByNameSingle(final String nameok) {
    // Matches names containing the argument anywhere: "mail" matches both "Gmail" and "Mail",
    // since SQLite LIKE ignores case for ASCII letters. A null argument makes the pattern NULL, so
    // no row matches.
    final String _sql = "SELECT * FROM apps WHERE appName LIKE '%'||?||'%' ORDER BY appName";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (nameok == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nameok);
    }
    return RxRoom.createSingle(new Callable<List<Apps>>() {
      @Override
      public List<Apps> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
          final int _cursorIndexOfIsSelectedApp = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelectedApp");
          final List<Apps> _result = new ArrayList<Apps>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Apps _item;
            _item = new Apps();
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            _item.setPackageName(_tmpPackageName);
            final String _tmpAppName;
            _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            _item.setAppName(_tmpAppName);
            final boolean _tmpIsSelectedApp;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelectedApp);
            _tmpIsSelectedApp = _tmp != 0;
            _item.setSelectedApp(_tmpIsSelectedApp);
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
  public Observable<List<Apps>> getSelectApps() {
    // Only rows whose flag is stored as 1; NotificationMonitorService keeps this stream open to
    // learn which apps to flash for.
    final String _sql = "SELECT * FROM apps WHERE isSelectedApp = 1  ORDER BY appName";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createObservable(__db, false, new String[]{"apps"}, new Callable<List<Apps>>() {
      @Override
      public List<Apps> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
          final int _cursorIndexOfIsSelectedApp = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelectedApp");
          final List<Apps> _result = new ArrayList<Apps>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Apps _item;
            _item = new Apps();
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            _item.setPackageName(_tmpPackageName);
            final String _tmpAppName;
            _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            _item.setAppName(_tmpAppName);
            final boolean _tmpIsSelectedApp;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelectedApp);
            _tmpIsSelectedApp = _tmp != 0;
            _item.setSelectedApp(_tmpIsSelectedApp);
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
  public Observable<Apps> getApp(final String pkg) {
    final String _sql = "SELECT * FROM apps WHERE packageName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pkg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkg);
    }
    // Emits again after any change to the apps table, even a change to a different row.
    return RxRoom.createObservable(__db, false, new String[]{"apps"}, new Callable<Apps>() {
      @Override
      public Apps call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
          final int _cursorIndexOfIsSelectedApp = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelectedApp");
          final Apps _result;
          // Only the first row is read; when no row has that package the callable returns null.
          if (_cursor.moveToFirst()) {
            _result = new Apps();
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            _result.setPackageName(_tmpPackageName);
            final String _tmpAppName;
            _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            _result.setAppName(_tmpAppName);
            final boolean _tmpIsSelectedApp;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelectedApp);
            _tmpIsSelectedApp = _tmp != 0;
            _result.setSelectedApp(_tmpIsSelectedApp);
          } else {
            _result = null;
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
}

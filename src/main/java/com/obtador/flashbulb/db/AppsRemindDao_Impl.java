/*
 * Implements AppsRemindDao with a reusable insert adapter and queries built by hand. insertOne
 * wraps an INSERT OR REPLACE in a transaction and runs only when the Completable is subscribed.
 * getAppsRemind reads once as a Single, while getAll is an Observable that runs again after every
 * apps_remind change; both turn rows into objects through readAppsReminds.
 */
package com.obtador.flashbulb.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-backed data access for the apps_remind counts, in the form of AppDao_Impl.
 */
public final class AppsRemindDao_Impl implements AppsRemindDao {
  private final RoomDatabase __db;

  /**
   * Built once and reused for every insert; it prepares the statement from createQuery and fills
   * it through bind.
   */
  private final EntityInsertionAdapter<AppsRemind> __insertionAdapterOfAppsRemind;

  public AppsRemindDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppsRemind = new EntityInsertionAdapter<AppsRemind>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites the row with the same packageName, so writing a new times value
        // updates the existing count.
        return "INSERT OR REPLACE INTO `apps_remind` (`packageName`,`appName`,`times`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppsRemind value) {
        // Null fields bind SQL NULL. packageName is NOT NULL in the table, so a null key makes the
        // insert fail.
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
        // times is a primitive int and is always bound as a number.
        stmt.bindLong(3, value.getTimes());
      }
    };
  }

  @Override
  public Completable insertOne(final AppsRemind appsRemind) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction keeps the write atomic, and its commit is what lets the invalidation
        // tracker wake getAll.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAppsRemind.insert(appsRemind);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<List<AppsRemind>> getAppsRemind(final String packageName) {
    final String _sql = "SELECT * FROM apps_remind WHERE packageName = ?";
    // Takes a statement with one argument slot from a shared pool; finalize below returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null package binds NULL, and packageName = NULL matches no row, so the result is an empty
    // list.
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    // The callable runs on subscription; when nothing matches, the Single emits an empty list
    // rather than an error.
    return RxRoom.createSingle(new Callable<List<AppsRemind>>() {
      @Override
      public List<AppsRemind> call() throws Exception {
        // false uses the cursor directly instead of copying it first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readAppsReminds(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement once the callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<AppsRemind>> getAll() {
    final String _sql = "SELECT * FROM apps_remind ORDER BY times DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs the query again each time apps_remind is invalidated; false means the read is not
    // wrapped in a transaction.
    return RxRoom.createObservable(__db, false, new String[]{"apps_remind"}, new Callable<List<AppsRemind>>() {
      @Override
      public List<AppsRemind> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readAppsReminds(_cursor);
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

  private static List<AppsRemind> readAppsReminds(Cursor _cursor) {
    // Looks up each column position by name once, throwing if a column is missing, then copies
    // each row into a new AppsRemind. Row order is kept, so getAll stays sorted by times, highest
    // first.
    final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
    final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
    final int _cursorIndexOfTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "times");
    // Presized to the cursor's row count.
    final List<AppsRemind> _result = new ArrayList<AppsRemind>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final AppsRemind _item = new AppsRemind();
      _item.setPackageName(_cursor.getString(_cursorIndexOfPackageName));
      _item.setAppName(_cursor.getString(_cursorIndexOfAppName));
      _item.setTimes(_cursor.getInt(_cursorIndexOfTimes));
      _result.add(_item);
    }
    return _result;
  }
}

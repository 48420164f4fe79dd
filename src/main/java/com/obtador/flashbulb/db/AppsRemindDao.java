package com.obtador.flashbulb.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface AppsRemindDao {
    /**
     * One-shot read: its subscribers write the row back, so a watching query would loop.
     */
    @Query("SELECT * FROM apps_remind WHERE packageName = :packageName")
    Single<List<AppsRemind>> getAppsRemind(String packageName);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertOne(AppsRemind appsRemind);

    @Query("SELECT * FROM apps_remind ORDER BY times DESC")
    Observable<List<AppsRemind>> getAll();
}

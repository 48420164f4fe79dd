/*
 * Reactive Room access to the apps table. Inserts replace any row with the same package name, and
 * every read is ordered by appName. The Observable queries emit again whenever the table changes,
 * while the Single ones read once.
 */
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
public interface AppDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insert(List<Apps> appsList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertOne(Apps apps);

    @Query("DELETE FROM apps")
    Completable deleteAll();

    @Query("SELECT * FROM apps  ORDER BY appName")
    Observable<List<Apps>> getApps();

    @Query("SELECT * FROM apps  ORDER BY appName")
    Single<List<Apps>> getAppsSingle();

    /**
     * Substring match: cam matches any name that contains it, and SQLite's LIKE ignores ASCII
     * case.
     */
    @Query("SELECT * FROM apps WHERE appName LIKE '%'||:nameok||'%' ORDER BY appName")
    Single<List<Apps>> getAppsByNameSingle(String nameok);

    /**
     * The boolean is stored as 0 or 1, so this keeps only the chosen apps.
     */
    @Query("SELECT * FROM apps WHERE isSelectedApp = 1  ORDER BY appName")
    Observable<List<Apps>> getSelectApps();

    @Query("SELECT * FROM apps WHERE packageName = :pkg")
    Observable<Apps> getApp(String pkg);
}

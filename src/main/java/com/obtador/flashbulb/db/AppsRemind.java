/*
 * Room entity for apps_remind: one row per package with its app name and a flash count. Because
 * the key is the package name, a REPLACE insert updates that package's count instead of adding a
 * row.
 */
package com.obtador.flashbulb.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * How many times a package (or incoming calls, under Intent.ACTION_NEW_OUTGOING_CALL) flashed.
 */
@Entity(tableName = "apps_remind")
public class AppsRemind {
    /**
     * Initialised so that the non-null key holds a value before Room's setters fill it.
     */
    @PrimaryKey
    @NonNull
    private String packageName = "";
    private String appName;
    private int times;

    /**
     * Room builds rows through this constructor and the setters.
     */
    public AppsRemind() {
    }

    /**
     * Room ignores this constructor; other code uses it to build the row it writes.
     */
    @Ignore
    public AppsRemind(@NonNull String packageName, String appName, int times) {
        this.packageName = packageName;
        this.appName = appName;
        this.times = times;
    }

    @NonNull
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(@NonNull String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getTimes() {
        return times;
    }

    /**
     * Stored in the times column, which getAll sorts by, highest first.
     */
    public void setTimes(int times) {
        this.times = times;
    }
}

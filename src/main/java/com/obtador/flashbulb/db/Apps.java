/*
 * Room entity for the apps table. The package name is the key, the app name is what queries sort
 * and search on, and a flag marks the chosen apps.
 */
package com.obtador.flashbulb.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One launchable app; isSelectedApp marks the apps whose notifications flash the light.
 */
@Entity(tableName = "apps")
public class Apps {
    /**
     * Initialised so that the non-null key holds a value before Room's setters fill it.
     */
    @PrimaryKey
    @NonNull
    private String packageName = "";
    private String appName;
    private boolean isSelectedApp;

    /**
     * Room builds rows through this constructor and the setters.
     */
    public Apps() {
    }

    @Ignore
    public Apps(String appName, @NonNull String packageName) {
        this.appName = appName;
        this.packageName = packageName;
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

    public boolean isSelectedApp() {
        return isSelectedApp;
    }

    /**
     * Stored as isSelectedApp 0 or 1, the column getSelectApps filters on.
     */
    public void setSelectedApp(boolean selectedApp) {
        isSelectedApp = selectedApp;
    }
}

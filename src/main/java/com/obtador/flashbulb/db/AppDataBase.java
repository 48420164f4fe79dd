/*
 * Gives one shared Room database in Data.db, built by the holder class on the first getInstance
 * call from FlashApplication's application; when a schema version has no migration, its tables are
 * dropped and rebuilt.
 */
package com.obtador.flashbulb.db;

import android.app.Application;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.obtador.flashbulb.FlashApplication;

public abstract class AppDataBase extends RoomDatabase {
    public abstract AppDao appDao();

    public abstract AppsRemindDao appsRemindDao();

    private static Application context;

    public static AppDataBase getInstance() {
        context = FlashApplication.application;
        return AppDataBase.SingletonHoled.instance;
    }

    private static class SingletonHoled {
        private static final AppDataBase instance = Room.databaseBuilder(context.getApplicationContext(),
                AppDataBase.class, "Data.db")
                .fallbackToDestructiveMigration()
                .build();
    }
}

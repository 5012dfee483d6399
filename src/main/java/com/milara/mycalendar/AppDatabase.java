/*
 * Builds one Room database, mycalendar.db, holding a single Entry table, at most once per process;
 * getInstance hands out that shared object to every caller and entryDao gives access to its rows.
 */
package com.milara.mycalendar;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's one database file, shared by all activities.
 */
@Database(entities = {Entry.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;

    public abstract EntryDao entryDao();

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "mycalendar.db").build();
        }
        return instance;
    }
}

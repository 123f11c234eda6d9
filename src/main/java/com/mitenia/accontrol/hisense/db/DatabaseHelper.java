/*
 * Opens one shared SQLite file, accontrol.db, through a singleton created on first init. It
 * creates the scenes and geofences tables when the file is first made, and can drop any other
 * table it finds there. Callers get the database from the helper; the helper itself holds no open
 * handle.
 */
package com.mitenia.accontrol.hisense.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database: scenes per device and user, and location schedules (geofences).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_SCENES = "scenes";
    public static final String TABLE_GEOFENCES = "geofences";
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, "accontrol.db", null, 1);
    }

    /** The shared helper, created on first call. */
    public static synchronized DatabaseHelper init(Context context) {
        if (instance == null) {
            // Uses the application context, so the long-lived singleton keeps no reference to the
            // caller's activity or service.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // dsn and username tie a scene to a device and a user, and combined holds the packed scene
        // integer.
        db.execSQL("CREATE TABLE " + TABLE_SCENES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, dsn TEXT, username TEXT, combined INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_GEOFENCES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, geofence_id TEXT, request_id INTEGER,"
                + " dsn TEXT, name TEXT, latitude REAL, longitude REAL, radius REAL, combined INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Drops leftover tables that are not the app's own. */
    public void dropTable() {
        SQLiteDatabase db = getWritableDatabase();
        List<String> names = new ArrayList<String>();
        // The app's own two tables are passed as parameters; android_metadata and sqlite_sequence
        // are kept because Android and AUTOINCREMENT rely on them.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN (?, ?, 'android_metadata', 'sqlite_sequence')",
                new String[]{TABLE_SCENES, TABLE_GEOFENCES});
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        // All names are read and the cursor closed before any DROP runs, so the schema does not
        // change while the query is still being read.
        for (String name : names) {
            // Double quotes let names that are keywords or contain spaces still parse.
            db.execSQL("DROP TABLE IF EXISTS \"" + name + "\"");
        }
    }
}

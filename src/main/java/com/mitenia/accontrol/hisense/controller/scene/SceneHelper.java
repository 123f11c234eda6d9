/*
 * Reads and writes rows of the scenes table, each holding a device DSN, a username and a combined
 * value. Every call gets a writable database from DatabaseHelper.
 */
package com.mitenia.accontrol.hisense.controller.scene;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mitenia.accontrol.hisense.AcControlApplication;
import com.mitenia.accontrol.hisense.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Scenes of a device for a user, kept in the app database.
 */
public class SceneHelper {

    private SQLiteDatabase db() {
        return DatabaseHelper.init(AcControlApplication.getContext()).getWritableDatabase();
    }

    /** Scenes of that device and user, oldest first. */
    public List<SceneRecord> getScenesByDsn(String dsn, String username) {
        List<SceneRecord> list = new ArrayList<SceneRecord>();
        // Filtered by DSN and username together and ordered by id; the column indexes read below
        // follow this projection order.
        Cursor c = db().query(DatabaseHelper.TABLE_SCENES, new String[]{"id", "dsn", "combined"},
                "dsn = ? AND username = ?", new String[]{dsn, username}, null, null, "id");
        // When no rows match, the result is an empty list, never null.
        while (c.moveToNext()) {
            SceneRecord r = new SceneRecord();
            r.id = c.getInt(0);
            r.dsn = c.getString(1);
            r.combined = c.getInt(2);
            list.add(r);
        }
        c.close();
        return list;
    }

    public void addScene(String dsn, String username, int combined) {
        ContentValues values = new ContentValues();
        values.put("dsn", dsn);
        values.put("username", username);
        values.put("combined", combined);
        db().insert(DatabaseHelper.TABLE_SCENES, null, values);
    }

    public void updateScene(int id, int combined) {
        ContentValues values = new ContentValues();
        values.put("combined", combined);
        // Only the combined value changes; the DSN and username stay as stored, and an unknown id
        // updates nothing.
        db().update(DatabaseHelper.TABLE_SCENES, values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteScenseById(Context context, int id) {
        // Uses the caller's context, where db() uses the application context.
        DatabaseHelper.init(context).getWritableDatabase()
                .delete(DatabaseHelper.TABLE_SCENES, "id = ?", new String[]{String.valueOf(id)});
    }
}

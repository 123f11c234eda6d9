/*
 * Reads, writes and deletes location schedules as rows of the geofences table. It uses the
 * writable database of the shared DatabaseHelper, and close leaves that database open. Each row
 * maps onto one SimpleGeofence, in the column order of COLUMNS.
 */
package com.mitenia.accontrol.hisense.geofencing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mitenia.accontrol.hisense.db.DatabaseHelper;

import java.util.ArrayList;

/**
 * Stored location schedules, in the geofences table of the app database.
 */
public class GeoFenceDbHandler {

    /**
     * query reads by these indexes, 0 to 7, into the SimpleGeofence constructor, so reordering
     * this array means changing that call too.
     */
    private static final String[] COLUMNS = {"geofence_id", "request_id", "dsn", "name", "latitude", "longitude", "radius", "combined"};
    private final SQLiteDatabase db;

    public GeoFenceDbHandler(Context context) {
        db = DatabaseHelper.init(context).getWritableDatabase();
    }

    public void addGeofence(SimpleGeofence g) {
        ContentValues v = new ContentValues();
        v.put("geofence_id", g.getGeofenceId());
        v.put("request_id", g.getRequestId());
        v.put("dsn", g.getDsn());
        v.put("name", g.getName());
        v.put("latitude", g.getLatitude());
        v.put("longitude", g.getLongitude());
        v.put("radius", g.getRadius());
        v.put("combined", g.getCombinedProperty());
        // insert never replaces a row: saving the same geofence id twice gives two rows unless
        // deleteGeofenceById runs first.
        db.insert(DatabaseHelper.TABLE_GEOFENCES, null, v);
    }

    /** Geofences stored under that geofence id. */
    public ArrayList<SimpleGeofence> getGeofences(String geofenceId) {
        return query("geofence_id = ?", new String[]{geofenceId});
    }

    public ArrayList<SimpleGeofence> getGeofences() {
        return query(null, null);
    }

    public void deleteGeofenceById(String geofenceId) {
        db.delete(DatabaseHelper.TABLE_GEOFENCES, "geofence_id = ?", new String[]{geofenceId});
    }

    /** The database is shared with the rest of the app, so it stays open. */
    public void close() {
    }

    private ArrayList<SimpleGeofence> query(String selection, String[] args) {
        ArrayList<SimpleGeofence> list = new ArrayList<SimpleGeofence>();
        // Ordering by id returns rows in insertion order; a null selection returns every row.
        Cursor c = db.query(DatabaseHelper.TABLE_GEOFENCES, COLUMNS, selection, args, null, null, "id");
        while (c.moveToNext()) {
            // radius is read as a float and combined as an int, matching SimpleGeofence's field
            // types.
            list.add(new SimpleGeofence(c.getString(0), c.getInt(1), c.getString(2), c.getString(3),
                    c.getDouble(4), c.getDouble(5), c.getFloat(6), c.getInt(7)));
        }
        c.close();
        return list;
    }
}

/*
 * Keeps AdRecord objects in one SQLite table, one row per record, with each field in a snake_case
 * column. save picks insert or update by the record's id, queryByUrl rebuilds records column by
 * column in id order, and reset and delete remove rows. SQLiteOpenHelper opens the database on the
 * first getWritableDatabase or getReadableDatabase call and runs onCreate only when the file is
 * new.
 */
package com.alibaba.sdk.android.cloudcode.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.sdk.android.cloudcode.record.AdRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * AdRecordStorage in the app's SQLite database.
 */
public class DefaultAdRecordStorage extends SQLiteOpenHelper implements AdRecordStorage {

    /**
     * The one table name used by the schema and by every query below.
     */
    private static final String TABLE = "ad_record";

    public DefaultAdRecordStorage(Context context) {
        // Database file and schema version 1; onUpgrade runs only if this version is raised, and
        // its body makes no changes.
        super(context, "cloudcode_ad_record.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids start at 1 and are never reused, so 0 never names a stored row, which
        // save relies on to tell new records apart.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT,"
                + " render_type TEXT, slot_id TEXT, ad_id TEXT, content TEXT, start_time INTEGER,"
                + " end_time INTEGER, render_version TEXT, render_path TEXT, material_type INTEGER,"
                + " material_data TEXT, extras TEXT, update_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    @Override
    public void reset() {
        // A null where clause removes every row; the table itself stays.
        getWritableDatabase().delete(TABLE, null, null);
    }

    @Override
    public void delete(long id) {
        // An id with no row deletes nothing and raises no error.
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public List<AdRecord> queryByUrl(String url) {
        List<AdRecord> records = new ArrayList<>();
        // Null columns select every column, ordering by id returns records in insertion order, and
        // try-with-resources closes the cursor even if a read throws.
        try (Cursor c = getReadableDatabase().query(TABLE, null, "url = ?", new String[]{url},
                null, null, "id")) {
            while (c.moveToNext()) {
                AdRecord r = new AdRecord();
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so
                // these names must change together with the CREATE TABLE statement.
                r.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                r.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                r.setRenderType(c.getString(c.getColumnIndexOrThrow("render_type")));
                r.setSlotId(c.getString(c.getColumnIndexOrThrow("slot_id")));
                r.setAdId(c.getString(c.getColumnIndexOrThrow("ad_id")));
                r.setContent(c.getString(c.getColumnIndexOrThrow("content")));
                r.setStartTime(c.getLong(c.getColumnIndexOrThrow("start_time")));
                r.setEndTime(c.getLong(c.getColumnIndexOrThrow("end_time")));
                r.setRenderVersion(c.getString(c.getColumnIndexOrThrow("render_version")));
                r.setRenderPath(c.getString(c.getColumnIndexOrThrow("render_path")));
                r.setMaterialType(c.getInt(c.getColumnIndexOrThrow("material_type")));
                r.setMaterialData(c.getString(c.getColumnIndexOrThrow("material_data")));
                r.setExtras(c.getString(c.getColumnIndexOrThrow("extras")));
                r.setUpdateTime(c.getLong(c.getColumnIndexOrThrow("update_time")));
                records.add(r);
            }
        }
        return records;
    }

    @Override
    public void save(AdRecord record) {
        ContentValues v = new ContentValues();
        v.put("url", record.getUrl());
        v.put("render_type", record.getRenderType());
        v.put("slot_id", record.getSlotId());
        v.put("ad_id", record.getAdId());
        v.put("content", record.getContent());
        v.put("start_time", record.getStartTime());
        v.put("end_time", record.getEndTime());
        v.put("render_version", record.getRenderVersion());
        v.put("render_path", record.getRenderPath());
        v.put("material_type", record.getMaterialType());
        v.put("material_data", record.getMaterialData());
        v.put("extras", record.getExtras());
        v.put("update_time", record.getUpdateTime());
        // Id 0 marks a record that was never saved.
        if (record.getId() == 0) {
            // insertOrThrow throws SQLException on failure instead of returning -1, so a failed
            // insert never leaves -1 as the record's id.
            record.setId(getWritableDatabase().insertOrThrow(TABLE, null, v));
        } else {
            // If no row has this id, nothing is updated and nothing is inserted.
            getWritableDatabase().update(TABLE, v, "id = ?", new String[]{String.valueOf(record.getId())});
        }
    }
}

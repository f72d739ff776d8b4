package com.video.player.vclplayer.Dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQLite record of which photos have been backed up.
 */
public class PhotoDao {
    private static final String DB_NAME = "photo_upload.db";
    private static final String TABLE = "photo";

    private final SQLiteOpenHelper helper;

    public PhotoDao(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (path TEXT PRIMARY KEY, isUploaded TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public List<PhotoTableItem> queryByPath(String path) {
        List<PhotoTableItem> items = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"path", "isUploaded"},
                "path = ?", new String[]{path}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                PhotoTableItem item = new PhotoTableItem();
                item.path = cursor.getString(0);
                item.isUploaded = cursor.getString(1);
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /** Records the photo's backup state, replacing the record it had. */
    public void save(String path, String isUploaded) {
        helper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO " + TABLE + " (path, isUploaded) VALUES (?, ?)",
                new Object[]{path, isUploaded});
    }
}

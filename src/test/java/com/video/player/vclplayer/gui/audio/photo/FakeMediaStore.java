/*
 * Provides an in-memory SQLite table registered as the provider for the "media" authority, so the
 * app's MediaStore image queries and deletes read and change rows that the tests insert. addPhoto
 * writes a 100-byte file in the app's files directory and inserts a row with its path, bucket and
 * date taken. The insert goes through the content resolver, so register must be called before any
 * addPhoto.
 */
package com.video.player.vclplayer.gui.audio.photo;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The device's photos for the tests (the host's part): MediaStore's image table for the "media"
 * authority, in memory, and a small file behind each row.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Created in onCreate, which runs when Robolectric sets up the provider. The table lives as
     * long as this provider instance.
     */
    private SQLiteDatabase db;

    static void register() {
        // Binds the provider to the authority that MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // uses, so both the app's resolver calls and addPhoto reach this class.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    static String addPhoto(String name, String bucket, long dateTaken) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Every photo is exactly 100 bytes. The tests rely on this in the "100 B" and "200 B"
            // selected sizes and in the 100-byte length checked for uploaded copies.
            out.write(new byte[100]);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_ID, bucket);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The path is returned so tests can later delete the file, look it up in PhotoDao or
        // compare it with what a viewer intent carries.
        return file.getPath();
    }

    /** Runs the main looper until the screen's loading thread has posted what the test waits for. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds of 10 ms, about 10 s in all. It does not fail on timeout, so the
        // caller's next assertion reports the problem.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Override
    public boolean onCreate() {
        // A null path makes an in-memory database, so nothing carries over between tests once the
        // provider is gone.
        db = SQLiteDatabase.create(null);
        // The column names match the MediaStore constants that addPhoto puts. date_modified is
        // never set by addPhoto, so it stays null in every row.
        db.execSQL("CREATE TABLE images (_data TEXT, bucket_id TEXT, datetaken INTEGER, date_modified INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The uri is ignored, so every uri on this authority reads the one table. Grouping and
        // having are always null.
        return db.query("images", projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        db.insert("images", null, values);
        // Returns the collection uri it was given, not a uri for the new row.
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Returns how many rows the selection removed. The photo test expects the count to drop
        // from 4 rows to 2 after a delete.
        return db.delete("images", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Updates are accepted but change nothing and always report zero rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

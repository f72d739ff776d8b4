/*
 * Queries the media store's external images, newest taken first, and groups the rows by bucket id
 * in a LinkedHashMap, so buckets come out in the order in which each folder's newest photo was
 * met. init must run before getImagesBucketList, which queries through the stored context. A
 * failing query is printed, and whatever was collected so far is returned.
 */
package com.video.player.vclplayer.gui.audio.photo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's photos from the media store, one bucket per folder.
 */
public class PhotoUpAlbumHelper {
    private static PhotoUpAlbumHelper helper;
    /**
     * Holds the application context, so the singleton does not keep an activity alive.
     */
    private Context context;

    public static synchronized PhotoUpAlbumHelper getHelper() {
        if (helper == null) {
            helper = new PhotoUpAlbumHelper();
        }
        return helper;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The date of a photo is when it was taken, or else when its file last changed.
     */
    public List<PhotoUpImageBucket> getImagesBucketList() {
        Map<String, PhotoUpImageBucket> buckets = new LinkedHashMap<>();
        // This column order fixes the indices 0 to 3 read below.
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_MODIFIED};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            // A null cursor skips the loop and yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a file path are skipped.
                if (path == null) {
                    continue;
                }
                String bucketId = cursor.getString(1);
                long date = cursor.getLong(2);
                // DATE_TAKEN is in milliseconds and DATE_MODIFIED in seconds, hence the factor.
                // Example: taken 0 and modified 1,000 give 1,000,000 ms.
                if (date <= 0) {
                    date = cursor.getLong(3) * 1000;
                }
                PhotoUpImageItem item = new PhotoUpImageItem();
                item.setImagePath(path);
                item.setDate(date);
                // A LinkedHashMap accepts a null key, so rows without a bucket id share one
                // bucket.
                PhotoUpImageBucket bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new PhotoUpImageBucket();
                    bucket.setImageList(new ArrayList<PhotoUpImageItem>());
                    buckets.put(bucketId, bucket);
                }
                bucket.getImageList().add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns the buckets in a new list in map order.
        return new ArrayList<>(buckets.values());
    }
}

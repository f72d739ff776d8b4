/*
 * Stores each download record as a JSON string in a private SharedPreferences file, one entry per
 * task id. save and remove are synchronized and use commit, so the write finishes before the call
 * returns; load is not synchronized. Every JSON or storage error is swallowed, so a broken record
 * simply reads back as null.
 */
package com.welvelio.adsplugin.downloader.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welvelio.adsplugin.downloader.bean.DownloadTaskInfo;

import org.json.JSONObject;

public class DatabaseHelper {
    private Context context;
    private String prefsName = "adsplugin_downloader";
    public DatabaseHelper(Context context) {
        this.context = context;
    }

    public synchronized void save(DownloadTaskInfo info) {
        if (info == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            JSONObject json = new JSONObject();
            json.put("id", info.getId());
            json.put("download_url", info.getDownloadUrl());
            json.put("file_path", info.getFilePath());
            json.put("size", info.getSize());
            json.put("download_location", info.getDownloadLocation());
            json.put("download_status", info.getDownloadStatus());
            // The file field is not written, so load leaves it null.
            editor.putString(info.getId(), json.toString());
            editor.commit();
        } catch (Exception e) {
        }
    }

    public synchronized void remove(String key) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    public DownloadTaskInfo load(String key) {
        try {
            SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // The empty default lets a missing key fall through to the null return.
            String value = sp.getString(key, "");
            if (!TextUtils.isEmpty(value)) {
                JSONObject json = new JSONObject(value);
                DownloadTaskInfo info = new DownloadTaskInfo();
                // getString and getLong throw when a key is absent, so a record missing any field
                // is treated as no record at all.
                info.setId(json.getString("id"));
                info.setDownloadUrl(json.getString("download_url"));
                info.setFilePath(json.getString("file_path"));
                info.setSize(json.getLong("size"));
                info.setDownloadLocation(json.getLong("download_location"));
                info.setDownloadStatus(json.getInt("download_status"));
                return info;
            }
        } catch (Exception e) {
        }
        return null;
    }
}

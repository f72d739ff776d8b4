/*
 * Opens the named database through greenDAO's generated DaoMaster.OpenHelper; the constructor only
 * forwards the context, file name and cursor factory.
 */
package com.video.player.vclplayer.ui.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.video.player.vclplayer.ui.db.greendao.gen.DaoMaster;

/**
 * The app's greenDAO open helper: creates the tables on first open. The schema has a single
 * version, so there is nothing to upgrade.
 */
public class SqLiteOpenHelper extends DaoMaster.OpenHelper {

    public SqLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }
}

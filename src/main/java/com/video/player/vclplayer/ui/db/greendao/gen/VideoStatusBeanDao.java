/*
 * Maps VideoStatusBean objects to rows of VIDEO_STATUS_BEAN and back for greenDAO, using the same
 * column layout as VIDEO_BEAN except for the last column. The ordinals in Properties drive
 * createTable's column order, the parameter index in bindValues (ordinal plus one) and the cursor
 * column in readEntity (offset plus ordinal). The id and the four strings are nullable and bind
 * only when set. Every other column is NOT NULL, and the five booleans, desResolution among them,
 * are stored as 0 or 1.
 */
package com.video.player.vclplayer.ui.db.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.video.player.vclplayer.ui.bean.VideoStatusBean;

/** 
 * DAO for table "VIDEO_STATUS_BEAN" (hide/show state of videos and folders), in the form greenDAO's generator writes.
*/
public class VideoStatusBeanDao extends AbstractDao<VideoStatusBean, Long> {

    /**
     * Must match the table name in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "VIDEO_STATUS_BEAN";

    /**
     * Properties of entity VideoStatusBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is a primary key, mapped to _id; each Property holds an ordinal, Java type,
         * field name, key flag and column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property DesPath = new Property(2, String.class, "desPath", false, "DES_PATH");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Width = new Property(4, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(5, int.class, "height", false, "HEIGHT");
        public final static Property Resolution = new Property(6, String.class, "resolution", false, "RESOLUTION");
        public final static Property Size = new Property(7, long.class, "size", false, "SIZE");
        public final static Property Date = new Property(8, long.class, "date", false, "DATE");
        public final static Property Duration = new Property(9, long.class, "duration", false, "DURATION");
        /**
         * These names drop the is prefix (Select, Hide) to match the entity's isSelect and
         * setSelect accessors, while the columns keep IS_.
         */
        public final static Property Select = new Property(10, boolean.class, "isSelect", false, "IS_SELECT");
        public final static Property Compressed = new Property(11, boolean.class, "isCompressed", false, "IS_COMPRESSED");
        public final static Property BitRate = new Property(12, long.class, "bitRate", false, "BIT_RATE");
        public final static Property CompressVideo = new Property(13, boolean.class, "isCompressVideo", false, "IS_COMPRESS_VIDEO");
        public final static Property Hide = new Property(14, boolean.class, "isHide", false, "IS_HIDE");
        /**
         * desResolution is declared boolean here, so it maps to an integer column.
         */
        public final static Property DesResolution = new Property(15, boolean.class, "desResolution", false, "DES_RESOLUTION");
    }


    public VideoStatusBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session-aware constructor that DaoSession uses.
     */
    public VideoStatusBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a second call does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DES_RESOLUTION is INTEGER NOT NULL here, unlike the TEXT column in VIDEO_BEAN, because
        // it holds a boolean.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_STATUS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATH\" TEXT," + // 1: path
                "\"DES_PATH\" TEXT," + // 2: desPath
                "\"NAME\" TEXT," + // 3: name
                "\"WIDTH\" INTEGER NOT NULL ," + // 4: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 5: height
                "\"RESOLUTION\" TEXT," + // 6: resolution
                "\"SIZE\" INTEGER NOT NULL ," + // 7: size
                "\"DATE\" INTEGER NOT NULL ," + // 8: date
                "\"DURATION\" INTEGER NOT NULL ," + // 9: duration
                "\"IS_SELECT\" INTEGER NOT NULL ," + // 10: isSelect
                "\"IS_COMPRESSED\" INTEGER NOT NULL ," + // 11: isCompressed
                "\"BIT_RATE\" INTEGER NOT NULL ," + // 12: bitRate
                "\"IS_COMPRESS_VIDEO\" INTEGER NOT NULL ," + // 13: isCompressVideo
                "\"IS_HIDE\" INTEGER NOT NULL ," + // 14: isHide
                "\"DES_RESOLUTION\" INTEGER NOT NULL );"); // 15: desResolution
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table raises a SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_STATUS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoStatusBean entity) {
        // Clearing is needed because the statement is reused, and skipped null binds would
        // otherwise keep the previous row's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id binds nothing, so an insert gets a new id from SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        String desPath = entity.getDesPath();
        if (desPath != null) {
            stmt.bindString(3, desPath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        // Primitives always bind at their ordinal plus one; for example, Height has ordinal 5 and
        // binds at parameter 6.
        stmt.bindLong(5, entity.getWidth());
        stmt.bindLong(6, entity.getHeight());
 
        String resolution = entity.getResolution();
        if (resolution != null) {
            stmt.bindString(7, resolution);
        }
        stmt.bindLong(8, entity.getSize());
        stmt.bindLong(9, entity.getDate());
        stmt.bindLong(10, entity.getDuration());
        // Booleans are read through the is accessors and stored as 1 or 0.
        stmt.bindLong(11, entity.isSelect() ? 1L: 0L);
        stmt.bindLong(12, entity.isCompressed() ? 1L: 0L);
        stmt.bindLong(13, entity.getBitRate());
        stmt.bindLong(14, entity.isCompressVideo() ? 1L: 0L);
        stmt.bindLong(15, entity.isHide() ? 1L: 0L);
        // desResolution is stored as 1 or 0 in the last parameter, 16, and never binds null, as
        // its NOT NULL column requires.
        stmt.bindLong(16, entity.getDesResolution() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoStatusBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        String desPath = entity.getDesPath();
        if (desPath != null) {
            stmt.bindString(3, desPath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getWidth());
        stmt.bindLong(6, entity.getHeight());
 
        String resolution = entity.getResolution();
        if (resolution != null) {
            stmt.bindString(7, resolution);
        }
        stmt.bindLong(8, entity.getSize());
        stmt.bindLong(9, entity.getDate());
        stmt.bindLong(10, entity.getDuration());
        stmt.bindLong(11, entity.isSelect() ? 1L: 0L);
        stmt.bindLong(12, entity.isCompressed() ? 1L: 0L);
        stmt.bindLong(13, entity.getBitRate());
        stmt.bindLong(14, entity.isCompressVideo() ? 1L: 0L);
        stmt.bindLong(15, entity.isHide() ? 1L: 0L);
        stmt.bindLong(16, entity.getDesResolution() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Id has ordinal 0, so the key is the first column after offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VideoStatusBean readEntity(Cursor cursor, int offset) {
        // Each argument reads column offset plus its ordinal. Only the id and the four strings
        // check for SQL NULL; the rest, desResolution included, are read directly.
        VideoStatusBean entity = new VideoStatusBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desPath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // width
            cursor.getInt(offset + 5), // height
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // resolution
            cursor.getLong(offset + 7), // size
            cursor.getLong(offset + 8), // date
            cursor.getLong(offset + 9), // duration
            cursor.getShort(offset + 10) != 0, // isSelect
            cursor.getShort(offset + 11) != 0, // isCompressed
            cursor.getLong(offset + 12), // bitRate
            cursor.getShort(offset + 13) != 0, // isCompressVideo
            cursor.getShort(offset + 14) != 0, // isHide
            cursor.getShort(offset + 15) != 0 // desResolution
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoStatusBean entity, int offset) {
        // Fills an existing object in place, using the same mapping as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWidth(cursor.getInt(offset + 4));
        entity.setHeight(cursor.getInt(offset + 5));
        entity.setResolution(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSize(cursor.getLong(offset + 7));
        entity.setDate(cursor.getLong(offset + 8));
        entity.setDuration(cursor.getLong(offset + 9));
        // A stored value reads as true when it is nonzero: 1 is true and 0 is false.
        entity.setSelect(cursor.getShort(offset + 10) != 0);
        entity.setCompressed(cursor.getShort(offset + 11) != 0);
        entity.setBitRate(cursor.getLong(offset + 12));
        entity.setCompressVideo(cursor.getShort(offset + 13) != 0);
        entity.setHide(cursor.getShort(offset + 14) != 0);
        // desResolution comes back as a boolean through the same nonzero test.
        entity.setDesResolution(cursor.getShort(offset + 15) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VideoStatusBean entity, long rowId) {
        // The new row id goes back into the entity, so a later hasKey returns true and updates
        // target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VideoStatusBean entity) {
        // Handles a null entity; hasKey does not, so it needs a non-null argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoStatusBean entity) {
        // An entity with no id is treated as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets this DAO update rows by their id.
        return true;
    }
    
}

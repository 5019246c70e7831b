package com.melberix.logsdk.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.model.ServerConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DBPageStatisticsLogDao extends AbstractDao<ServerConfig, Long> {

    public static final String TABLENAME = "page_statistics_logs";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property Channel = new Property(2, String.class, "channel", false, "CHANNEL");
        public final static Property Page_type = new Property(3, String.class, "page_type", false, "PAGE_TYPE");
        public final static Property Is_debug = new Property(4, Boolean.class, "is_debug", false, "IS_DEBUG");
        public final static Property Add_time = new Property(5, String.class, "add_time", false, "ADD_TIME");
    }


    public DBPageStatisticsLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"page_statistics_logs\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: user_id
                "\"CHANNEL\" TEXT," + // 2: channel
                "\"PAGE_TYPE\" TEXT," + // 3: page_type
                "\"IS_DEBUG\" INTEGER," + // 4: is_debug
                "\"ADD_TIME\" TEXT);"); // 5: add_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"page_statistics_logs\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ServerConfig entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String user_id = entity.getUserId();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }

        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(3, channel);
        }

        String page_type = entity.getPageType();
        if (page_type != null) {
            stmt.bindString(4, page_type);
        }

        Boolean is_debug = entity.getIsDebug();
        if (is_debug != null) {
            stmt.bindLong(5, is_debug ? 1L : 0L);
        }

        String add_time = entity.getAddTime();
        if (add_time != null) {
            stmt.bindString(6, add_time);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ServerConfig entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String user_id = entity.getUserId();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }

        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(3, channel);
        }

        String page_type = entity.getPageType();
        if (page_type != null) {
            stmt.bindString(4, page_type);
        }

        Boolean is_debug = entity.getIsDebug();
        if (is_debug != null) {
            stmt.bindLong(5, is_debug ? 1L : 0L);
        }

        String add_time = entity.getAddTime();
        if (add_time != null) {
            stmt.bindString(6, add_time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ServerConfig readEntity(Cursor cursor, int offset) {
        ServerConfig entity = new ServerConfig( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // channel
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // page_type
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // is_debug
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // add_time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ServerConfig entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChannel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPageType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsDebug(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setAddTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ServerConfig entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ServerConfig entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ServerConfig entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

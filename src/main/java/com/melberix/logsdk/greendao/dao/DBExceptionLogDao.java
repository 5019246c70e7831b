/*
 * Persists ExceptionLog records into the exception_logs SQLite table through greenDAO's
 * AbstractDao. Apart from the autoincrement _id key, all nine columns are TEXT, so times, sizes
 * and states are stored and read back as strings with no conversion. Each field's Properties
 * ordinal fixes its column position, its bind index (ordinal plus one) and its cursor offset;
 * createTable, bindValues and readEntity all rely on that one order. After an insert, the
 * generated row id is copied back into the entity.
 */
package com.melberix.logsdk.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.model.ExceptionLog;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DBExceptionLogDao extends AbstractDao<ExceptionLog, Long> {

    public static final String TABLENAME = "exception_logs";

    public static class Properties {
        /**
         * Arguments are the ordinal, Java type, entity field name, primary-key flag and column
         * name; the ordinal must match the column order in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Crash_time = new Property(1, String.class, "crash_time", false, "CRASH_TIME");
        public final static Property App_info = new Property(2, String.class, "app_info", false, "APP_INFO");
        public final static Property Device_info = new Property(3, String.class, "device_info", false, "DEVICE_INFO");
        public final static Property Network_state = new Property(4, String.class, "network_state", false, "NETWORK_STATE");
        public final static Property Storage_size = new Property(5, String.class, "storage_size", false, "STORAGE_SIZE");
        public final static Property Memory_size = new Property(6, String.class, "memory_size", false, "MEMORY_SIZE");
        /**
         * The entity field is named userId while the column is USER_ID; bindValues and readEntity
         * address it by position, not by name.
         */
        public final static Property UserId = new Property(7, String.class, "userId", false, "USER_ID");
        public final static Property UniqueId = new Property(8, String.class, "uniqueId", false, "UNIQUE_ID");
        public final static Property Err_msg = new Property(9, String.class, "err_msg", false, "ERR_MSG");
    }


    /**
     * Configuration and session are handed unchanged to AbstractDao.
     */
    public DBExceptionLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS so a repeated creation is harmless; false makes a
        // second creation fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows, and the column order here
        // is the one every bind and read index assumes.
        db.execSQL("CREATE TABLE " + constraint + "\"exception_logs\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"CRASH_TIME\" TEXT," + // 1: crash_time
                "\"APP_INFO\" TEXT," + // 2: app_info
                "\"DEVICE_INFO\" TEXT," + // 3: device_info
                "\"NETWORK_STATE\" TEXT," + // 4: network_state
                "\"STORAGE_SIZE\" TEXT," + // 5: storage_size
                "\"MEMORY_SIZE\" TEXT," + // 6: memory_size
                "\"USER_ID\" TEXT," + // 7: userId
                "\"UNIQUE_ID\" TEXT," + // 8: uniqueId
                "\"ERR_MSG\" TEXT);"); // 9: err_msg
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true turns a missing table into a no-op instead of an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"exception_logs\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExceptionLog entity) {
        // Bindings are cleared first so any field left null below is written as SQL NULL, never as
        // a leftover value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound so the insert takes the next autoincrement value.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String crash_time = entity.getCrashTime();
        if (crash_time != null) {
            stmt.bindString(2, crash_time);
        }

        String app_info = entity.getAppInfo();
        if (app_info != null) {
            stmt.bindString(3, app_info);
        }

        String device_info = entity.getDeviceInfo();
        if (device_info != null) {
            stmt.bindString(4, device_info);
        }

        String network_state = entity.getNetworkState();
        if (network_state != null) {
            stmt.bindString(5, network_state);
        }

        String storage_size = entity.getStorageSize();
        if (storage_size != null) {
            stmt.bindString(6, storage_size);
        }

        String memory_size = entity.getMemorySize();
        if (memory_size != null) {
            stmt.bindString(7, memory_size);
        }

        String userId = entity.getUserId();
        // userId is bound at 8 and read at offset + 7, matching ordinal 7 in Properties.
        if (userId != null) {
            stmt.bindString(8, userId);
        }

        String uniqueId = entity.getUniqueId();
        if (uniqueId != null) {
            stmt.bindString(9, uniqueId);
        }

        String err_msg = entity.getErrMsg();
        if (err_msg != null) {
            // err_msg has ordinal 9, so it binds at position 10, the last placeholder.
            stmt.bindString(10, err_msg);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExceptionLog entity) {
        // Same binding as the SQLiteStatement overload, for greenDAO's Database wrapper; positions
        // in both must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String crash_time = entity.getCrashTime();
        if (crash_time != null) {
            stmt.bindString(2, crash_time);
        }

        String app_info = entity.getAppInfo();
        if (app_info != null) {
            stmt.bindString(3, app_info);
        }

        String device_info = entity.getDeviceInfo();
        if (device_info != null) {
            stmt.bindString(4, device_info);
        }

        String network_state = entity.getNetworkState();
        if (network_state != null) {
            stmt.bindString(5, network_state);
        }

        String storage_size = entity.getStorageSize();
        if (storage_size != null) {
            stmt.bindString(6, storage_size);
        }

        String memory_size = entity.getMemorySize();
        if (memory_size != null) {
            stmt.bindString(7, memory_size);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }

        String uniqueId = entity.getUniqueId();
        if (uniqueId != null) {
            stmt.bindString(9, uniqueId);
        }

        String err_msg = entity.getErrMsg();
        if (err_msg != null) {
            stmt.bindString(10, err_msg);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id from this entity's first column; NULL gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ExceptionLog readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal: with offset 0 the error message is column 9,
        // with offset 10 it is column 19.
        ExceptionLog entity = new ExceptionLog( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // crash_time
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // app_info
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // device_info
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // network_state
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // storage_size
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // memory_size
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userId
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // uniqueId
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // err_msg
        );
        // Returns a new instance on each call; the overload below refills an existing one instead.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ExceptionLog entity, int offset) {
        // Refreshes an existing instance in place; each NULL column sets its field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCrashTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppInfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceInfo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNetworkState(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStorageSize(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMemorySize(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUniqueId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setErrMsg(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ExceptionLog entity, long rowId) {
        // Copies SQLite's assigned row id into the entity, so a later getKey returns it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ExceptionLog entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExceptionLog entity) {
        // Needs a non-null entity; true whenever the id is set, such as after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

package com.melberix.logsdk.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.model.CrashReport;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for the local HTTP log table. The rows are CrashReport entities: tag holds the request path and
 * osVersion the url (see LogManager.saveHttpLog).
 */
public class DBHttpLogDao extends AbstractDao<CrashReport, Long> {

    public static final String TABLENAME = "http_logs";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Level = new Property(1, int.class, "level", false, "LEVEL");
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Path = new Property(3, String.class, "tag", false, "PATH");
        public final static Property Message = new Property(4, String.class, "message", false, "MESSAGE");
        public final static Property Stack = new Property(5, String.class, "stack", false, "STACK");
        public final static Property Brand = new Property(6, String.class, "brand", false, "BRAND");
        public final static Property Model = new Property(7, String.class, "model", false, "MODEL");
        public final static Property Url = new Property(8, String.class, "osVersion", false, "URL");
        public final static Property Duration = new Property(9, long.class, "duration", false, "DURATION");
    }


    public DBHttpLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"http_logs\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"LEVEL\" INTEGER NOT NULL," + // 1: level
                "\"TIMESTAMP\" INTEGER NOT NULL," + // 2: timestamp
                "\"PATH\" TEXT," + // 3: tag
                "\"MESSAGE\" TEXT," + // 4: message
                "\"STACK\" TEXT," + // 5: stack
                "\"BRAND\" TEXT," + // 6: brand
                "\"MODEL\" TEXT," + // 7: model
                "\"URL\" TEXT," + // 8: osVersion
                "\"DURATION\" INTEGER NOT NULL);"); // 9: duration
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"http_logs\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CrashReport entity) {
        stmt.clearBindings();


        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLevel());
        stmt.bindLong(3, entity.getTimestamp());

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(4, tag);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }

        String stack = entity.getStack();
        if (stack != null) {
            stmt.bindString(6, stack);
        }

        String brand = entity.getBrand();
        if (brand != null) {
            stmt.bindString(7, brand);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(8, model);
        }

        String osVersion = entity.getOsVersion();
        if (osVersion != null) {
            stmt.bindString(9, osVersion);
        }
        stmt.bindLong(10, entity.getDuration());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CrashReport entity) {
        stmt.clearBindings();


        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLevel());
        stmt.bindLong(3, entity.getTimestamp());

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(4, tag);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }

        String stack = entity.getStack();
        if (stack != null) {
            stmt.bindString(6, stack);
        }

        String brand = entity.getBrand();
        if (brand != null) {
            stmt.bindString(7, brand);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(8, model);
        }

        String osVersion = entity.getOsVersion();
        if (osVersion != null) {
            stmt.bindString(9, osVersion);
        }
        stmt.bindLong(10, entity.getDuration());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CrashReport readEntity(Cursor cursor, int offset) {
        CrashReport entity = new CrashReport( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getInt(offset + 1),
            cursor.getLong(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.getLong(offset + 9)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CrashReport entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLevel(cursor.getInt(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
        entity.setTag(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStack(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBrand(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setModel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOsVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDuration(cursor.getLong(offset + 9));
     }

    @Override
    protected final Long updateKeyAfterInsert(CrashReport entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CrashReport entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CrashReport entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

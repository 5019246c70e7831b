/*
 * Stores and reads log records in a local SQLite database through greenDAO. `init` opens the
 * database and builds one shared session, which every other method reaches through safe calls.
 * Until `init` succeeds, the queries and inserts return null and the deletes do nothing. Records
 * go in through the insert methods and come back ordered by id, capped by an id, or filtered by
 * path and URL. They are removed in bulk up to an id.
 */
package app.logging

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import app.model.CrashReport
import app.model.ExceptionLog
import app.model.ServerConfig
import app.model.SessionInfo
import com.melberix.logsdk.greendao.dao.DBEventStatisticsLogDao
import com.melberix.logsdk.greendao.dao.DBExceptionLogDao
import com.melberix.logsdk.greendao.dao.DBHttpLogDao
import com.melberix.logsdk.greendao.dao.DBPageStatisticsLogDao
import com.melberix.logsdk.greendao.dao.DaoMaster
import com.melberix.logsdk.greendao.dao.DaoSession

object MelberixLogHelper {
    private var application: Application? = null

    private var helper: DaoMaster.DevOpenHelper? = null

    private var daoMaster: DaoMaster? = null

    private var daoSession: DaoSession? = null

    /**
     * If opening the database throws, the error is sent as a `LogManager` event tagged
     * "bindDatabase" and `daoSession` stays null, so later calls become no-ops.
     */
    fun init(application: Application) {
        this.application = application
        try {
            helper = DaoMaster.DevOpenHelper(application, "melberix_exception_log_db", null)
            val db: SQLiteDatabase = helper!!.writableDatabase
            // Keeps this connection in SQLite's rollback-journal mode rather than write-ahead
            // logging.
            db.disableWriteAheadLogging()
            daoMaster = DaoMaster(db)
            daoSession = daoMaster?.newSession()
        } catch (throwable: Throwable) {
            LogManager.newEventBuilder().put("method", "bindDatabase").put("error", throwable.message ?: "")
                    .submit("MelberixLogHelper")
        }
    }

    /**
     * An id of zero or below empties the whole table. A positive id deletes every row whose id is
     * at most that value, so 50 removes rows 1 through 50.
     */
    fun deleteEventLogs(id: Long) {
        if (id <= 0) {
            daoSession?.eventStatisticsLogDao?.deleteAll()
            daoSession?.clear()
        } else {
            // `executeDeleteWithoutDetachingEntities` leaves deleted entities in the session's
            // identity cache. Clearing the session afterwards stops later reads from returning
            // them.
            daoSession?.queryBuilder(SessionInfo::class.java)?.where(
                DBEventStatisticsLogDao.Properties.Id.le(id))?.buildDelete()
                    ?.executeDeleteWithoutDetachingEntities()
            daoSession?.clear()
        }
    }

    fun deletePageLogs(id: Long) {
        if (id <= 0) {
            daoSession?.pageStatisticsLogDao?.deleteAll()
            daoSession?.clear()
        } else {
            daoSession?.queryBuilder(ServerConfig::class.java)
                    ?.where(DBPageStatisticsLogDao.Properties.Id.le(id))?.buildDelete()
                    ?.executeDeleteWithoutDetachingEntities()
            daoSession?.clear()
        }
    }

    fun queryExceptionLogs() = daoSession?.exceptionLogDao?.queryBuilder()?.orderAsc(DBExceptionLogDao.Properties.Id)
            ?.list()

    fun queryHttpLogsByPath(path: String) = daoSession?.httpLogDao?.queryBuilder()?.where(
        DBHttpLogDao.Properties.Path.eq(path))?.orderAsc(DBHttpLogDao.Properties.Id)?.list()

    fun queryHttpLogs() = daoSession?.httpLogDao?.queryBuilder()?.orderAsc(DBHttpLogDao.Properties.Id)?.list()

    /**
     * Uses the same cutoff rule as the deletes: zero or below returns every row, otherwise only
     * ids up to `id`. The rows are not explicitly ordered.
     */
    fun queryEventLogs(id: Long): List<SessionInfo>? {
        return if (id <= 0) {
            daoSession?.eventStatisticsLogDao?.queryBuilder()?.list()
        } else {
            daoSession?.eventStatisticsLogDao?.queryBuilder()?.where(
                DBEventStatisticsLogDao.Properties.Id.le(id))?.list()
        }
    }

    fun queryPageLogs(id: Long): List<ServerConfig>? {
        return if (id <= 0) {
            daoSession?.pageStatisticsLogDao?.queryBuilder()?.list()
        } else {
            daoSession?.pageStatisticsLogDao?.queryBuilder()?.where(
                DBPageStatisticsLogDao.Properties.Id.le(id))?.list()
        }
    }

    /**
     * Returns the new row id. A failed insert yields 0L, and a missing session yields null.
     */
    fun insertEventLog(eventLog: SessionInfo): Long? {
        return try {
            daoSession?.eventStatisticsLogDao?.insert(eventLog)
        } catch (exception: Throwable) {
            0L
        }
    }

    fun insertExceptionLog(exceptionLog: ExceptionLog): Long? {
        return try {
            daoSession?.exceptionLogDao?.insert(exceptionLog)
        } catch (exception: Throwable) {
            0L
        }
    }

    fun insertHttpLog(httpLog: CrashReport): Long? {
        return try {
            daoSession?.httpLogDao?.insert(httpLog)
        } catch (exception: Throwable) {
            0L
        }
    }

    fun insertPageLog(pageLog: ServerConfig): Long? {
        return try {
            daoSession?.pageStatisticsLogDao?.insert(pageLog)
        } catch (exception: Throwable) {
            0L
        }
    }

    /**
     * `key` is wrapped in `%` so it matches anywhere in the URL. A null or empty `path` drops the
     * path condition; otherwise both conditions must hold.
     */
    fun queryHttpLogsByUrlAndPath(key: String, path: String?): List<CrashReport>? {
        if (TextUtils.isEmpty(path)) {
            return daoSession?.httpLogDao?.queryBuilder()?.where(DBHttpLogDao.Properties.Url.like("%$key%"))
                    ?.orderAsc(DBHttpLogDao.Properties.Id)?.list()
        } else {
            return daoSession?.httpLogDao?.queryBuilder()
                    ?.where(DBHttpLogDao.Properties.Path.eq(path), DBHttpLogDao.Properties.Url.like("%$key%"))
                    ?.orderAsc(DBHttpLogDao.Properties.Id)?.list()
        }
    }
}

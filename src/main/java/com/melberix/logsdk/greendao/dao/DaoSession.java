package com.melberix.logsdk.greendao.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import app.model.CrashReport;
import app.model.ExceptionLog;
import app.model.ServerConfig;
import app.model.SessionInfo;

/**
 * Session of the log database: holds one DAO per table.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig eventStatisticsLogDaoConfig;
    private final DaoConfig exceptionLogDaoConfig;
    private final DaoConfig httpLogDaoConfig;
    private final DaoConfig pageStatisticsLogDaoConfig;

    private final DBEventStatisticsLogDao eventStatisticsLogDao;
    private final DBExceptionLogDao exceptionLogDao;
    private final DBHttpLogDao httpLogDao;
    private final DBPageStatisticsLogDao pageStatisticsLogDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        eventStatisticsLogDaoConfig = daoConfigMap.get(DBEventStatisticsLogDao.class).clone();
        eventStatisticsLogDaoConfig.initIdentityScope(type);

        exceptionLogDaoConfig = daoConfigMap.get(DBExceptionLogDao.class).clone();
        exceptionLogDaoConfig.initIdentityScope(type);

        httpLogDaoConfig = daoConfigMap.get(DBHttpLogDao.class).clone();
        httpLogDaoConfig.initIdentityScope(type);

        pageStatisticsLogDaoConfig = daoConfigMap.get(DBPageStatisticsLogDao.class).clone();
        pageStatisticsLogDaoConfig.initIdentityScope(type);

        eventStatisticsLogDao = new DBEventStatisticsLogDao(eventStatisticsLogDaoConfig, this);
        exceptionLogDao = new DBExceptionLogDao(exceptionLogDaoConfig, this);
        httpLogDao = new DBHttpLogDao(httpLogDaoConfig, this);
        pageStatisticsLogDao = new DBPageStatisticsLogDao(pageStatisticsLogDaoConfig, this);

        registerDao(SessionInfo.class, eventStatisticsLogDao);
        registerDao(ExceptionLog.class, exceptionLogDao);
        registerDao(CrashReport.class, httpLogDao);
        registerDao(ServerConfig.class, pageStatisticsLogDao);
    }

    public void clear() {
        eventStatisticsLogDaoConfig.clearIdentityScope();
        exceptionLogDaoConfig.clearIdentityScope();
        httpLogDaoConfig.clearIdentityScope();
        pageStatisticsLogDaoConfig.clearIdentityScope();
    }

    public DBEventStatisticsLogDao getEventStatisticsLogDao() {
        return eventStatisticsLogDao;
    }

    public DBExceptionLogDao getExceptionLogDao() {
        return exceptionLogDao;
    }

    public DBHttpLogDao getHttpLogDao() {
        return httpLogDao;
    }

    public DBPageStatisticsLogDao getPageStatisticsLogDao() {
        return pageStatisticsLogDao;
    }

}

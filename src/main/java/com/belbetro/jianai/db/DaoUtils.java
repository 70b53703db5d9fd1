/*
 * Static pass-throughs that forward each query, insert, update or table-clearing request to the
 * given BaseDao.
 */
package com.belbetro.jianai.db;

import android.content.Context;

import com.belbetro.jianai.db.orm.dao.BaseDao;

import java.util.List;

public class DaoUtils {
    public static <T> List<T> queryAll(Context context, BaseDao<T> dataDao) {
        return dataDao.queryAll();
    }

    /**
     * Runs "delete from" followed by tablename with no WHERE clause, passing dels as the SQL
     * arguments, so every row of that table is removed.
     */
    public static void clearTable(Context context, BaseDao dataDao,String tablename, String[] dels){
        dataDao.execSql("delete from "+tablename, dels);
    }

    public static <T> List<T> queryBySql(Context context, BaseDao<T> dataDao, String sql, String[] selection) {
        return dataDao.rawQuery(sql, selection);
    }

    public static <T> long insert(Context context, BaseDao<T> dataDao, T t) {
        long cid = dataDao.insert(t);
        return (int) cid;
    }

    public static <T> void update(Context context, BaseDao dataDao, T t) {
        dataDao.update(t);
    }
}

/*
 * Binds BaseDao to City rows, using a new DatabaseHelper made from the Context.
 */
package com.belbetro.jianai.db;

import android.content.Context;

import com.belbetro.jianai.db.orm.dao.BaseDao;

public class CityDao extends BaseDao<City> {
    public CityDao(Context ctx) {
        super(new DatabaseHelper(ctx));
    }
}

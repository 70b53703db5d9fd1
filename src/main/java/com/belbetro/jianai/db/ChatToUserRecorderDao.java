/*
 * Binds BaseDao to ChatToUserRecorder rows, creating a new DatabaseHelper from the Context each
 * time.
 */
package com.belbetro.jianai.db;

import android.content.Context;

import com.belbetro.jianai.db.orm.dao.BaseDao;

public class ChatToUserRecorderDao extends BaseDao<ChatToUserRecorder> {
    public ChatToUserRecorderDao(Context ctx) {
        super(new DatabaseHelper(ctx));
    }
}

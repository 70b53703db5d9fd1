/*
 * Binds BaseDao to ChatMessage, building a new DatabaseHelper from the given Context on each
 * construction.
 */
package com.belbetro.jianai.db;

import android.content.Context;

import com.belbetro.jianai.db.orm.dao.BaseDao;

public class ChatMessageDao extends BaseDao<ChatMessage> {
    public ChatMessageDao(Context ctx) {
        super(new DatabaseHelper(ctx));
    }
}

/*
 * Opens the jianai.db database at version 1 through OrmOpenHelper, passing City, ChatMessage and
 * ChatToUserRecorder as its model classes.
 */
package com.belbetro.jianai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belbetro.jianai.db.helper.OrmOpenHelper;

public class DatabaseHelper extends OrmOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "jianai.db";
    /**
     * ChatMessageDao, ChatToUserRecorderDao and CityDao all use the Context-only constructor, so
     * through them OrmOpenHelper receives exactly these three classes.
     */
    private static final Class<?>[] MODEL_CLASSES = new Class<?>[]{City.class,ChatMessage.class, ChatToUserRecorder.class};

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, Class<?>[] clz) {
        super(context, name, factory, version, clz);
    }

    public DatabaseHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION, MODEL_CLASSES);
    }
}

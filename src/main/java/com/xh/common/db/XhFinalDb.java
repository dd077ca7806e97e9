/*
 * Keeps one lazily opened SQLiteDatabase behind a process-wide instance and runs schema statements
 * on it. These check whether a table exists, drop one bean's table, or drop every table.
 * Statements pass through debugSql so they can be logged under one flag.
 */
package com.xh.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.xh.common.util.XhTestUtil;

import net.tsz.afinal.db.table.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The framework's own database (DB_NAME, one per process), apart from the app's SQLiteOpenHelper
 * databases: tableIsExist, dropTable and dropDb act on this database only. It is opened on first
 * use.
 */
public class XhFinalDb {

    private static final String TAG = "XhFinalDb";
    public static final String DB_NAME = "afinal.db";

    private static XhFinalDb instance;

    private final Context context;
    private SQLiteDatabase db;

    private XhFinalDb(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is used, and only its application context, so no activity is
     * held. Later calls return the same object whatever they pass.
     */
    public static synchronized XhFinalDb create(Context context) {
        if (instance == null) {
            instance = new XhFinalDb(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reopens the database if a caller closed the handle. synchronized keeps two threads from both
     * opening it.
     */
    private synchronized SQLiteDatabase getDb() {
        if (db == null || !db.isOpen()) {
            db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return db;
    }

    /** Logs the statement when XhTestUtil.IsDbDebug is on. */
    public void debugSql(String sql) {
        if (XhTestUtil.IsDbDebug) {
            Log.d(TAG, sql);
        }
    }

    public boolean tableIsExist(TableInfo table) {
        // The name is bound rather than spliced, so it is matched literally.
        Cursor cursor = getDb().rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table.getTableName()});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public void dropTable(Class<?> cls) {
        String sql = XhSqlBuilder.getDropTableSql(cls);
        debugSql(sql);
        getDb().execSQL(sql);
    }

    /** Drops every table of this database. */
    public void dropDb() {
        // Names are collected and the cursor closed before any DROP runs, so the schema is not
        // changed while sqlite_master is read. SQLite's sqlite_sequence and Android's
        // android_metadata are left out.
        List<String> names = new ArrayList<String>();
        Cursor cursor = getDb().rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                + " AND name<>'sqlite_sequence' AND name<>'android_metadata'", null);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String name : names) {
            debugSql("DROP TABLE " + name);
            // Inner quotes are doubled so a name holding spaces or quotes is dropped as one
            // identifier.
            getDb().execSQL("DROP TABLE IF EXISTS \"" + name.replace("\"", "\"\"") + "\"");
        }
    }
}

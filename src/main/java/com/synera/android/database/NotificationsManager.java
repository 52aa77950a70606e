package com.synera.android.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synera.android.Synera;
import com.synera.android.managers.CrashReportManager;

/**
 * The received notifications (SQLite); optimizeTable keeps only the newest MAX_ROWS.
 */
public class NotificationsManager extends SQLiteOpenHelper {

    static final int MAX_ROWS = 50;
    private static final String TABLE = "notifications";

    public NotificationsManager() {
        super(Synera.getAppContext(), "notifications.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, message TEXT, received_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Housekeeping at launch: a failure (or a host without SQLite) is logged and never stops the launch.
     */
    public void optimizeTable() {
        try {
            getWritableDatabase().execSQL("DELETE FROM " + TABLE + " WHERE _id NOT IN (SELECT _id FROM " + TABLE
                    + " ORDER BY received_at DESC, _id DESC LIMIT ?)", new Object[]{MAX_ROWS});
            close();
        } catch (Throwable t) {
            CrashReportManager.logException("NotificationsManager : optimizeTable : " + t);
        }
    }
}

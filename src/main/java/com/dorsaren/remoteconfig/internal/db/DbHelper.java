/*
 * Opens the SQLite database that stores remote config rows in three tables of identical shape:
 * cached, activated and default configs. One process-wide instance is created lazily. When the
 * database is first created, the tables are built and the upgrade chain is run from version one to
 * the current version.
 */
package com.dorsaren.remoteconfig.internal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    private static final String DBNAME = "REMOTE_DB";
    private final int CUR_VERSION = 1;
    private final static int FIRST_DATABASE_VERSION = 1;

    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully built helper to other
     * threads.
     */
    private static volatile DbHelper instance = null;

    public static final String TABLE_NAME_CACHE_CONFIG = "remote_cache_config";
    public static final String TABLE_NAME_ACTIVATION_CONFIG = "remote_activation_config";
    public static final String TABLE_NAME_DEFAULT_CONFIG = "remote_default_config";

    public static final String COLUMN_PROJECT = "project";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_MODULE = "module";
    public static final String COLUMN_JSON = "json";
    public static final String COLUMN_VERSION = "version";

    /**
     * A second insert with the same project and module replaces the existing row, so each table
     * holds at most one row per pair, and the replacement receives a new id.
     */
    private final String CREATE_TABLE_CACHE_CONFIG =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CACHE_CONFIG +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "project TEXT, " +
                    "time INTEGER, " +
                    "module TEXT, " +
                    "json TEXT, " +
                    "version TEXT, " +
                    "UNIQUE (project , module) " +
                    "ON CONFLICT REPLACE)";
    private final String CREATE_TABLE_ACTIVATION_CONFIG =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_ACTIVATION_CONFIG +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "project TEXT, " +
                    "time INTEGER, " +
                    "module TEXT, " +
                    "json TEXT, " +
                    "version TEXT, " +
                    "UNIQUE (project , module) " +
                    "ON CONFLICT REPLACE)";
    private final String CREATE_TABLE_DEFAULT_CONFIG =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_DEFAULT_CONFIG +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "project TEXT, " +
                    "time INTEGER, " +
                    "module TEXT, " +
                    "json TEXT, " +
                    "version TEXT, " +
                    "UNIQUE (project , module) " +
                    "ON CONFLICT REPLACE)";


    /**
     * Only the first call's context is used; later calls return the same helper whatever context
     * they pass.
     */
    public static DbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance = new DbHelper(context);

                }
            }
        }
        return instance;
    }

    private DbHelper(Context context) {
        // The version is fixed at 1 here, the same value as CUR_VERSION.
        super(context, DBNAME, null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_CACHE_CONFIG);
        db.execSQL(CREATE_TABLE_ACTIVATION_CONFIG);
        db.execSQL(CREATE_TABLE_DEFAULT_CONFIG);
        // With both arguments at 1, the loop in onUpgrade runs zero times, so this call currently
        // does no work.
        onUpgrade(db, FIRST_DATABASE_VERSION, CUR_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each pass applies the step that leads out of version v; after the version-one step, the
        // extra v++ together with the loop increment moves v forward by two.
        for (int v = oldVersion; v < newVersion; v++) {
            switch (v) {
                case FIRST_DATABASE_VERSION:
                    upgradeToVersionTwo(db);
                    v++;
                    continue;
            }
        }
    }

    /*方便后续升级表结构 修改表结构*/
    private void upgradeToVersionTwo(SQLiteDatabase db) {
    }
}

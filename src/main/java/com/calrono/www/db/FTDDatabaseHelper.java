/*
 * SQLiteOpenHelper singleton for database FORADS_DB at version 1, which defines the single
 * key-value table used by FTDDBUtil. It takes its context from ApplicationContext, so the app
 * context must exist before the first getInstance call.
 */
package com.calrono.www.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calrono.www.context.ApplicationContext;

public class FTDDatabaseHelper extends SQLiteOpenHelper {
    private static final String DBNAME = "FORADS_DB";//数据库名称

    protected static final String TABALENAME_SP_DATA = "forads_sp_data";
    protected static final String SP_DATA_FIELD_KEY = "sp_key";
    protected static final String SP_DATA_FIELD_VALUE = "sp_value";
    /**
     * The UNIQUE constraint on sp_key is what lets the CONFLICT_REPLACE insert overwrite an
     * existing key.
     */
    static final String SP_DATA_CREATETABLE= "CREATE TABLE IF NOT EXISTS " + TABALENAME_SP_DATA + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + SP_DATA_FIELD_KEY + " TEXT UNIQUE, " + SP_DATA_FIELD_VALUE + " TEXT)";

    private static final int VERSION = 1;//数据库版本

    private static class FTDDatabaseHelperHolder {
        private static final FTDDatabaseHelper INSTANCE = new FTDDatabaseHelper();
    }

    public static FTDDatabaseHelper getInstance() {
        return FTDDatabaseHelper.FTDDatabaseHelperHolder.INSTANCE;
    }

    private FTDDatabaseHelper() {
        super(ApplicationContext.getAppContext(), DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql = "";
        sql = SP_DATA_CREATETABLE;
        sqLiteDatabase.execSQL(sql);
        // Runs the step-by-step upgrade chain from version 1. With VERSION at 1 the loop body
        // never runs.
        onUpgrade(sqLiteDatabase, 1, VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Moves one version per pass, and a version with no case just advances. For example, from
        // 1 to 3 the loop runs upgrade2Version2 and then passes 2 with no action.
        while (oldVersion < newVersion) {
            switch (oldVersion) {
                case 1:
                    upgrade2Version2(db);
                    break;
            }
            oldVersion++;
        }
    }

    private void upgrade2Version2(SQLiteDatabase db) {
    }
}

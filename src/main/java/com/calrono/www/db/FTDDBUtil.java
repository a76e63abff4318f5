/*
 * Process-wide key-value store backed by one SQLite table, holding a string value for each string
 * key. The constructor gets the database once from FTDDatabaseHelper and keeps it for later calls.
 * Writes replace any row with the same key; reads trim the key and return the stored value, or
 * null.
 */
package com.calrono.www.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FTDDBUtil {
    private FTDDatabaseHelper myOpenHlper;
    private SQLiteDatabase db;
    private FTDDBUtil(){
        myOpenHlper = FTDDatabaseHelper.getInstance();
        db = myOpenHlper.getReadableDatabase();
    }

    private static class FTDDBUtilHolder {
        private static final FTDDBUtil INSTANCE = new FTDDBUtil();
    }

    public static FTDDBUtil getInstance() {
        return FTDDBUtilHolder.INSTANCE;
    }

    /**
     * Creates the table if needed before each insert. Because sp_key is UNIQUE, CONFLICT_REPLACE
     * overwrites: inserting a with 1 and then a with 2 leaves one row whose value is 2. Errors are
     * printed and not returned to the caller.
     */
    public synchronized void insertSpData(String key, String value){
        try {
            String sqlCreate = FTDDatabaseHelper.SP_DATA_CREATETABLE;
            db.execSQL(sqlCreate);
            ContentValues values = new ContentValues();

            values.put(FTDDatabaseHelper.SP_DATA_FIELD_KEY, key);
            values.put(FTDDatabaseHelper.SP_DATA_FIELD_VALUE, value);
            db.insertWithOnConflict(FTDDatabaseHelper.TABALENAME_SP_DATA, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            values.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the value for the trimmed key, or null when no row matches. A null key throws on
     * trim, and any failure also returns null; the cursor is closed in every case.
     */
    public synchronized String selectSpByKey(String key){
        Cursor cursor = null;
        String selectValue = null;
        try {
            key = key.trim();
            cursor = db.query(FTDDatabaseHelper.TABALENAME_SP_DATA, null, FTDDatabaseHelper.SP_DATA_FIELD_KEY + "=?", new String[]{key}, null, null, null);
            if (cursor.moveToNext()) {
                selectValue = cursor.getString(cursor.getColumnIndex(FTDDatabaseHelper.SP_DATA_FIELD_VALUE));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }

        return selectValue;
    }
}

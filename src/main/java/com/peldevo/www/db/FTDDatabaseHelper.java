/*
 * Creates and versions the SDK's local SQLite database. One lazily built helper opens the FTDSDKDB
 * file, and on a fresh install onCreate makes the five tables and then runs the upgrade chain, so
 * a new database and an upgraded one end with the same schema. Table and column names are shared
 * constants that the table-creation strings are built from. onUpgrade walks from the old version
 * to the new one a step at a time.
 */
package com.peldevo.www.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldevo.www.logical.PELDEVOLogical;

public class FTDDatabaseHelper extends SQLiteOpenHelper {
    
    private static final String DBNAME = "FTDSDKDB";
    private static final int VERSION = 2;

    /**
     * volatile lets the double-checked getInstance publish a fully built helper; the second null
     * check inside the lock stops two racing first calls from each making one.
     */
    private static volatile FTDDatabaseHelper mHelper = null;

    private FTDDatabaseHelper() {
        // PELDEVOLogical.appContext must be set before the first getInstance call; the helper keeps
        // whatever context it sees then.
        super(PELDEVOLogical.appContext, DBNAME, null, VERSION);

    }

    public static FTDDatabaseHelper getInstance() {
        if (mHelper == null) {
            synchronized (FTDDatabaseHelper.class) {
                if (mHelper == null) {
                    mHelper = new FTDDatabaseHelper();
                }
            }
        }
        return mHelper;
    }

    public final static String TABALENAME_FTDSDKDATA = "ftdsdkdata";
    public final static String TABALENAME_FTDSDKDATA_SAVE = "peldevo_data_save";
    protected static String TABALENAME_SDKTAGS = "ftdsdktags";
    protected static String TABALENAME_EVENT_FORWARD_RULES = "event_forward_rules";
    protected static String TABALENAME_SP_DATA = "ftd_sp_data";

    protected static String FTDSDKTAGS_FIELD_TAGS = "tags";
    protected static String MATCH_TIMES_FIELD_KEY = "rule_key";
    protected static String MATCH_TIMES_FIELD_TIMES = "times";
    protected static String MATCH_TIMES_FIELD_NOWTIMES = "now_times";
    protected static String MATCH_TIMES_FIELD_SUMVALUE = "sum_value";
    protected static String FTDSDKDATA_FIELD_HEADER = "header";
    protected static String FTDSDKDATA_FIELD_BODY = "body";
    protected static String FTDSDKDATA_FIELD_SEQ = "event_seq";
    // sp数据
    protected static String FTDSDKSP_DATA_FIELD_KEY = "sp_key";
    protected static String FTDSDKSP_DATA_FIELD_VALUE = "sp_value";


    final String CREATETABLE_SAVE = "CREATE TABLE IF NOT EXISTS " + TABALENAME_FTDSDKDATA_SAVE + "(" +
            FTDSDKDATA_FIELD_SEQ + " TEXT, " +
            FTDSDKDATA_FIELD_HEADER + " TEXT, " +
            FTDSDKDATA_FIELD_BODY + " TEXT)";

    /**
     * Unlike the save table, this table has an autoincrement id, which gives each stored event a
     * numeric key.
     */
    final String CREATETABLE = "CREATE TABLE IF NOT EXISTS " + TABALENAME_FTDSDKDATA + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            FTDSDKDATA_FIELD_HEADER + " TEXT, " +
            FTDSDKDATA_FIELD_BODY + " TEXT)";

    final String SDKTAGS_CREATETABLE = "CREATE TABLE IF NOT EXISTS " + TABALENAME_SDKTAGS + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + FTDSDKTAGS_FIELD_TAGS + " TEXT)";

    public final static String RULES_MATCH_CREATETABLE = "CREATE TABLE IF NOT EXISTS " + TABALENAME_EVENT_FORWARD_RULES + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            MATCH_TIMES_FIELD_KEY + " TEXT, " +
            MATCH_TIMES_FIELD_TIMES + " TEXT, " +
            MATCH_TIMES_FIELD_NOWTIMES + " TEXT, " +
            MATCH_TIMES_FIELD_SUMVALUE + " TEXT)";

    /**
     * sp_key is UNIQUE, so a second row with the same key breaks the constraint instead of adding
     * a duplicate.
     */
    static final String SP_DATA_CREATETABLE = "CREATE TABLE IF NOT EXISTS " + TABALENAME_SP_DATA + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            FTDSDKSP_DATA_FIELD_KEY + " TEXT UNIQUE, " +
            FTDSDKSP_DATA_FIELD_VALUE + " TEXT)";


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATETABLE_SAVE);
        db.execSQL(CREATETABLE);
        db.execSQL(SDKTAGS_CREATETABLE);
        db.execSQL(RULES_MATCH_CREATETABLE);
        db.execSQL(SP_DATA_CREATETABLE);
        // Running the 1-to-2 step here puts new databases through the same path as upgraded ones;
        // that step only repeats the save table's CREATE ... IF NOT EXISTS, which does nothing
        // after the line above.
        onUpgrade(db, 1, 2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each pass applies the step for the current oldVersion and then bumps it. For example,
        // old 1 and new 2 runs case 1 once and stops, while a version with no case, such as 0,
        // just advances.
        while (oldVersion < newVersion) {
            switch (oldVersion) {
                case 1:
                    upgrade2Version2(db);
                    break;
                default:
                    break;
            }
            oldVersion += 1;
        }
    }

    // 升级数据库 version 1 -> Vesion 2
    private void upgrade2Version2(SQLiteDatabase db) {
        db.execSQL(CREATETABLE_SAVE);
    }
}

/*
 * Reads and writes config rows in the tables defined by DbHelper through one shared SQLiteDatabase
 * handle, opened when the singleton is first built. Two query methods build a selection clause
 * from their arguments and map every resulting row into a DbMode. insertData writes a batch of
 * DbMode rows in one transaction, relying on the tables' unique (project, module) constraint to
 * replace existing rows.
 */
package com.dorsaren.remoteconfig.internal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorsaren.remoteconfig.internal.httpcenter.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DbManager {

    private DbHelper myOpenHelper;
    private static volatile DbManager instance = null;
    private SQLiteDatabase mDb;

    /*dbManager是单例 构造的时候需要用这个单例的context*/
    public static DbManager getInstance(Context context) {
        if (instance == null) {
            // The lock object is DbHelper.class, shared with DbHelper.getInstance; the volatile
            // field lets the unlocked first check see a fully built manager.
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance =  new DbManager (context);

                }
            }
        }
        return instance;
    }

    private DbManager(Context context) {
        myOpenHelper = DbHelper.getInstance(context);
        // The handle is opened once and kept for the life of the singleton, and insertData writes
        // through the same handle.
        mDb = myOpenHelper.getReadableDatabase();
    }


    /**
     * @param columnName
     *          列名
     * @param columnData
     *          内容
     * @return 与target表对应的数据集合
     */
    public ArrayList<DbMode> queryByArgs(String targetTableName, String[] columnName, String[] columnData) {

        ArrayList<DbMode> arrayList = new ArrayList<>();
        Cursor cursor = null;
        // A null or empty array on either side drops all filtering and returns every row of the
        // table.
        if ((columnName == null) || (columnData == null) || (columnName.length == 0) || (columnData.length == 0)) {
            cursor = mDb.query(targetTableName, null, null, null, null, null, null);
            LogUtil.i("DbManager","get all data");
        } else {
            // Arrays of different lengths cannot pair names with values, so an empty list is
            // returned without querying.
            if (!((columnName.length) == columnData.length))
                return arrayList;

            String selection = "";
            // Names are joined into an AND of equality tests: {"project","module"} gives
            // "project=? and module=?", and the values are bound to the placeholders in the same
            // order.
            for (int i = 0; i < columnName.length; i++) {
                selection +=columnName[i]+"=?";
                if(i != columnName.length-1)
                {
                    selection +=" and ";
                }
            }
            cursor =  mDb.query(targetTableName, null, selection, columnData, null, null, null);
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DbMode tableElement = new DbMode();
                // Columns are looked up by name, so this mapping depends on the names declared in
                // DbHelper and on the id column that its create statements define.
                tableElement.setId(cursor.getInt(cursor.getColumnIndex("id")));
                tableElement.setProject(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_PROJECT)));
                tableElement.setTime(cursor.getLong(cursor.getColumnIndex(DbHelper.COLUMN_TIME)));
                tableElement.setModule(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_MODULE)));
                tableElement.setJson(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_JSON)));
                tableElement.setVersion(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_VERSION)));
                arrayList.add(tableElement);
            }
            cursor.close();
        }

        return arrayList;
    }


    /**
     * @param project
     *         工程
     * @param module
     *         模块
     * @return 工程对应modules的信息
     */
    public ArrayList<DbMode> queryByProjectAndModules(String targetTableName, String project, String[] module) {

        ArrayList<DbMode> arrayList = new ArrayList<>();
        Cursor cursor = null;

        // A null project ignores the module array and returns the whole table.
        if (project == null) {
            cursor = mDb.query(targetTableName, null, null, null, null, null, null);
            LogUtil.i("DbManager","get all data");
        } else if ((module == null) || (module.length == 0)) {
            // With no modules given, every row of that project is returned.
            cursor = mDb.query(targetTableName, null, "project=?", new String[]{project}, null, null, null);
        } else {
            if (module.length == 1) {
                cursor = mDb.query(targetTableName, null, "project =? and module = ?", new String[]{project, module[0]}, null, null, null);
            } else {

                // For n modules this builds n placeholders: with three it yields "project =? and
                // module in (?,?,?) " and the arguments [project, m0, m1, m2], with the project in
                // slot 0 and each module shifted up by one.
                String selection = "project =? and module in (";
                String[] selectionArgs = new String[module.length + 1];
                selectionArgs[0] = project;
                for (int i = 0; i < module.length; i++) {
                    if (i != module.length - 1)
                        selection += "?,";
                    else
                        selection += "?) ";
                    selectionArgs[i + 1] = module[i];
                }

                cursor =  mDb.query(targetTableName, null, selection, selectionArgs, null, null, null);
            }

        }
        // Rows map to DbMode exactly as in queryByArgs, and the cursor is closed once every row is
        // read.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DbMode tableElement = new DbMode();
                tableElement.setId(cursor.getInt(cursor.getColumnIndex("id")));
                tableElement.setProject(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_PROJECT)));
                tableElement.setTime(cursor.getLong(cursor.getColumnIndex(DbHelper.COLUMN_TIME)));
                tableElement.setModule(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_MODULE)));
                tableElement.setJson(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_JSON)));
                tableElement.setVersion(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_VERSION)));
                arrayList.add(tableElement);
            }
            cursor.close();
        }

        return arrayList;
    }


    public  void insertData(String target, List<DbMode> list){
        mDb.beginTransaction();
        try {
            // One ContentValues is reused for every row and is cleared after each insert before it
            // is refilled.
            ContentValues contentValues = new ContentValues();
            for (DbMode data:list){
                contentValues.put(DbHelper.COLUMN_PROJECT,data.getProject());
                contentValues.put(DbHelper.COLUMN_TIME,data.getTime());
                contentValues.put(DbHelper.COLUMN_MODULE,data.getModule());
                contentValues.put(DbHelper.COLUMN_JSON,data.getJson());
                contentValues.put(DbHelper.COLUMN_VERSION,data.getVersion());
                // CONFLICT_REPLACE matches the tables' unique (project, module) rule, so a row for
                // an existing pair replaces the stored one.
                mDb.insertWithOnConflict(target,null,contentValues,SQLiteDatabase.CONFLICT_REPLACE);
                contentValues.clear();
            }
            // Success is marked only after the whole loop, so an SQLException on any row leaves
            // the batch unmarked and endTransaction rolls all of it back; the exception is printed
            // and not rethrown.
            mDb.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            mDb.endTransaction();
        }
    }

}

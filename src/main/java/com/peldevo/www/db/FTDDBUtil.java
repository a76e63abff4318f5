/*
 * Stores SDK events, rule counters, key/value pairs and tags in one SQLiteDatabase held by a
 * lazily created singleton. Events enter either peldevo_data_save, keyed by a seq value, or
 * ftdsdkdata directly; moveEventDataToDataSave and copySaveTableToMissTable shift save-table rows
 * into ftdsdkdata, selectDataLimit reads the oldest ftdsdkdata rows, and deleteEventDataById
 * removes one by id. A forward-rules table keeps a match count and a running sum per trimmed rule
 * key. Every instance method except getPeldeVoDataTableCount is synchronized on the singleton, so
 * their bodies never overlap each other.
 */
package com.peldevo.www.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.peldevo.www.utils.LogUtil;

import java.util.ArrayList;

public class FTDDBUtil {
    private FTDDatabaseHelper myOpenHelper;
    private SQLiteDatabase db;

    private static FTDDBUtil mFTDDBUtil;

    /**
     * All writes go through this handle too; Android's getReadableDatabase returns a writable
     * database unless it can only be opened read-only.
     */
    private FTDDBUtil(){
         myOpenHelper = FTDDatabaseHelper.getInstance();
         db = myOpenHelper.getReadableDatabase();
    }

    /**
     * The first call builds the instance and opens the database; every later call returns that
     * same object, so all callers share one db handle and one lock.
     */
    public static FTDDBUtil getInstance(){
        if (mFTDDBUtil == null){
            mFTDDBUtil = new FTDDBUtil();
        }
        return mFTDDBUtil;
    }

    /**
     * peldevo_data_save
     * 将数据库事件信息插入到儲備表中
     */
    public synchronized void insertEventDataSaveTable(String seq,String header, String body) {
        // Any failure is only printed, and the return value of insert is not checked, so the
        // caller cannot tell whether the row was stored.
        try {
            ContentValues values = new ContentValues();
            values.put(FTDDatabaseHelper.FTDSDKDATA_FIELD_SEQ, seq);
            values.put(FTDDatabaseHelper.FTDSDKDATA_FIELD_HEADER, header);//事件头部
            values.put(FTDDatabaseHelper.FTDSDKDATA_FIELD_BODY, body); //事件主体
            db.insert("peldevo_data_save", null, values);//表名，空列默认值，values
            values.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * ftdsdkdata
     * 将数据库事件信息插入到檢測表中
     */
    public synchronized void insertEventData(String header, String body) {
        try {
            ContentValues values = new ContentValues();
            values.put(FTDDatabaseHelper.FTDSDKDATA_FIELD_HEADER, header);//事件头部
            values.put(FTDDatabaseHelper.FTDSDKDATA_FIELD_BODY, body); //事件主体
            db.insert("ftdsdkdata", null, values);//表名，空列默认值，values
            values.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 將儲備表中的數據移動到檢測表中
     */
    public synchronized void moveEventDataToDataSave(String seq, String header, String body){
        // A null or empty seq returns before any write, because the delete below needs a seq to
        // find the save-table row.
        if (TextUtils.isEmpty(seq)){
            return;
        }
        // The insert into ftdsdkdata and the delete from peldevo_data_save share one transaction.
        // An SQLException skips setTransactionSuccessful, so neither change is kept.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(FTDDatabaseHelper.FTDSDKDATA_FIELD_HEADER, header);//事件头部
            values.put(FTDDatabaseHelper.FTDSDKDATA_FIELD_BODY, body); //事件主体
            db.insert("ftdsdkdata", null, values);//表名，空列默认值，values
            values.clear();

            db.delete("peldevo_data_save", FTDDatabaseHelper.FTDSDKDATA_FIELD_SEQ + " = ?",
                    new String[]{seq});//条件，值

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * insert times setting after every on match rule and insert it into db
     *
     * @param key   forward rule value
     * @param times times setting of the rule
     * @return the last times
     */
    public synchronized int insertRuleMatchTimesData(String key, String times) {
        // Starts at 1, which is returned for a new key and also whenever the try block fails.
        int nowTimes = 1;
        Cursor cursor = null;

        // The table-creation statement runs on every call and sits outside the try, so its failure
        // reaches the caller instead of being printed.
        db.execSQL(FTDDatabaseHelper.RULES_MATCH_CREATETABLE);
        try {
            // Lookups trim the key and the insert below stores it trimmed, so a key with
            // surrounding spaces still finds its own row again.
            cursor = db.query(FTDDatabaseHelper.TABALENAME_EVENT_FORWARD_RULES, null,
                    FTDDatabaseHelper.MATCH_TIMES_FIELD_KEY + "=?", new String[]{key.trim()},
                    null, null, null);//获取游标 传入值

            if (cursor.moveToNext()) {//判断cursor中是否有数据
                String nts = cursor.getString(cursor.getColumnIndex(FTDDatabaseHelper.MATCH_TIMES_FIELD_NOWTIMES));//获取nowTimes的值
                // For example, a stored count of "3" gives 4, which is written back as "4" along
                // with the new times value and returned.
                int num = Integer.parseInt(nts) + 1;
                nowTimes = num;
                ContentValues values = new ContentValues();
                values.put(FTDDatabaseHelper.MATCH_TIMES_FIELD_TIMES, times);
                values.put(FTDDatabaseHelper.MATCH_TIMES_FIELD_NOWTIMES, num + "");//存入最新的nowTimes次数
                db.update(FTDDatabaseHelper.TABALENAME_EVENT_FORWARD_RULES, values, FTDDatabaseHelper.MATCH_TIMES_FIELD_KEY + "=?", new String[]{key.trim()});//表，值，条件，参数
                values.clear();
            } else {
                ContentValues values = new ContentValues();
                values.put(FTDDatabaseHelper.MATCH_TIMES_FIELD_KEY, key.trim());
                values.put(FTDDatabaseHelper.MATCH_TIMES_FIELD_TIMES, times);
                values.put(FTDDatabaseHelper.MATCH_TIMES_FIELD_NOWTIMES, "1");//初次时次数是一次
                db.insert(FTDDatabaseHelper.TABALENAME_EVENT_FORWARD_RULES, null, values);
                values.clear();
            }

        } catch (Exception e) {
            // A null key or a stored count that is not an integer lands here before nowTimes
            // changes, so the method returns 1 and writes nothing.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return nowTimes;
    }


    /**
     * insert sp value into sp db
     */
    public synchronized void insertSpData(String key, String value) {
        try {
            db.execSQL(FTDDatabaseHelper.SP_DATA_CREATETABLE);

            ContentValues values = new ContentValues();
            values.put(FTDDatabaseHelper.FTDSDKSP_DATA_FIELD_KEY, key);//KEY
            values.put(FTDDatabaseHelper.FTDSDKSP_DATA_FIELD_VALUE, value); //VALUE
            // CONFLICT_REPLACE makes a row that breaks a uniqueness constraint replace the older
            // row instead of failing; whether the key column is unique is decided by
            // SP_DATA_CREATETABLE.
            db.insertWithOnConflict(FTDDatabaseHelper.TABALENAME_SP_DATA, null, values , SQLiteDatabase.CONFLICT_REPLACE);//表名，空列默认值，values
            values.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * remove sp value in sp db
     */
    public synchronized void removeSpData(String key) {
        try {
            db.execSQL(FTDDatabaseHelper.SP_DATA_CREATETABLE);
            // delete returns the number of rows removed, so a result of 0 in the log means no row
            // had that exact, untrimmed key.
            int result = db.delete(FTDDatabaseHelper.TABALENAME_SP_DATA,
                    FTDDatabaseHelper.FTDSDKSP_DATA_FIELD_KEY + "=?", new String[]{key});
            LogUtil.print("removeSpData Key = " + key + " | result = " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * add the value to the sum of the matched rule and store it in db
     *
     * @param ruleName  forward rule value
     * @param matchparams params
     * @return the current sum, 0 when the stored sum could not be read
     */
    public synchronized double insertRuleMatchSumValue(String ruleName, double matchparams) {
        Cursor cursor = null;
        // Marks that the new sum has been computed, so the catch block knows whether to keep it or
        // return 0.
        boolean sumResolved = false;
        db.execSQL(FTDDatabaseHelper.RULES_MATCH_CREATETABLE);
        try {
            cursor = db.query(FTDDatabaseHelper.TABALENAME_EVENT_FORWARD_RULES, null,
                    FTDDatabaseHelper.MATCH_TIMES_FIELD_KEY + "=?", new String[]{ruleName.trim()},
                    null, null, null);//获取游标 传入值

            if (cursor.moveToNext()) {//判断cursor中是否有数据
                // If this row has a null or non-numeric sum, parseDouble below throws, sumResolved
                // stays false and the method returns 0 without changing the row.
                String sumValue = cursor.getString(cursor.getColumnIndex(FTDDatabaseHelper.MATCH_TIMES_FIELD_SUMVALUE));//获取WHERE里的 SUM_VALUE的值

                // For example, a stored sum of "2.5" and matchparams 1.5 give 4.0, which is
                // written back and returned.
                matchparams = matchparams + Double.parseDouble(sumValue);//加上新的matchparams值
                sumResolved = true;
                ContentValues values = new ContentValues();
                values.put(FTDDatabaseHelper.MATCH_TIMES_FIELD_SUMVALUE, matchparams);
                db.update(FTDDatabaseHelper.TABALENAME_EVENT_FORWARD_RULES, values, FTDDatabaseHelper.MATCH_TIMES_FIELD_KEY + "=?", new String[]{ruleName.trim()});//表，值，条件，参数
                values.clear();
            } else {// 求和是空
                sumResolved = true;
                // A first call for a key creates the row with times "0", count "1" and the
                // incoming value as the sum, so 1.5 is stored and returned as 1.5.
                ContentValues values = new ContentValues();
                values.put(FTDDatabaseHelper.MATCH_TIMES_FIELD_KEY, ruleName.trim());
                values.put(FTDDatabaseHelper.MATCH_TIMES_FIELD_TIMES, "0");
                values.put(FTDDatabaseHelper.MATCH_TIMES_FIELD_NOWTIMES, "1");//初次时次数是一次
                values.put(FTDDatabaseHelper.MATCH_TIMES_FIELD_SUMVALUE, matchparams + "");
                db.insert(FTDDatabaseHelper.TABALENAME_EVENT_FORWARD_RULES, null, values);
                values.clear();
            }

        } catch (Exception e) {
            // If the failure comes after sumResolved is set, such as a failed update, the computed
            // sum is still returned even though it may not be stored.
            e.printStackTrace();
            // 未能读取已存的求和值时返回0
            if (!sumResolved) {
                matchparams = 0.0;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtil.testPrint("key:" + ruleName + " | 当前求和值：" + matchparams);
        return matchparams;
    }

    /**
     * 存储尚未保存的tag
     */
    public synchronized void insertTags(String... tags) {
        // A null or empty argument list returns without touching the database.
        if (tags == null || tags.length < 1) {
            return;
        }
        for (String tag : tags) {
            // A null element throws here, outside the try, and ends the loop; blank tags are
            // skipped.
            if (TextUtils.isEmpty(tag.trim())) {
                continue;
            }
            Cursor cursor = null;
            try {
                //先查一下数据库中有无之中的tag值有就不添加了
                cursor = db.query(FTDDatabaseHelper.TABALENAME_SDKTAGS, null,
                        FTDDatabaseHelper.FTDSDKTAGS_FIELD_TAGS + "=?", new String[]{tag.trim()},
                        null, null, null);//获取游标 传入值
                // Tags are compared after trimming, so " a" and "a" count as one, and a repeat
                // within the same call finds the row inserted earlier in the loop.
                if (cursor.moveToNext()) {//判断cursor中是否有数据
                    //已存在，不需要再存储
                } else {//若查询出没值
                    //该值存储
                    ContentValues values = new ContentValues();
                    values.put(FTDDatabaseHelper.FTDSDKTAGS_FIELD_TAGS, tag.trim());
                    db.insert(FTDDatabaseHelper.TABALENAME_SDKTAGS, null, values);
                    values.clear();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }

    }


    public synchronized ArrayList<String> selectTags() {
        String sql = "select * from " + FTDDatabaseHelper.TABALENAME_SDKTAGS;
        ArrayList<String> datas = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // The list is created only after rawQuery succeeds, so a failing query makes the
            // method return null rather than an empty list.
            datas = new ArrayList<>();
            while (cursor.moveToNext()) {
                String tags = cursor.getString(cursor.getColumnIndex(FTDDatabaseHelper.FTDSDKTAGS_FIELD_TAGS));
                datas.add(tags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return datas;
    }

    /**
     * SELECT SP DATA
     */
    public synchronized String selectSpByKey(String key) {
        String value = null;
        Cursor cursor = null;
        try {
            db.execSQL(FTDDatabaseHelper.SP_DATA_CREATETABLE);
            // The lookup trims the key, whereas insertSpData and removeSpData use it exactly as
            // given.
            cursor = db.query(FTDDatabaseHelper.TABALENAME_SP_DATA, null,
                    FTDDatabaseHelper.FTDSDKSP_DATA_FIELD_KEY + "=?", new String[]{key.trim()},
                    null, null, null);//获取游标 传入值
            // Only the first matching row is read; with no match or on any exception the method
            // returns null.
            if (cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex(FTDDatabaseHelper.FTDSDKSP_DATA_FIELD_VALUE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * 获取事件表的所有数据，添加到集合里。
     *
     * @return 主要功能把数据库查询到的 事件数据查询返回
     */
    public synchronized ArrayList<FTDDBDataModel> selectData() {
        // Reads every row with no ORDER BY, so the list order is whatever SQLite returns.
        String sql = "select * from ftdsdkdata";
        ArrayList<FTDDBDataModel> datas = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String header = cursor.getString(cursor.getColumnIndex(FTDDatabaseHelper.FTDSDKDATA_FIELD_HEADER));//获取事件头部
                String body = cursor.getString(cursor.getColumnIndex(FTDDatabaseHelper.FTDSDKDATA_FIELD_BODY));//事件主体
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                FTDDBDataModel ddm = new FTDDBDataModel();
                //cursor历遍数据库，给model 添加数据
                ddm.setBody(body);
                ddm.setHeader(header);
                ddm.setId(id);
                datas.add(ddm);
                LogUtil.print("header:" + header + " body:" + body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return datas;
    }

    /**
     * 获取事件表的前limit条数据，添加到集合里。
     *
     * @param limit 限制 条数 int
     * @return ArrayList<FTDDBDataModel>
     */
    public synchronized ArrayList<FTDDBDataModel> selectDataLimit(int limit) {
        ArrayList<FTDDBDataModel> datas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The limit string "0," + limit means offset 0 and at most limit rows, so limit 50
            // yields up to the 50 rows with the lowest ids, and limit 0 yields none.
            cursor = db.query("ftdsdkdata", null, null,
                    null, null, null, "id ASC", "0," + limit);//按id升序取前limit条
            while (cursor.moveToNext()) {
                String header = cursor.getString(cursor.getColumnIndex("header"));//获取事件头部
                String body = cursor.getString(cursor.getColumnIndex("body"));//事件主体
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                FTDDBDataModel ddm = new FTDDBDataModel();
                //cursor历遍数据库，给model 添加数据
                ddm.setBody(body);
                ddm.setHeader(header);
                ddm.setId(id);
                datas.add(ddm);
                LogUtil.print("header:" + header + " body:" + body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return datas;
    }


    /**
     * 数据库缺失事件信息存储
     * 通过seq删除上报成功的事件数据
     */
    public synchronized void deleteEventDataByIdSaveTable(String id) {
        //参数:表名，条件，条件的值
        db.delete("peldevo_data_save", FTDDatabaseHelper.FTDSDKDATA_FIELD_SEQ + " = ?",
                new String[]{id});//条件，值
    }

    /**
     * 检测数据库缺失信息存储表
     * 通过id删除上报成功的事件数据
     */
    public synchronized void deleteEventDataById(int id) {
        //参数:表名，条件，条件的值
        db.delete("ftdsdkdata", "id = ?",
                new String[]{id + ""});
    }

    /**
     * 数据缺失丢失保存表中全部数据拷贝备份到数据库缺失信息存储
     */
    public synchronized void copySaveTableToMissTable() {
        // synchronized covers only scheduling: the method returns at once, and the transaction
        // below runs later on a pool thread without holding this object's lock.
        FtThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                db.beginTransaction();
                // The select supplies null for the first column of ftdsdkdata, then header and
                // body, so that table's columns must come in that order; the seq value is not
                // copied.
                try {
                    // 1、事件数据全部从保存表拷贝到检测表中
                    db.execSQL("insert into ftdsdkdata" +
                            " select null," + FTDDatabaseHelper.FTDSDKDATA_FIELD_HEADER + "," + FTDDatabaseHelper.FTDSDKDATA_FIELD_BODY +
                            " from peldevo_data_save");

                    // 2、删除保存表全部数据
                    db.execSQL("delete from peldevo_data_save");

                    // Marking success only after both statements means the copy and the delete are
                    // kept together or rolled back together.
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        });
    }

    /**
     * 获取tableName表的总数据 select count(id) from ftdsdkdata
     * @param tableName "ftdsdkdata" or "peldevo_data_save"
     */
    public long getPeldeVoDataTableCount(String tableName) {
        Cursor cursor = null;
        long count = 0;
        String countSql;
        try {
            // Any other table name returns 0 without running a query.
            if ("ftdsdkdata".equals(tableName)) {
                // count(id) counts only rows with a non-null id, while count(*) below counts every
                // row.
                countSql = "select count(id) from ftdsdkdata";
            } else if ("peldevo_data_save".equals(tableName)) {
                countSql = "select count(*) from peldevo_data_save";
            } else {
                return 0;
            }

            cursor = db.rawQuery(countSql, null);
            // A count query always returns exactly one row, so moveToFirst followed by getLong(0)
            // reads the total, which is 0 for an empty table.
            cursor.moveToFirst();
            count = cursor.getLong(0);

            LogUtil.print(" <sendPeldeVoDataTableCount> tableName:" + tableName + " count:" + count);
        } catch (SQLException e) {
            // Only SQLException is caught here; the count then stays 0, and any other exception
            // reaches the caller.
            Log.e(LogUtil.TAG, "<sendPeldeVoDataTableCount> exception:" + e.getMessage());
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
}

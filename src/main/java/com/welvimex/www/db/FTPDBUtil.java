/*
 * A singleton over one writable SQLite database, opened when first requested. Each row keeps the
 * lookup columns beside the whole order as Gson JSON, and every select decodes that JSON back into
 * PaymentModel in insertion order. A status update rewrites both the column and the JSON, so later
 * reads see the new status.
 */
package com.welvimex.www.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.welvimex.www.WELVIMEX;
import com.welvimex.www.logical.PaymentModel;
import com.welvimex.www.utils.LogUtil;

import java.util.ArrayList;

/**
 * The local orders (table ftp_order): id is the order server's order id, order_id the channel's; the
 * whole order is kept as JSON beside the columns it is looked up by. Public methods are synchronized.
 */
public class FTPDBUtil {
    private static final String TABLE = "ftp_order";
    private static FTPDBUtil instance;
    private final SQLiteDatabase db;
    private final Gson gson = new Gson();

    private FTPDBUtil(Context context) {
        // getWritableDatabase opens the database, creating it on first run, inside the
        // constructor, so the first getInstance does disk work on the calling thread.
        db = new SQLiteOpenHelper(context, "FTP_DB", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id TEXT, order_id TEXT, product_id TEXT, user_id TEXT,"
                        + " status TEXT, model TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static synchronized FTPDBUtil getInstance() {
        if (instance == null) {
            // WELVIMEX.getAppContext must already be set at the first call.
            instance = new FTPDBUtil(WELVIMEX.getAppContext().getApplicationContext());
        }
        return instance;
    }

    public synchronized void insertOrder(PaymentModel model) {
        ContentValues values = new ContentValues();
        values.put("id", model.getId());
        values.put("order_id", model.getOrderID());
        values.put("product_id", model.getProductID());
        values.put("user_id", model.getUserID());
        values.put("status", model.getStatus());
        values.put("model", gson.toJson(model));
        // Nothing makes id unique, so inserting the same order twice keeps two rows and selects
        // return both.
        db.insert(TABLE, null, values);
    }

    public synchronized PaymentModel selectOrderByOtherOrderId(String orderId) {
        ArrayList<PaymentModel> list = select("order_id = ?", orderId);
        // The earliest inserted match, by rowid, or null when there is none.
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized ArrayList<PaymentModel> selectOrderByProductId(String productId) {
        return select("product_id = ?", productId);
    }

    public synchronized ArrayList<PaymentModel> selectOrderByUserId(String userId) {
        // A null user id matches rows whose user_id is "", not rows stored with a NULL user_id,
        // since NULL never equals "" in SQL.
        return select("user_id = ?", userId == null ? "" : userId);
    }

    public synchronized void updateOrderByPOrderId(String id, String status) {
        for (PaymentModel model : select("id = ?", id)) {
            model.setStatus(status);
            ContentValues values = new ContentValues();
            values.put("status", status);
            values.put("model", gson.toJson(model));
            // Column and JSON change together, so a later select returns the new status.
            db.update(TABLE, values, "id = ?", new String[]{id});
        }
    }

    public synchronized void deletePOrderById(String id) {
        // Deletes by the order server's id, while deleteOtherOrderById deletes by the channel's.
        db.delete(TABLE, "id = ?", new String[]{id});
    }

    public synchronized void deleteOtherOrderById(String orderId) {
        db.delete(TABLE, "order_id = ?", new String[]{orderId});
    }

    private ArrayList<PaymentModel> select(String where, String arg) {
        ArrayList<PaymentModel> list = new ArrayList<>();
        // Sorting by rowid gives insertion order, and a failure partway logs and returns the rows
        // read before it.
        try (Cursor cursor = db.query(TABLE, new String[]{"model"}, where, new String[]{arg}, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(0), PaymentModel.class));
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return list;
    }
}

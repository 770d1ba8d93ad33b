/*
 * Reads and updates rows of the local orders table through the shared GameDB helper: one query
 * lists unclosed orders, one marks an order closed with its outcome, one looks up an order's item
 * name. Each read closes its cursor in a finally block, so a failed query or row read does not
 * leave it open.
 */
package com.minelor.spartanwar.utils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minelor.spartanwar.utils.store.OrderInfo;
import com.minelor.spartanwar.utils.system.DebugUtil;

import java.util.ArrayList;

/**
 * Queries on the orders table of GameDB:
 * orders(order_id TEXT PRIMARY KEY, item_name TEXT, closed INTEGER NOT NULL DEFAULT 0,
 * succeeded INTEGER NOT NULL DEFAULT 0).
 */
public class DBUtils {

    private static final String TAG = "DBUtils";
    /**
     * DEBUG is false, so the row-count log in closeOrder is dropped.
     */
    private static final boolean DEBUG = false;

    private static final String TABLE_ORDERS = "orders";
    private static final String COLUMN_ORDER_ID = "order_id";
    private static final String COLUMN_ITEM_NAME = "item_name";
    private static final String COLUMN_CLOSED = "closed";
    private static final String COLUMN_SUCCEEDED = "succeeded";

    /**
     * Orders not closed yet, in the order they were inserted.
     */
    public static ArrayList<OrderInfo> getAllUserUnclosedOrder() {
        ArrayList<OrderInfo> orders = new ArrayList<OrderInfo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = GameDB.sharedDB().getReadableDatabase();
            // Columns come back in projection order, so index 0 is order_id and index 1 is
            // item_name below.
            cursor = db.query(TABLE_ORDERS, new String[] { COLUMN_ORDER_ID, COLUMN_ITEM_NAME },
                    COLUMN_CLOSED + " = ?", new String[] { "0" }, null, null, "rowid");
            while (cursor.moveToNext()) {
                orders.add(new OrderInfo(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orders;
    }

    public static void closeOrder(String orderId, boolean succeeded) {
        SQLiteDatabase db = GameDB.sharedDB().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_CLOSED, 1);
        values.put(COLUMN_SUCCEEDED, succeeded ? 1 : 0);
        // order_id is the primary key, so at most one row changes; an unknown id changes none and
        // raises no error. Closing an order again overwrites its succeeded value.
        int rows = db.update(TABLE_ORDERS, values, COLUMN_ORDER_ID + " = ?", new String[] { orderId });
        if (DEBUG) {
            DebugUtil.LogDebug(TAG, String.format("closeOrder %s, succeeded: %b, rows: %d", orderId, succeeded, rows));
        }
    }

    /**
     * The item name of the order, or null when there is no such order.
     */
    public static String getOrderItemName(String orderId) {
        String itemName = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = GameDB.sharedDB().getReadableDatabase();
            cursor = db.query(TABLE_ORDERS, new String[] { COLUMN_ITEM_NAME },
                    COLUMN_ORDER_ID + " = ?", new String[] { orderId }, null, null, null);
            // moveToFirst is false when no row matches; a stored NULL item_name also yields null,
            // so callers can't tell the two apart.
            if (cursor.moveToFirst()) {
                itemName = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return itemName;
    }
}

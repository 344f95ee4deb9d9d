/*
 * Keeps downloaded inspection equipment in a local SQLite database, "housekeeper.db" at version 1,
 * with one table keyed by equID. save writes a batch of entities inside one transaction and
 * replaces any row that has the same equID. queryByID reads one row back into a new entity. Both
 * use the same helper, which creates the table the first time the database is opened. COLUMNS
 * fixes the column order: save pairs it with entity fields, and queryByID reads cursor columns by
 * that index.
 */
package com.dornemex.re.housekeeper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dornemex.re.housekeeper.improve.app.KingdeeApp;
import com.dornemex.re.housekeeper.model.InspectEquipmentEntity;

import java.util.List;

/**
 * 本地保存下载的巡检设备（表 inspect_equipment，以 equID 为主键），设备详情按 ID 查询
 */
public class InspectEquipmentDao {
    private static final String TABLE = "inspect_equipment";
    /**
     * Order matters: save pairs this array with its values array index by index, and queryByID
     * reads cursor columns 0 to 6 in this same order.
     */
    private static final String[] COLUMNS = {"equID", "equName", "installAddress", "level", "factoryTime",
            "installDate", "customer"};
    private final SQLiteOpenHelper mHelper;

    public InspectEquipmentDao() {
        // Takes the Context from KingdeeApp.getContext, so KingdeeApp.init must have run before
        // this constructor is used.
        this(KingdeeApp.getContext());
    }

    public InspectEquipmentDao(Context context) {
        mHelper = new SQLiteOpenHelper(context, "housekeeper.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (equID TEXT PRIMARY KEY, equName TEXT, installAddress TEXT,"
                        + " level TEXT, factoryTime TEXT, installDate TEXT, customer TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** 保存（已有同 ID 的设备则覆盖） */
    public void save(List<InspectEquipmentEntity> entities) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // All rows commit together; if any insert throws, endTransaction runs without
        // setTransactionSuccessful and the whole batch is rolled back.
        db.beginTransaction();
        try {
            for (InspectEquipmentEntity entity : entities) {
                String[] values = {entity.equID, entity.equName, entity.installAddress, entity.level,
                        entity.factoryTime, entity.installDate, entity.customer};
                ContentValues row = new ContentValues();
                for (int i = 0; i < COLUMNS.length; i++) {
                    row.put(COLUMNS[i], values[i]);
                }
                // CONFLICT_REPLACE makes an existing equID row give way to the new one, so saving
                // the same list twice still leaves one row per ID.
                db.insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** 按设备 ID 查询，没有时返回 null */
    public InspectEquipmentEntity queryByID(String equID) {
        // try-with-resources closes the cursor on every return path; equID is bound as a selection
        // argument rather than pasted into the SQL.
        try (Cursor cursor = mHelper.getReadableDatabase().query(TABLE, COLUMNS, "equID = ?",
                new String[]{equID}, null, null, null)) {
            // No matching row returns null; equID is the primary key, so at most one row can
            // match.
            if (!cursor.moveToFirst()) {
                return null;
            }
            InspectEquipmentEntity entity = new InspectEquipmentEntity();
            entity.equID = cursor.getString(0);
            entity.equName = cursor.getString(1);
            entity.installAddress = cursor.getString(2);
            entity.level = cursor.getString(3);
            entity.factoryTime = cursor.getString(4);
            entity.installDate = cursor.getString(5);
            entity.customer = cursor.getString(6);
            return entity;
        }
    }
}

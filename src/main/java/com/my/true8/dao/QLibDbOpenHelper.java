/*
 * Creates the question-bank database with two identically shaped tables and fills both from the
 * truth and dare raw resources when the database is first created. Any version change drops both
 * tables and rebuilds them, so stored rows are replaced by the raw data again.
 */
package com.my.true8.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.my.true8.R;

/**
 * 题库数据库: trueQa (本地题库) 与 trueQaOnline (在线题库), 创建时从 raw 文件填充
 */
public class QLibDbOpenHelper extends SQLiteOpenHelper {
    /**
     * Both onCreate and onUpgrade loop over this array, so a table added here is created and
     * dropped in both places.
     */
    private static final String[] TABLES = {"trueQa", "trueQaOnline"};
    private final Context context;

    public QLibDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, content TEXT, type INTEGER)");
        }
        //1 真心话, 2 大冒险
        TruthDao.insert(db, TruthDao.getRawData(context, "1", R.raw.truth));
        TruthDao.insert(db, TruthDao.getRawData(context, "2", R.raw.dare));
        TruthDao.insertOnline(db, TruthDao.getRawDataOnLine(context, "1", R.raw.truth));
        TruthDao.insertOnline(db, TruthDao.getRawDataOnLine(context, "2", R.raw.dare));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            // IF EXISTS keeps the drop from failing when a table was never created.
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}

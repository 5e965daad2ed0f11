/*
 * Stores question lists in two tables, trueQa and trueQaOnline, of the "truth" database that
 * QLibDbOpenHelper opens, and returns a random question of a given type from either table. insert
 * and insertOnlineDb replace a whole table: they delete every row, then insert the new list in one
 * transaction. select and selectOnlineDb read the rows of one type in _id order and close the
 * database afterwards; the getRadom methods pick one of those rows at random. getRawData and
 * getRawDataOnLine turn a raw text resource into a list with one question per line, and the static
 * insert helpers write such a list into a database the caller already holds.
 */
package com.my.true8.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.my.true8.model.QuestionData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TruthDao {
    private QLibDbOpenHelper dbOpenHelper = null;
    private static TruthDao truthDao = null;

    private TruthDao(Context context) {
        if (dbOpenHelper == null) {
            dbOpenHelper = new QLibDbOpenHelper(context, "truth", null, 2);
        }
    }

    /**
     * The helper is built once, at version 2, from the first context passed in; later calls ignore
     * their context argument.
     */
    public static TruthDao getInstance(Context context) {
        if (truthDao == null) {
            truthDao = new TruthDao(context);
        }
        return truthDao;
    }

    public void insert(List<QuestionData> datas) throws SQLException {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        String clearTable = "DELETE FROM " + "trueQa";
        // The delete runs before beginTransaction, so it commits on its own; if an insert then
        // fails, the table is left empty.
        db.execSQL(clearTable);
        db.beginTransaction();
        try {
            for (int i = 0; i < datas.size(); i++) {

                String strSql = "INSERT INTO " + "trueQa" + " (" + "id" + "," +
                        "content" + "," + "type" + ")" + " VALUES ("
                        + datas.get(i).getId() + "," + datas.get(i).getContent().trim()
                        .replace("？", "") + "," + datas.get(i).getType() + ")";
                // Bound ? parameters carry id, content and type, so the content needs no quoting
                // or escaping.
                strSql = "INSERT INTO " + "trueQa" + " (" + "id" + "," +
                        "content" + "," + "type" + ")" + " VALUES (?,?,?)";
                db.execSQL(strSql, new Object[]{datas.get(i).getId(), datas.get(i).getContent(),
                        datas.get(i).getType()});
            }
            db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; an exception
            // partway through the list rolls back every insert of this call.
            db.endTransaction();
        }
    }

    public void insertOnlineDb(List<QuestionData> datas) throws SQLException {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        String clearTable = "DELETE FROM " + "trueQaOnline";
        db.execSQL(clearTable);
        db.beginTransaction();
        try {
            for (int i = 0; i < datas.size(); i++) {
                String strSql = "INSERT INTO " + "trueQaOnline" + " (" + "id" + "," +
                        "content" + "," + "type" + ")" + " VALUES (?,?,?)";
                db.execSQL(strSql, new Object[]{datas.get(i).getId(), datas.get(i).getContent(),
                        datas.get(i).getType()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<QuestionData> selectOnlineDb(String type) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // type is joined straight into the SQL, so it must be a literal the column can be compared
        // with; for example "1" gives "where type =1".
        Cursor mCursor = db.rawQuery(
                "select * from " + "trueQaOnline" + " where " + "type" + " =" + type + " order by _id",
                null);
        List<QuestionData> list = new ArrayList<>();
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                String id = mCursor.getString(mCursor.getColumnIndex("id"));
                String content = mCursor.getString(mCursor.getColumnIndex(
                        "content"));
                QuestionData data = new QuestionData();
                data.setId(id);
                data.setContent(content);
                // Only rows of the requested type are returned, so the argument is copied onto
                // each item instead of being read from the cursor.
                data.setType(type);
                list.add(data);
            }
        }
        mCursor.close();
        // The database is closed after each select; the next getReadableDatabase or
        // getWritableDatabase call opens it again.
        db.close();
        return list;
    }

    public QuestionData getRadomQuestionOnline(String type) {
        List<QuestionData> list = selectOnlineDb(type);
        // A type with no rows has no question to give.
        if (list.isEmpty()) {
            return null;
        }
        Random random = new Random();
        // nextInt(n) returns 0 to n-1, so 5 rows give an index from 0 to 4; the empty check above
        // keeps n from being 0, which nextInt rejects.
        int index = random.nextInt(list.size());
        return list.get(index);
    }


    public List<QuestionData> select(String type) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor mCursor = db.rawQuery(
                "select * from " + "trueQa" + " where " + "type" + " =" + type + " order by _id",
                null);
        List<QuestionData> list = new ArrayList<>();
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                String id = mCursor.getString(mCursor.getColumnIndex("id"));
                String content = mCursor.getString(mCursor.getColumnIndex(
                        "content"));
                QuestionData data = new QuestionData();
                data.setId(id);
                data.setContent(content);
                data.setType(type);
                list.add(data);
            }
        }
        mCursor.close();
        db.close();
        return list;
    }

    public QuestionData getRadomQuestion(String type) {
        List<QuestionData> list = select(type);
        if (list.isEmpty()) {
            return null;
        }
        Random random = new Random();
        //返回一个随机的
        int index = random.nextInt(list.size());
        return list.get(index);
    }

    /**
     * Leaves id unset so SQLite assigns _id; it uses the caller's database with no transaction of
     * its own, and db.insert returns -1 instead of throwing when a row fails.
     */
    public static void insert(SQLiteDatabase db, List<QuestionData> datas) {
        for (int i = 0; i < datas.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("content", datas.get(i).getContent());
            values.put("type", datas.get(i).getType());
            db.insert("trueQa", null, values);
        }
    }

    /**
     * Works like the static insert above, but writes into trueQaOnline.
     */
    public static void insertOnline(SQLiteDatabase db, List<QuestionData> datas) {
        for (int i = 0; i < datas.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("content", datas.get(i).getContent());
            values.put("type", datas.get(i).getType());
            db.insert("trueQaOnline", null, values);
        }
    }


    //获取raw文件里面的问题
    public static List<QuestionData> getRawData(Context context, String type, int resIds) {
        // Each line, including blank ones, becomes one item with the given type and no id; on a
        // read error, the lines read so far are returned.
        List<QuestionData> datas = new ArrayList<>();
        InputStream inputStream = context.getResources().openRawResource(resIds);
        try {
            // The reader wraps inputStream, so closing the stream in finally releases the
            // resource.
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                QuestionData questionData = new QuestionData();
                questionData.setType(type);
                questionData.setContent(line);
                datas.add(questionData);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return datas;
    }

    //获取raw文件里面的问题
    public static List<QuestionData> getRawDataOnLine(Context context, String type, int resIds) {
        // Reads the resource the same way as getRawData: one item per line, tagged with the given
        // type.
        List<QuestionData> datas = new ArrayList<>();
        InputStream inputStream = context.getResources().openRawResource(resIds);
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                QuestionData questionData = new QuestionData();
                questionData.setType(type);
                questionData.setContent(line);
                datas.add(questionData);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return datas;
    }
}

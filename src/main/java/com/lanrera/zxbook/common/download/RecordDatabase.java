/*
 * Persists download records in an SQLite table with one row per URL, implementing RecordStore for
 * DownloadManager. Each operation opens the database, does its work and calls close in a finally
 * block. An open counter makes close shut the helper only when the count falls back to zero. The
 * list of parts is flattened into one text column and parsed back on load.
 */
package com.lanrera.zxbook.common.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 保存下载记录
 */
public class RecordDatabase extends SQLiteOpenHelper implements RecordStore {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases; version 2 matches
     * the mobile column that onUpgrade adds.
     */
    private static final int VERSION = 2;
    private static final String DB_NAME = "Downloader";
    private static final String TABLE_NAME = "records";
    private static final String COL_URL = "url";
    private static final String COL_SIZE = "size";
    private static final String COL_THREADS = "threads";
    private static final String COL_PATH = "path";
    private static final String COL_PARTS = "parts";//分段
    private static final String COL_STATUS = "status";
    private static final String COL_MOBILE = "mobile";//允许使用非wifi网络

    /**
     * Counts opens minus closes across threads. Example: two saveRecord calls overlap and the
     * count goes to 1, then 2; the first close drops it to 1 and only logs, the second drops it to
     * 0 and closes the helper.
     */
    private AtomicInteger openCount = new AtomicInteger();

    RecordDatabase(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are declared without types, which SQLite accepts; url as primary key allows one
        // row per URL, matching the update-then-insert in saveRecord.
        db.execSQL(String.format("create table if not exists %s (%s primary key,  %s, %s, %s, %s, %s, %s);",
                TABLE_NAME,
                COL_URL,
                COL_PATH,
                COL_SIZE,
                COL_THREADS,
                COL_PARTS,
                COL_STATUS,
                COL_MOBILE));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 2 adds the mobile-data flag; rows saved before it load as false.
        if (oldVersion < 2) {
            db.execSQL(String.format("alter table %s add column %s;", TABLE_NAME, COL_MOBILE));
        }
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // Every open raises the counter, and each method here pairs it with close() in finally, so
        // the count stays balanced even if opening throws after the increment.
        openCount.incrementAndGet();
        return super.getWritableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        openCount.incrementAndGet();
        return super.getReadableDatabase();
    }

    @Override
    public synchronized void close() {
        // The helper closes only when the count returns to zero; otherwise another caller still
        // has the database open.
        int count = openCount.decrementAndGet();
        if (count == 0) {
            super.close();
        } else {
            Logger.debug("close: count = " + count);
        }
    }

    @Override
    public void saveRecord(DownloadRecord record) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COL_URL, record.getUrl());
            values.put(COL_PATH, record.getPath());
            values.put(COL_SIZE, Long.valueOf(record.getSize()));
            values.put(COL_THREADS, Integer.valueOf(record.getThreadCount()));
            values.put(COL_PARTS, serializeParts(record.getParts()));
            values.put(COL_STATUS, Integer.valueOf(record.getStatus()));
            values.put(COL_MOBILE, Integer.valueOf(record.isMobileEnabled() ? 1 : 0));
            // Updates first and inserts only when no row matched, so the record is written whether
            // or not its URL was saved before.
            int rows = db.update(TABLE_NAME, values, COL_URL + " = ?", new String[]{String.valueOf(record.getUrl())});
            if (rows <= 0) {
                long id = db.insert(TABLE_NAME, null, values);
                Logger.debug("insert: id = " + id);
            }
        } finally {
            close();
        }
    }

    @Override
    public List<DownloadRecord> loadRecords() {
        Cursor cursor = null;
        List<DownloadRecord> records;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // Reads all columns of all rows, in no specified order.
            cursor = db.query(TABLE_NAME, null, null, null, null, null, null);

            if (!cursor.moveToFirst()) {
                // An empty table yields null rather than an empty list; the finally block still
                // closes the cursor and the database.
                return null;
            }
            records = new ArrayList<>();
            do {
                DownloadRecord record = new DownloadRecord();
                record.setUrl(cursor.getString(cursor.getColumnIndex(COL_URL)));
                record.setPath(cursor.getString(cursor.getColumnIndex(COL_PATH)));
                record.setSize(cursor.getLong(cursor.getColumnIndex(COL_SIZE)));
                record.setThreadCount(cursor.getInt(cursor.getColumnIndex(COL_THREADS)));
                record.setParts(parseParts(cursor.getString(cursor.getColumnIndex(COL_PARTS))));
                record.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
                record.setMobileEnabled(cursor.getInt(cursor.getColumnIndex(COL_MOBILE)) == 1);
                records.add(record);
            } while (cursor.moveToNext());
        } finally {
            FileUtils.closeQuietly(cursor);
            close();
        }
        return records;
    }

    @Override
    public int deleteRecord(DownloadRecord record) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Returns the number of rows deleted: 0 when the URL had no row, otherwise 1, since
            // url is the primary key.
            return db.delete(TABLE_NAME, COL_URL + "=?", new String[]{String.valueOf(record.getUrl())});
        } finally {
            close();
        }
    }

    /**
     * Parts become start,end,progress,error joined by semicolons. Example: parts (0, 99, 50, 0)
     * and (100, 199, 120, 0) give "0,99,50,0;100,199,120,0". A null or empty list gives an empty
     * string.
     */
    private String serializeParts(List<DownloadRecord.DownloadPart> parts) {

        StringBuilder builder = new StringBuilder();
        if (parts == null) {
            return builder.toString();
        }
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                builder.append(";");
            }
            DownloadRecord.DownloadPart part = parts.get(i);
            builder.append(part.getStart());
            builder.append(",");
            builder.append(part.getEnd());
            builder.append(",");
            builder.append(part.getProgress());
            builder.append(",");
            builder.append(part.getError());
        }
        return builder.toString();
    }

    private List<DownloadRecord.DownloadPart> parseParts(String parts) {
        // Inverse of serializeParts; an empty string, including one written for an empty list,
        // comes back as null. Each item must hold four numbers, or parsing throws
        // NumberFormatException or ArrayIndexOutOfBoundsException.
        if (TextUtils.isEmpty(parts)) {
            return null;
        }
        String[] items = parts.split(";");
        List<DownloadRecord.DownloadPart> list = new ArrayList<>(items.length);
        for (String item : items) {
            String[] params = item.split(",");
            DownloadRecord.DownloadPart part = new DownloadRecord.DownloadPart();
            part.setStart(Long.parseLong(params[0]));
            part.setEnd(Long.parseLong(params[1]));
            part.setProgress(Long.parseLong(params[2]));
            part.setError(Integer.parseInt(params[3]));
            list.add(part);
        }
        return list;
    }
}

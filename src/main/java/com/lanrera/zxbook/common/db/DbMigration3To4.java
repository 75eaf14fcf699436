/*
 * Adds the columns that schema version 4 expects to a database still at version 3, using one ALTER
 * TABLE statement at a time. Each statement is logged through Logger before it runs. The (3, 4)
 * pair handed to the Room Migration base class marks this as the step from version 3 to version 4.
 */
package com.lanrera.zxbook.common.db;

import android.support.annotation.NonNull;

import com.lanrera.zxbook.common.log.Logger;

/**
 * DB 版本 V3 升级到 V4的迁移操作
 */
public class DbMigration3To4 extends android.arch.persistence.room.migration.Migration {

    DbMigration3To4() {
        super(3, 4);
    }

    /**
     * - book_shelf_record 增加字段：finished、author、lastChapterIndex、lastChapterUpdateTime、
     * lastChapterName
     * - read_history 增加字段：uid
     * - read_time 增加字段：uid
     */
    @Override
    public synchronized void migrate(@NonNull android.arch.persistence.db.SupportSQLiteDatabase database) {
        // One variable is reused for every statement, so the text that is logged is always the
        // text that is executed.
        String sql;

        // SQLite needs a non-null DEFAULT when it adds a NOT NULL column, so rows that already
        // exist get uid -1 here and in read_time.
        sql = "ALTER TABLE read_history ADD COLUMN uid INTEGER DEFAULT -1 NOT NULL";
        Logger.debug("Migration_3_4: sql = " + sql);
        database.execSQL(sql);

        sql = "ALTER TABLE read_time ADD COLUMN uid INTEGER DEFAULT -1 NOT NULL";
        Logger.debug("Migration_3_4: sql = " + sql);
        database.execSQL(sql);

        sql = "ALTER TABLE book_shelf_record ADD COLUMN finished INTEGER DEFAULT 0 NOT NULL";
        Logger.debug("Migration_3_4: sql = " + sql);
        database.execSQL(sql);

        // Unlike the integer columns, author and lastChapterName may hold null, and existing rows
        // start with an empty string.
        sql = "ALTER TABLE book_shelf_record ADD COLUMN author TEXT DEFAULT ''";
        Logger.debug("Migration_3_4: sql = " + sql);
        database.execSQL(sql);

        sql = "ALTER TABLE book_shelf_record ADD COLUMN lastChapterIndex INTEGER DEFAULT 0 NOT NULL";
        Logger.debug("Migration_3_4: sql = " + sql);
        database.execSQL(sql);

        sql = "ALTER TABLE book_shelf_record ADD COLUMN lastChapterUpdateTime INTEGER DEFAULT 0 NOT NULL";
        Logger.debug("Migration_3_4: sql = " + sql);
        database.execSQL(sql);

        sql = "ALTER TABLE book_shelf_record ADD COLUMN lastChapterName TEXT DEFAULT ''";
        Logger.debug("Migration_3_4: sql = " + sql);
        database.execSQL(sql);
    }

}

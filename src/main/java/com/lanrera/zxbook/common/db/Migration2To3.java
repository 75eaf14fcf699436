/*
 * Upgrades version 2 to 3: adds a nullable chapterName column to reading_record, which leaves NULL
 * in existing rows, and creates total_read_time.
 */
package com.lanrera.zxbook.common.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

import com.lanrera.zxbook.common.log.Logger;

public class Migration2To3 extends Migration {
    Migration2To3() {
        super(2, 3);
    }

    @Override
    public synchronized void migrate(@NonNull SupportSQLiteDatabase database) {
        String sql = "ALTER TABLE reading_record ADD COLUMN chapterName TEXT";
        Logger.debug("Migration_2_3: sql = " + sql);
        database.execSQL(sql);
        // IF NOT EXISTS lets this step succeed even when total_read_time is already present.
        sql = "CREATE TABLE IF NOT EXISTS `total_read_time` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `day` TEXT, `totalTime` INTEGER NOT NULL)";
        Logger.debug("Migration_2_3: sql = " + sql);
        database.execSQL(sql);
    }
}

/*
 * Upgrades the database from version 1 to 2 by dropping read_history and creating it again, so
 * every history row stored before the upgrade is lost.
 */
package com.lanrera.zxbook.common.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

import com.lanrera.zxbook.common.log.Logger;

public class Migration1To2 extends Migration {
    Migration1To2() {
        super(1, 2);
    }

    @Override
    public synchronized void migrate(@NonNull SupportSQLiteDatabase database) {
        String sql = "DROP TABLE IF EXISTS read_history";
        Logger.debug("Migration_1_2: sql = " + sql);
        // Each statement is logged before it runs, so a failing statement is the last one in the
        // log.
        database.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS `read_history` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` INTEGER NOT NULL, `chapter` TEXT, `entryTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL)";
        Logger.debug("Migration_1_2: sql = " + sql);
        database.execSQL(sql);
    }
}

/*
 * Holds the app's single Room database and its four data-access objects. getInstance builds it on
 * the first call from the application context with the version upgrades registered, and every
 * later call returns that same object.
 */
package com.lanrera.zxbook.common.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.support.annotation.WorkerThread;

import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.reader.record.ReadingRecordDao;
import com.lanrera.zxbook.reader.stats.ReadStatsDao;
import com.lanrera.zxbook.user.account.UserStore;
import com.lanrera.zxbook.user.shelf.BookShelfRecordDao;

public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    @WorkerThread
    public static synchronized AppDatabase getInstance() {
        if (null == instance) {
            // build() does not open the file; the schema is created or upgraded through these
            // migrations only when a DAO first touches the database.
            instance = Room.databaseBuilder(AppContext.getContext(), AppDatabase.class, "zxbook.db")
                    .addMigrations(new Migration1To2())
                    .addMigrations(new Migration2To3())
                    .addMigrations(new DbMigration3To4())
                    .build();
        }
        return instance;
    }

    public abstract BookShelfRecordDao getBookShelfDao();

    public abstract UserStore getUserDao();

    public abstract ReadingRecordDao getReadingRecordDao();

    public abstract ReadStatsDao getReadStatsDao();
}

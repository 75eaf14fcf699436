/*
 * Writes a version 1 database by hand, under the file name the app uses: six tables and one shelf
 * row for book 7, owned by uid -1 with an empty path. The test then gets AppDatabase.getInstance
 * on a worker thread, so the app's own open-and-migrate path runs on that file. It checks that the
 * old row reads back with the migrated columns filled. It then checks that the shelf,
 * reading-record, read-time and user DAOs work on columns that the version 1 tables lack.
 */
package com.lanrera.zxbook.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.reader.record.ReadingRecord;
import com.lanrera.zxbook.reader.stats.ReadTime;
import com.lanrera.zxbook.user.shelf.BookShelfRecord;
import com.lanrera.zxbook.user.shelf.BookShelfRecordDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Executors;

/** A version 1 database on disk is opened as the app opens it: migrated to 4, validated, and used through the DAOs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {

    @Test
    public void oldDatabaseIsMigratedAndKeepsItsShelf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getDatabasePath puts the file in the app's databases directory, where AppDatabase must
        // find it by the same name.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("zxbook.db"), null);
        // Version 1 shelf table: it has no finished or author column, which the migration must
        // add.
        v1.execSQL("CREATE TABLE `book_shelf_record` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` INTEGER NOT NULL, `uid` INTEGER NOT NULL, `bookName` TEXT, `lastUpdateChapter` INTEGER NOT NULL, `path` TEXT NOT NULL, `image` TEXT, `bookType` INTEGER NOT NULL, `status` INTEGER NOT NULL, `addTime` INTEGER NOT NULL, `updateType` INTEGER NOT NULL)");
        v1.execSQL("CREATE TABLE `user` (`_id` INTEGER NOT NULL, `thirdPartyId` TEXT, `phone` TEXT, `status` INTEGER NOT NULL, `sex` INTEGER NOT NULL, `phoneRegion` TEXT, `nickname` TEXT, `icon` TEXT, `safePassword` TEXT, `createFrom` TEXT, `createIp` TEXT, `lmodifyIp` TEXT, `accessToken` TEXT, `refreshToken` TEXT, `lmodify` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        v1.execSQL("CREATE TABLE `purchase_record` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `chapterIds` TEXT, `wholePurchase` INTEGER NOT NULL)");
        v1.execSQL("CREATE TABLE `reading_record` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `path` TEXT NOT NULL, `chapterId` INTEGER NOT NULL, `paragraphIndex` INTEGER NOT NULL, `elementIndex` INTEGER NOT NULL, `charIndex` INTEGER NOT NULL, `latestChapterIdx` INTEGER NOT NULL)");
        v1.execSQL("CREATE TABLE `read_time` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `day` TEXT, `bookId` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL)");
        v1.execSQL("CREATE TABLE `read_history` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` INTEGER NOT NULL)");
        // uid -1 and path '' are the same keys that findRecord(-1, 7, "") uses below.
        v1.execSQL("INSERT INTO book_shelf_record (bookId, uid, bookName, lastUpdateChapter, path, bookType, status, addTime, updateType)"
                + " VALUES (7, -1, 'Old book', 3, '', 1, 0, 100, 0)");
        // Sets SQLite's user_version, the number Room reads to decide which migrations to run.
        // Here they start from 1.
        v1.setVersion(1);
        // Closed so that Room opens the file itself.
        v1.close();

        AppContext.setApplication(app);
        // The app reaches the database from worker threads only; Room refuses the main thread.
        Executors.newSingleThreadExecutor().submit(() -> {
            // get() blocks until the worker is done and rethrows any failed assertion, wrapped in
            // an ExecutionException, so the test fails with it.
            useMigratedDatabase();
            // Returning a value makes the lambda a Callable, which may throw.
            return null;
        }).get();
    }

    private void useMigratedDatabase() {
        AppDatabase db = AppDatabase.getInstance();
        BookShelfRecordDao shelf = db.getBookShelfDao();
        // The row inserted by raw SQL is found through the DAO query.
        BookShelfRecord old = shelf.findRecord(-1, 7, "");
        assertEquals("Old book", old.bookName);
        // The columns added by the migration read as false and "" for the old row.
        assertFalse(old.finished);
        assertEquals("", old.author);

        BookShelfRecord added = new BookShelfRecord();
        added.bookId = 8;
        added.uid = -1;
        added.path = "";
        added.bookName = "New book";
        shelf.insertRecord(added);
        List<BookShelfRecord> records = shelf.findRecordsByUid(-1);
        // Two rows: the migrated book 7 and the new book 8.
        assertEquals(2, records.size());
        // Deletes the entity just loaded, so it carries the row's _id.
        shelf.deleteRecord(shelf.findRecord(-1, 7, ""));
        assertNull(shelf.findRecord(-1, 7, ""));

        ReadingRecord reading = new ReadingRecord();
        reading.userId = -1;
        reading.bookId = 8;
        reading.path = "";
        reading.chapterId = 5;
        reading.chapterName = "Five";
        db.getReadingRecordDao().insert(reading);
        // chapterName is absent from the version 1 reading_record table, so this round trip needs
        // the migrated column.
        assertEquals("Five", db.getReadingRecordDao().findRecord(-1, 8, "").chapterName);

        ReadTime time = new ReadTime();
        time.uid = -1;
        time.bookId = 8;
        time.startTime = 1;
        time.endTime = 61;
        db.getReadStatsDao().insertReadTime(time);
        // The version 1 read_time table has no uid, so finding rows by uid -1 depends on the
        // migration.
        assertEquals(61, db.getReadStatsDao().findReadTimes(-1).get(0).endTime);
        // The user table comes through empty, and load() yields null.
        assertNull(db.getUserDao().load());
    }
}

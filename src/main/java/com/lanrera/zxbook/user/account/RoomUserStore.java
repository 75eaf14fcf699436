/*
 * Keeps a single User row in the SQLite `user` table through Room's RoomDatabase and its statement
 * adapters. save binds all sixteen columns into an INSERT OR REPLACE, remove deletes by `_id`
 * alone, and load reads whatever row an unordered SELECT with LIMIT 1 returns first. Each write
 * runs in its own transaction, so a failed insert or delete leaves the table as it was. load
 * returns null when the table is empty, which callers treat as "no user".
 */
package com.lanrera.zxbook.user.account;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

public class RoomUserStore implements UserStore {
    /**
     * Shared database that both adapters compile their statements against and that save and remove
     * use to open transactions.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfUser;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUser;

    public RoomUserStore(RoomDatabase __db) {
        this.__db = __db;
        // Bind positions must match the column list in createQuery: 1 is `_id`, 13 is accessToken
        // and 16 is createTime. Adding a column means changing this method, that query and the
        // User constructor call in load together.
        this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                stmt.bindLong(1, value.id);
                // Each String field is checked first, so a null value is stored as SQL NULL
                // through bindNull rather than passed to bindString.
                if (value.thirdPartyId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.thirdPartyId);
                }
                if (value.phone == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.phone);
                }
                // status and sex are ints, widened to long for bindLong; like id, lmodify and
                // createTime, they are bound without a null check.
                stmt.bindLong(4, value.status);
                stmt.bindLong(5, value.sex);
                if (value.phoneRegion == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.phoneRegion);
                }
                if (value.nickname == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.nickname);
                }
                if (value.icon == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.icon);
                }
                if (value.safePassword == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.safePassword);
                }
                if (value.createFrom == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.createFrom);
                }
                if (value.createIp == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.createIp);
                }
                if (value.lmodifyIp == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.lmodifyIp);
                }
                if (value.accessToken == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.accessToken);
                }
                if (value.refreshToken == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.refreshToken);
                }
                stmt.bindLong(15, value.lmodify);
                stmt.bindLong(16, value.createTime);
            }

            @Override
            public String createQuery() {
                // On a primary-key or uniqueness conflict, SQLite's OR REPLACE drops the clashing
                // row and inserts this one instead of failing. Saving the same user twice
                // therefore overwrites the row rather than throwing.
                return "INSERT OR REPLACE INTO `user`(`_id`,`thirdPartyId`,`phone`,`status`,`sex`,`phoneRegion`,`nickname`,`icon`,`safePassword`,`createFrom`,`createIp`,`lmodifyIp`,`accessToken`,`refreshToken`,`lmodify`,`createTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Deletion needs only the id. Every other field of the passed User is ignored, so a User
        // whose token has already been decrypted still deletes the right row.
        this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `user` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                stmt.bindLong(1, value.id);
            }
        };
    }

    @Override
    public void save(User user) {
        // If insert throws, setTransactionSuccessful is skipped, and endTransaction in the finally
        // block rolls the transaction back instead of committing it.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfUser.insert(user);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void remove(User user) {
        this.__db.beginTransaction();
        try {
            // handle binds the id and runs the DELETE. An id with no matching row simply deletes
            // nothing.
            this.__deletionAdapterOfUser.handle(user);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public User load() {
        User user;
        // The 0 is the number of bind arguments, since this query has no placeholders. Without
        // ORDER BY, SQLite decides which row comes first if more than one exists.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from user LIMIT 1", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Indices are looked up by column name, so the column order of SELECT * does not
            // matter. If any named column is missing, getColumnIndexOrThrow throws, and the catch
            // below still closes the cursor.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            int _cursorIndexOfThirdPartyId = _cursor.getColumnIndexOrThrow("thirdPartyId");
            int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
            int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
            int _cursorIndexOfPhoneRegion = _cursor.getColumnIndexOrThrow("phoneRegion");
            int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
            int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
            int _cursorIndexOfSafePassword = _cursor.getColumnIndexOrThrow("safePassword");
            int _cursorIndexOfCreateFrom = _cursor.getColumnIndexOrThrow("createFrom");
            int _cursorIndexOfCreateIp = _cursor.getColumnIndexOrThrow("createIp");
            int _cursorIndexOfLmodifyIp = _cursor.getColumnIndexOrThrow("lmodifyIp");
            int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("accessToken");
            int _cursorIndexOfRefreshToken = _cursor.getColumnIndexOrThrow("refreshToken");
            int _cursorIndexOfLmodify = _cursor.getColumnIndexOrThrow("lmodify");
            int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
            // moveToFirst returns false on an empty result, so with no stored user, load yields
            // null.
            if (_cursor.moveToFirst()) {
                // Arguments follow the same sixteen-column order as the insert binding, from `_id`
                // through createTime, and must match the order of the User constructor's
                // parameters.
                user = new User(_cursor.getLong(_cursorIndexOfId), _cursor.getString(_cursorIndexOfThirdPartyId), _cursor.getString(_cursorIndexOfPhone), _cursor.getInt(_cursorIndexOfStatus), _cursor.getInt(_cursorIndexOfSex), _cursor.getString(_cursorIndexOfPhoneRegion), _cursor.getString(_cursorIndexOfNickname), _cursor.getString(_cursorIndexOfIcon), _cursor.getString(_cursorIndexOfSafePassword), _cursor.getString(_cursorIndexOfCreateFrom), _cursor.getString(_cursorIndexOfCreateIp), _cursor.getString(_cursorIndexOfLmodifyIp), _cursor.getString(_cursorIndexOfAccessToken), _cursor.getString(_cursorIndexOfRefreshToken), _cursor.getLong(_cursorIndexOfLmodify), _cursor.getLong(_cursorIndexOfCreateTime));
            } else {
                user = null;
            }
            // Both the normal path and the catch path close the cursor and hand the query back
            // with release, so neither leaks when reading fails.
            _cursor.close();
            _statement.release();
            return user;
        } catch (Throwable th) {
            _cursor.close();
            _statement.release();
            // After cleanup, the original Throwable is rethrown unchanged, so callers see the real
            // failure.
            throw th;
        }
    }
}

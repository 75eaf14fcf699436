/*
 * Wraps the app database's user store so that accessToken is encrypted on save and decrypted on
 * load; every other field, and remove, passes straight through to the delegate.
 */
package com.lanrera.zxbook.user.account;

import com.lanrera.zxbook.common.db.AppDatabase;
import com.lanrera.zxbook.common.utils.CipherUtil;

public class EncryptedUserStore implements UserStore {
    private UserStore delegate = AppDatabase.getInstance().getUserDao();

    @Override
    public void save(User user) {
        // The encrypted token goes on a separate User object, so the caller's User keeps its plain
        // accessToken after saving.
        User encryptedUser = new User(user);
        encryptedUser.accessToken = CipherUtil.encrypt(user.accessToken);
        delegate.save(encryptedUser);
    }

    @Override
    public User load() {
        User dbUser = delegate.load();
        if (dbUser != null) {
            dbUser.accessToken = CipherUtil.decrypt(dbUser.accessToken);
        }
        return dbUser;
    }

    @Override
    public void remove(User user) {
        delegate.remove(user);
    }
}

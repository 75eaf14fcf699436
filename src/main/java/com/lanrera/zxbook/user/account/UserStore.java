/*
 * Persistence contract for the single stored User: save, load, remove.
 */
package com.lanrera.zxbook.user.account;

public interface UserStore {
    void save(User user);

    User load();

    void remove(User user);
}

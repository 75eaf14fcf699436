/*
 * Callback for user changes; it receives null when the stored user is removed on logout.
 */
package com.lanrera.zxbook.user.account;

public interface UserChangeListener {
    void onUserChanged(User user);
}

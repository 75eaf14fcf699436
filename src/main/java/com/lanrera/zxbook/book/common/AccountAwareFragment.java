/*
 * Keeps userId in step with the current user by listening to UserManager from initData until
 * onDestroyView.
 */
package com.lanrera.zxbook.book.common;

import com.lanrera.zxbook.common.arch.RecyclerListFragment;
import com.lanrera.zxbook.user.account.User;
import com.lanrera.zxbook.user.account.UserChangeListener;
import com.lanrera.zxbook.user.account.UserManager;

public class AccountAwareFragment extends RecyclerListFragment implements UserChangeListener {

    /**
     * Null until the first onUserChanged call; after that, -1 means no user.
     */
    protected Long userId;

    @Override
    public void initData() {
        UserManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener stops callbacks into a fragment whose view is gone.
        UserManager.getInstance().removeListener(this);
    }

    @Override
    public void onUserChanged(User user) {
        if (user != null) {
            this.userId = user.id;
        } else {
            this.userId = -1L;
        }
    }

}

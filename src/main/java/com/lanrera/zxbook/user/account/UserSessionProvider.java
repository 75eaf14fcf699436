/*
 * Supplies the network layer with session values on demand. Each call reads fresh from UserManager
 * or ReaderLikeManager, so values track the currently stored user and reader preference.
 */
package com.lanrera.zxbook.user.account;

import android.support.annotation.Nullable;

import com.lanrera.zxbook.common.network.NetworkConfig;
import com.lanrera.zxbook.launch.guide.ReaderLikeManager;

public class UserSessionProvider implements NetworkConfig {

    @Override
    public long getUid() {
        // Returns -1 when no user is stored.
        return UserManager.getInstance().getCurrentUserId();
    }

    @Nullable
    @Override
    public String getAccessToken() {
        User user = UserManager.getInstance().getCurrentUser();
        return user == null ? null : user.accessToken;
    }

    @Override
    public String getChannel() {
        return ReaderLikeManager.getInstance().getReaderLike().readerLike;
    }

    @Override
    public boolean refreshToken() {
        // Returns true only if a new access token was obtained and saved.
        return UserManager.getInstance().refreshAccessToken();
    }
}

/*
 * Process-wide singleton for the signed-in user. login fetches the profile from the server using
 * an access token, attaches the tokens, persists the user through EncryptedUserStore and then
 * posts the change to main-thread listeners. logout deletes the stored user and notifies listeners
 * with null, and refreshAccessToken swaps in a new access token obtained from the refresh token.
 * Nothing is cached in memory: every read goes to the store. Several methods synchronize on the
 * instance so that loading and saving the user do not interleave.
 */
package com.lanrera.zxbook.user.account;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.lanrera.zxbook.common.auth.AuthEntity;
import com.lanrera.zxbook.common.auth.AuthManager;
import com.lanrera.zxbook.common.auth.AuthType;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.launch.guide.ReaderLikeManager;

import java.util.HashSet;
import java.util.Set;

public class UserManager {

    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    private Set<UserChangeListener> listeners = new HashSet<>();
    private UserStore store = new EncryptedUserStore();
    private UserService userService = ApiClient.getInstance().create(UserService.class);
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private UserManager() {
    }

    @WorkerThread
    public synchronized User loginByType(@NonNull AuthType authType) throws Exception {
        AuthEntity authEntity = AuthManager.getInstance().login(authType);
        return login(authEntity);
    }

    @WorkerThread
    public User login(@NonNull AuthEntity authEntity) throws UserAuthException {
        // The access token is sent as a request header to identify the user whose profile is
        // returned.
        HttpResultBean<User> userApiResult = userService.loadUserInfo(authEntity.accessToken);
        // getValue can be null if the request failed, which is reported as UserAuthException.
        User user = userApiResult.getValue();
        if (user == null) {
            throw new UserAuthException();
        }
        // The token values stored come from authEntity, not from the server response.
        user.accessToken = authEntity.accessToken;
        // If this auth result carries no refresh token, the one already stored is kept so that
        // refreshAccessToken can still work. With no stored user either, refreshToken stays as the
        // response set it.
        if (authEntity.refreshToken != null) {
            user.refreshToken = authEntity.refreshToken;
        } else if (getCurrentUser() != null) {
            user.refreshToken = getCurrentUser().refreshToken;
        }
        getInstance().saveUser(user);
        // Notifying after the save means a listener that calls getCurrentUser sees the new user.
        notifyUserChanged(user);
        return user;
    }

    private void notifyUserChanged(final User user) {
        // Posting means listeners run on the main thread after login has returned, never on the
        // calling worker thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("onUserChanged: " + user);
                for (UserChangeListener listener : listeners) {
                    listener.onUserChanged(user);
                }
            }
        });
    }

    @MainThread
    public void addListener(@NonNull UserChangeListener listener) {
        listeners.add(listener);
    }

    @MainThread
    public void removeListener(@NonNull UserChangeListener listener) {
        listeners.remove(listener);
    }

    @WorkerThread
    public synchronized void logout() {
        // remove deletes by id, so the loaded (decrypted) user can be passed back as it is.
        User user = store.load();
        if (user != null) {
            store.remove(user);
            notifyUserChanged(null);
            // Listeners and the reader-like reset fire only when a user was actually stored;
            // otherwise only a warning is logged.
            ReaderLikeManager.getInstance().resetReaderLike();
        } else {
            Logger.warn("user is null");
        }
    }

    @Nullable
    @WorkerThread
    public synchronized User getCurrentUser() {
        return store.load();
    }

    @Nullable
    @WorkerThread
    private synchronized void saveUser(User user) {
        store.save(user);
    }

    @WorkerThread
    public synchronized boolean refreshAccessToken() {
        User user = getCurrentUser();
        if (user == null) {
            Logger.debug("UserManager", "user=null");
            return false;
        }
        // Only log whether a refresh token is present, never its value
        Logger.debug("refreshToken", user.refreshToken == null ? "null" : "***");
        // If no refresh token was ever stored, this passes null to refreshAuthToken.
        final AuthEntity authEntity = AuthManager.getInstance().refreshAuthToken(user.refreshToken);
        if (authEntity != null) {
            user.accessToken = authEntity.accessToken;
            // The loaded user carries a decrypted token; saving through the store encrypts it
            // again. The refresh token is left unchanged.
            store.save(user);
            return true;
        }
        return false;
    }

    @WorkerThread
    public long getCurrentUserId() {
        User user = store.load();
        // -1 stands for "no stored user" to callers such as the network session provider.
        return user != null ? user.id : -1L;
    }

    @WorkerThread
    public boolean isLoggedIn() {
        User user = getCurrentUser();
        // A stored user whose id is -1 also counts as logged out.
        return user != null && user.id != -1L;
    }
}

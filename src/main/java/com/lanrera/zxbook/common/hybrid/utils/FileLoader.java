package com.lanrera.zxbook.common.hybrid.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrera.zxbook.common.download.DownloadListener;
import com.lanrera.zxbook.common.download.DownloadManager;
import com.lanrera.zxbook.common.hybrid.meizu.api.DownloadUrlBuilder;
import com.lanrera.zxbook.common.utils.PackageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Downloads files and apps for hybrid pages through the app's DownloadManager. Each load is keyed
 * by its file name (or, for an app, its package name); a finished file is renamed to that name in
 * the download directory, and a finished app is handed to the installer. Listeners get the whole
 * state map on the main thread after every change.
 */
public class FileLoader {
    /**
     * Created once, under the class lock in getInstance.
     */
    private static FileLoader instance;

    private final Context context;
    /**
     * Bound to the main looper, so UpdateListeners always run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DownloadManager downloadManager;
    private final Map<String, LoadState> loadStates = new HashMap<>();
    /**
     * Name to url. findName looks a url up by value, so if two names share a url, callbacks reach
     * only the first name the map yields.
     */
    private final Map<String, String> urls = new HashMap<>();
    /**
     * Never shrinks: a url keeps the Listener, and its install flag, from its first load.
     */
    private final Set<String> listenedUrls = new HashSet<>();
    private final Set<UpdateListener> listeners = new HashSet<>();

    public interface UpdateListener {
        void onUpdate(Map<String, LoadState> loadStates);
    }

    /**
     * The state of one load, as a hybrid page reads it.
     */
    public static class LoadState {
        public static final int STATUS_LOADING = 1;
        public static final int STATUS_PAUSED = 2;
        public static final int STATUS_SUCCESS = 3;
        public static final int STATUS_FAILED = 4;

        public int status;
        /**
         * 0 to 100.
         */
        public int progress;
        /**
         * The finished file.
         */
        public String path;
    }

    private FileLoader(Context context) {
        this.context = context;
        this.downloadManager = new DownloadManager.Builder(context).build();
    }

    /**
     * One instance for the app; it keeps the application context, not the activity.
     */
    public static synchronized FileLoader getInstance(Activity activity) {
        if (instance == null) {
            instance = new FileLoader(activity.getApplicationContext());
        }
        return instance;
    }

    public synchronized void addListener(UpdateListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(UpdateListener listener) {
        listeners.remove(listener);
    }

    public synchronized Map<String, LoadState> getLoadStates() {
        // The map is a copy, but the LoadState objects in it are shared and change in place.
        return new HashMap<>(loadStates);
    }

    /**
     * Returns false when a load of that name is already running.
     */
    public boolean loadUrl(String fileName, String address) {
        return load(fileName, address, false);
    }

    /**
     * Downloads an app from the given address and installs it; returns false when that version or
     * a newer one is installed already, or the app is being loaded.
     */
    public boolean loadVersionedUrl(String packageName, int versionCode, String address) {
        if (PackageUtils.getVersionCode(context, packageName) >= versionCode) {
            return false;
        }
        return load(packageName, address, true);
    }

    /**
     * Like loadVersionedUrl, with the address of the app store's download service.
     */
    public boolean loadWithAddressLookup(String packageName, int versionCode) {
        String address = DownloadUrlBuilder.buildDownloadUrl(0, packageName, versionCode, context);
        return loadVersionedUrl(packageName, versionCode, address);
    }

    public void cancelLoad(String name) {
        String url;
        synchronized (this) {
            // With its name gone, later callbacks for the url find no state and are dropped.
            url = urls.remove(name);
            loadStates.remove(name);
        }
        if (url != null) {
            downloadManager.cancel(url);
            notifyUpdate();
        }
    }

    private boolean load(String name, String url, boolean install) {
        synchronized (this) {
            LoadState state = loadStates.get(name);
            // A paused, failed or finished load is replaced by a new state and enqueued again.
            if (state != null && state.status == LoadState.STATUS_LOADING) {
                return false;
            }
            state = new LoadState();
            state.status = LoadState.STATUS_LOADING;
            loadStates.put(name, state);
            urls.put(name, url);
            // The manager keeps a url's listeners across its tasks, so each url gets one.
            if (listenedUrls.add(url)) {
                downloadManager.addListener(url, new Listener(url, install));
            }
        }
        // Enqueued outside the lock, since download callbacks take this lock through update.
        downloadManager.enqueue(url);
        notifyUpdate();
        return true;
    }

    private synchronized String findName(String url) {
        for (Map.Entry<String, String> entry : urls.entrySet()) {
            if (entry.getValue().equals(url)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private void update(String url, int status, int progress, String path) {
        synchronized (this) {
            // Callbacks for a url with no name, such as a canceled load, change nothing.
            String name = findName(url);
            LoadState state = name == null ? null : loadStates.get(name);
            if (state == null) {
                return;
            }
            state.status = status;
            state.progress = progress;
            state.path = path;
        }
        notifyUpdate();
    }

    private void notifyUpdate() {
        // The state map is read when the post runs, so several quick changes may reach listeners
        // as one state.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, LoadState> states = getLoadStates();
                Set<UpdateListener> targets;
                synchronized (FileLoader.this) {
                    targets = new HashSet<>(listeners);
                }
                for (UpdateListener listener : targets) {
                    listener.onUpdate(states);
                }
            }
        });
    }

    private class Listener implements DownloadListener {
        private final String url;
        private final boolean install;
        /**
         * Kept so pause, resume and error report the last percentage instead of 0.
         */
        private int progress;

        Listener(String url, boolean install) {
            this.url = url;
            this.install = install;
        }

        @Override
        public void onStart() {
            update(url, LoadState.STATUS_LOADING, 0, null);
        }

        @Override
        public void onComplete(String path) {
            String name = findName(url);
            if (name == null) {
                return;
            }
            File file = new File(path);
            // An app becomes packageName + ".apk"; a file takes its load name. If the rename
            // fails, the original path is reported and installed.
            File target = new File(file.getParentFile(), install ? name + ".apk" : name);
            if (file.renameTo(target)) {
                file = target;
            }
            update(url, LoadState.STATUS_SUCCESS, 100, file.getAbsolutePath());
            if (install) {
                // Installed only after the state already shows success.
                PackageUtils.installApk(context, file);
            }
        }

        @Override
        public void onProgress(int progress) {
            this.progress = progress;
            update(url, LoadState.STATUS_LOADING, progress, null);
        }

        @Override
        public void onPause() {
            update(url, LoadState.STATUS_PAUSED, progress, null);
        }

        @Override
        public void onResume() {
            update(url, LoadState.STATUS_LOADING, progress, null);
        }

        @Override
        public void onError() {
            update(url, LoadState.STATUS_FAILED, progress, null);
        }
    }
}

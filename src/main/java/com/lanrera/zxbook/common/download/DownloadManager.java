/*
 * Manages URL downloads on one background HandlerThread: the public calls post messages, and
 * handleMessage runs init, enqueue, cancel and network changes one at a time in posting order.
 * Each URL maps to at most one DownloadTask in tasks. Listeners registered before a task exists
 * wait in pendingListeners, move onto the task when it is created, and move back when it is
 * cancelled or replaced. Tasks are rebuilt from the RecordStore at startup, and each new task gets
 * a record holding the thread count and a file path under the app's external files directory.
 */
package com.lanrera.zxbook.common.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.NetworkMonitor;
import com.lanrera.zxbook.common.utils.Md5Utils;
import com.lanrera.zxbook.common.utils.ThreadFactories;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载器
 */
public class DownloadManager implements Handler.Callback, NetworkMonitor.NetworkListener {
    /**
     * Names for log output, indexed by the ACTION_ codes below, so each code must equal its
     * position in this array.
     */
    private static final String[] actionNames = {"INIT", "ENQUEUE", "PAUSE", "RESUME", "CANCEL", "NETWORK_CHANGE"};
    private static final int ACTION_INIT = 0;
    private static final int ACTION_ENQUEUE = 1;
    private static final int ACTION_PAUSE = 2;
    private static final int ACTION_RESUME = 3;
    private static final int ACTION_CANCEL = 4;
    private static final int ACTION_NETWORK_CHANGE = 5;

    private Context context;
    /**
     * Bound to the looper of the thread started in the constructor, so every action posted here
     * runs serially on that one thread.
     */
    private Handler handler;

    private HttpClient httpClient;
    private ExecutorService executor;
    private RecordStore recordStore;
    /**
     * Live task per URL; entries are added and removed only inside synchronized methods, because
     * addListener may be called from any thread.
     */
    private Map<String, DownloadTask> tasks;
    /**
     * Listeners waiting for a task for their URL to exist, keyed by URL.
     */
    private Map<String, Set<DownloadListener>> pendingListeners;
    /**
     * Copied into each new DownloadRecord built in startTask.
     */
    private int threadCount;
    private String dirName;
    /**
     * Resolved lazily by getDownloadDir and then reused.
     */
    private File downloadDir;

    private DownloadManager(Builder builder) {
        this.context = builder.context;
        this.threadCount = builder.threadCount;
        this.httpClient = builder.httpClient;
        this.recordStore = builder.recordStore;
        this.executor = builder.executor;
        this.dirName = builder.dirName;
        this.tasks = new HashMap<>();
        this.pendingListeners = new HashMap<>();

        HandlerThread thread = new HandlerThread("Download Handler Thread");
        thread.start();
        this.handler = new Handler(thread.getLooper(), this);
        // ACTION_INIT is the first message posted, so records are restored before any enqueue or
        // cancel posted after construction is handled.
        this.handler.sendEmptyMessage(ACTION_INIT);
        NetworkMonitor.getInstance().addListener(this);
    }

    //网络状态变化回调
    @Override
    public void onNetworkChanged() {
        // Only posts a message, so adjustForNetwork runs on the handler thread alongside the other
        // actions, whatever thread the monitor calls from.
        handler.sendEmptyMessage(ACTION_NETWORK_CHANGE);
    }

    /**
     * Returns null when the app has no external files directory, and later calls then try again.
     * The File is cached as soon as it is built, even if mkdirs fails, so a failed creation is
     * logged only once.
     */
    private synchronized File getDownloadDir() {
        if (downloadDir == null) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                downloadDir = new File(externalFilesDir, dirName);
                if (!downloadDir.exists()) {
                    boolean mkdirs = downloadDir.mkdirs();
                    if (!mkdirs) {
                        Logger.warn("create directory failed.");
                    }
                }
            } else {
                Logger.warn("externalFilesDir == null");
            }
        }
        return downloadDir;
    }

    /**
     * 添加下载监听，任务已存在时直接加到任务上，否则先暂存，等任务创建时再加上
     */
    public synchronized void addListener(String url, DownloadListener listener) {
        DownloadTask task = getTask(url);
        if (task != null) {
            task.addListener(listener);
        } else {
            Set<DownloadListener> set = pendingListeners.get(url);
            if (set == null) {
                set = new HashSet<>();
                pendingListeners.put(url, set);
            }
            set.add(listener);
        }
    }

    /**
     * Returns at once; the download is set up and started later on the handler thread by
     * startTask.
     */
    public void enqueue(String url) {
        handler.obtainMessage(ACTION_ENQUEUE, url).sendToTarget();
    }

    /**
     * Asynchronous like enqueue; cancelTask does the work on the handler thread.
     */
    public void cancel(String url) {
        handler.obtainMessage(ACTION_CANCEL, url).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Timing is measured only for the debug log at the end.
        long startTime = SystemClock.elapsedRealtime();
        switch (msg.what) {
            case ACTION_INIT:
                restoreRecords();
                break;
            case ACTION_ENQUEUE:
                startTask((String) msg.obj);
                break;
            case ACTION_PAUSE:
                pauseTask((String) msg.obj);
                break;
            case ACTION_RESUME:
                resumeTask((String) msg.obj);
                break;
            case ACTION_CANCEL:
                cancelTask((String) msg.obj);
                break;
            case ACTION_NETWORK_CHANGE:
                adjustForNetwork();
                break;
            default:
                // Thrown on the handler thread, not to the caller that posted the message.
                throw new IllegalArgumentException("unknown type: " + msg.what);
        }
        long endTime = SystemClock.elapsedRealtime();
        Logger.debug("handleMessage: action = " + actionNames[msg.what] + ", time = " + (endTime - startTime) + "ms.");
        // Returning true tells Handler that the message has been handled.
        return true;
    }

    /**
     * Runs once, on ACTION_INIT. loadRecords may return null when the store is empty, and then
     * nothing is restored. Records whose file no longer exists are dropped from the store; every
     * other record becomes a task that picks up pending listeners but is not started here.
     */
    private void restoreRecords() {
        List<DownloadRecord> records = recordStore.loadRecords();
        Logger.debug("records: " + records);
        if (records != null) {
            for (DownloadRecord record : records) {
                //根据record中的path判断文件是否被删除了
                String path = record.getPath();
                File file = new File(path);
                if (!file.exists()) {
                    // TODO: 假设清理工具，把这个文件删掉了，这里如何能够通知下下载信息失败
                    recordStore.deleteRecord(record);
                    continue;
                }
                DownloadTask task = new DownloadTask(record, this.httpClient, this.executor, recordStore);
                activateTask(record.getUrl(), task);
            }
        }
        Logger.debug("tasks: " + tasks);
    }

    private synchronized DownloadTask getTask(String url) {
        return tasks.get(url);
    }

    /**
     * Moves listeners registered early for this URL onto the new task, then drops the pending
     * entry so they are not attached again on a later activation; the task replaces any earlier
     * map entry for the URL.
     */
    private synchronized void activateTask(String url, DownloadTask task) {
        task.addListeners(pendingListeners.get(url));
        pendingListeners.remove(url);
        tasks.put(url, task);
    }

    /**
     * Reverse of activateTask: the task's listeners are drained back into the pending set and the
     * task leaves the map, so a later enqueue of the same URL reattaches them. Example: a listener
     * on URL A, then cancel(A), then enqueue(A) gives the new task that same listener.
     */
    private synchronized void moveToPending(String url, DownloadTask task) {
        Set<DownloadListener> listeners = pendingListeners.get(url);
        if (listeners == null) {
            listeners = new HashSet<>();
            pendingListeners.put(url, listeners);
        }
        listeners.addAll(task.drainListeners());
        tasks.remove(url);
    }

    private void startTask(String url) {
        // The file name is derived from the URL through Md5Utils.hashString, so enqueueing the
        // same URL again looks for the same file.
        String hashString = Md5Utils.hashString(url);
        File downloadDir = getDownloadDir();
        File downloadFile = new File(downloadDir, hashString);
        DownloadTask task = getTask(url);
        //下载文件不存在，清除旧的下载任务
        if (task != null && !downloadFile.exists()) {
            // The old task's listeners are kept in pending so the replacement built just below
            // inherits them.
            moveToPending(url, task);
            task.cancel();
            task = null;
        }
        // Reached for a URL with no task or one whose file was missing; the new record sets only
        // URL, thread count and path, and every other field keeps its default.
        if (task == null) {
            String filePath = downloadFile.getAbsolutePath();
            DownloadRecord record = new DownloadRecord();
            record.setUrl(url);
            record.setThreadCount(threadCount);
            record.setPath(filePath);
            task = new DownloadTask(record, this.httpClient, this.executor, recordStore);
            activateTask(url, task);
        }
        // An existing task whose file is still present is started again rather than recreated.
        task.start();
    }

    /**
     * Handles ACTION_PAUSE; an unknown URL only logs a warning.
     */
    private void pauseTask(String url) {
        DownloadTask task = getTask(url);
        if (task == null) {
            Logger.warn("pause failed: url = " + url);
        } else {
            task.pause();
        }
    }

    /**
     * Resuming uses task.start, the same call that enqueue ends with.
     */
    private void resumeTask(String url) {
        DownloadTask task = getTask(url);
        if (task == null) {
            Logger.warn("resume failed: url = " + url);
        } else {
            task.start();
        }
    }

    /**
     * After cancelling, listeners move to pending and the task leaves the map, so a later enqueue
     * builds a fresh task.
     */
    private void cancelTask(String url) {
        DownloadTask task = getTask(url);
        if (task == null) {
            Logger.warn("cancel failed: url = " + url);
        } else {
            task.cancel();
            moveToPending(url, task);
        }
    }

    /**
     * Only tasks whose info forbids mobile data are touched: on a mobile network they are paused
     * and on Wi-Fi they are started; with neither network type nothing changes. Tasks with no info
     * are skipped.
     */
    private void adjustForNetwork() {
        for (DownloadTask task : this.tasks.values()) {
            if (task.getInfo() == null || task.getInfo().isMobileEnabled()) {
                continue;
            }
            if (NetworkMonitor.getInstance().isMobile()) {
                task.pause();
            } else if (NetworkMonitor.getInstance().isWifi()) {
                task.start();
            }
        }
        // TODO: 退出的时候释放所有资源
    }

    /**
     * 通过 builder 构造 DownloadManager 对象
     */
    public static class Builder {
        private Context context;
        /**
         * build replaces any value of 0 or below with 5.
         */
        private int threadCount;
        private HttpClient httpClient;
        private RecordStore recordStore;
        private ExecutorService executor;
        private String dirName;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder httpClient(HttpClient client) {
            this.httpClient = client;
            return this;
        }

        /**
         * Each unset field gets a default before the manager is created: five threads, the OkHttp
         * client, the SQLite-backed RecordDatabase, a named cached thread pool, and a directory
         * named Download.
         */
        public DownloadManager build() {
            //默认的构建
            if (threadCount <= 0) {
                threadCount = 5;
            }
            if (httpClient == null) {
                httpClient = new OkHttpDownloadClient();
            }
            if (recordStore == null) {
                recordStore = new RecordDatabase(context);
            }
            if (executor == null) {
                // A cached pool creates threads on demand and reuses idle ones, so its size is not
                // bounded by threadCount.
                executor = Executors.newCachedThreadPool(ThreadFactories.named("Download Dispatcher", false));
            }
            if (TextUtils.isEmpty(dirName)) {
                dirName = "Download";
            }

            return new DownloadManager(this);
        }
    }
}

/*
 * Logger that writes records to a file in the background. Each log call queues a task on a
 * single-thread executor, and the task checks or creates the file, then adds the record to a
 * static in-memory cache. The task then either schedules a flush on the main looper after a delay
 * or, once the cache reaches its limit, writes the cache at once. A flush writes every cached
 * record under the cache lock and then clears the cache. Any file problem turns the logger off for
 * the rest of the instance's life.
 */
package com.meizu.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileLogger implements Logger {
    /**
     * Static, so records from every FileLogger instance share one cache and go to the file of
     * whichever instance flushes.
     */
    private static LinkedList<LogRecord> cache = new LinkedList<>();
    /**
     * Created by the first record that leaves the cache below its limit and bound, weakly, to that
     * instance.
     */
    private static Handler handler;

    private File logFile;
    private String tag;
    /**
     * Compared with the file length in bytes before each flush; 5242880 bytes is 5 MiB.
     */
    private long maxFileSize = 5242880;
    /**
     * A record that brings the cache to 32 entries is flushed at once instead of waiting for the
     * delay of 60000 ms.
     */
    private int maxCacheCount = 32;
    private long flushDelayMillis = 60000;
    /**
     * Cleared by a record task when the file is null, is not a regular file or cannot be created;
     * only the log methods check it, so tasks already queued still run.
     */
    private boolean enabled = true;

    private ExecutorService executor;

    /**
     * The write runs on the executor, so the main-looper handler never touches the file.
     */
    public void flush() {
        FlushTask task = new FlushTask();
        executor.execute(task);
    }

    /**
     * One worker runs this instance's record and flush tasks one at a time in submission order.
     */
    public FileLogger(File logFile, String tag) {
        this.logFile = logFile;
        this.tag = tag;
        // Queue holds 100 tasks; when full, further records are dropped.
        executor = new ThreadPoolExecutor(1, 1, 60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(100),
                new ThreadPoolExecutor.DiscardPolicy());
    }

    @Override
    public void debug(String tag, String msg) {
        if (!enabled) {
            return;
        }
        // The record's timestamp is taken here on the caller's thread, so time spent in the queue
        // does not shift it.
        LogRecordTask task = new LogRecordTask("D", tag, msg, null);
        executor.execute(task);
    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
        if (!enabled) {
            return;
        }
        LogRecordTask task = new LogRecordTask("E", tag, msg, tr);
        executor.execute(task);
    }

    @Override
    public void warn(String tag, String msg) {
        if (!enabled) {
            return;
        }
        LogRecordTask task = new LogRecordTask("W", tag, msg, null);
        executor.execute(task);
    }

    @Override
    public void error(String tag, String msg) {
        if (!enabled) {
            return;
        }
        LogRecordTask task = new LogRecordTask("E", tag, msg, null);
        executor.execute(task);
    }

    private static class LogRecord {
        private long timestamp = System.currentTimeMillis();
        private String level;
        private String tag;
        private String message;
        private Throwable throwable;

        LogRecord(String level, String tag, String message, Throwable t) {
            this.level = level;
            this.tag = tag;
            this.message = message;
            throwable = t;
        }
    }

    private static class FlushHandler extends Handler {
        private WeakReference<FileLogger> logger;

        FlushHandler(FileLogger logger) {
            super(Looper.getMainLooper());
            // Held weakly so a pending message does not keep the logger alive; if it has been
            // collected, the message does nothing.
            this.logger = new WeakReference<>(logger);
        }

        @Override
        public void handleMessage(Message msg) {
            FileLogger logger = this.logger.get();
            Log.d("FileLogger", "handleMessage: " + logger);
            if (logger != null) {
                logger.flush();
            }
        }
    }

    private class LogRecordTask implements Runnable {
        private LogRecord record;

        LogRecordTask(String level, String tag, String msg, Throwable t) {
            record = new LogRecord(level, tag, msg, t);
        }

        @Override
        public void run() {
            if (logFile == null) {
                Log.e("FileLogger", "log file is null");
                enabled = false;
                return;
            }
            if (logFile.exists() && !logFile.isFile()) {
                Log.e("FileLogger", "log file is not file");
                enabled = false;
                return;
            }
            try {
                if (!logFile.exists()) {
                    if (!logFile.createNewFile()) {
                        Log.e("FileLogger", "create log file failed");
                        enabled = false;
                        return;
                    }
                }
            } catch (Exception e) {
                Log.e("FileLogger", "create log file exception", e);
                enabled = false;
                return;
            }
            int size;
            synchronized (cache) {
                cache.add(record);
                size = cache.size();
            }
            Log.d("FileLogger", "size: " + size + ", mMaxCacheCount: " + maxCacheCount);
            // Schedule a delayed flush until the cache is full, then flush right away
            if (size < maxCacheCount) {
                if (handler == null) {
                    handler = new FlushHandler(FileLogger.this);
                }
                // Only one delayed flush is pending at a time, and later records wait for it
                // rather than pushing it back: records at 0 s and 40 s are both written at about
                // 60 s.
                if (!handler.hasMessages(1)) {
                    Message message = handler.obtainMessage(1);
                    handler.sendMessageDelayed(message, flushDelayMillis);
                }
            } else {
                if (handler != null) {
                    handler.removeMessages(1);
                }
                // Runs inline on the executor thread, so the cache is written before the next
                // queued task runs.
                new FlushTask().run();
            }
        }
    }

    private class FlushTask implements Runnable {
        @Override
        public void run() {
            // The lock is held for the whole write, so records arriving meanwhile wait until after
            // the clear and are neither lost nor written twice.
            synchronized (cache) {
                int size = cache.size();
                if (size == 0) {
                    return;
                }
                PrintWriter writer = null;
                try {
                    // Overwrite the file once it grows beyond the size limit
                    boolean append;
                    // A file of 5242881 bytes is truncated and restarted with this batch, while
                    // one of exactly 5242880 bytes is appended to.
                    if (logFile.length() <= maxFileSize) {
                        append = true;
                    } else {
                        append = false;
                    }
                    FileOutputStream stream = new FileOutputStream(logFile, append);
                    writer = new PrintWriter(stream);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
                    for (int i = 0; i < size; i++) {
                        LogRecord record = cache.get(i);
                        // Line layout: timestamp, process id/this logger's tag, then level/record
                        // tag: message, with a throwable's stack trace on the following lines.
                        writer.write(dateFormat.format(new Date(record.timestamp))
                                + " " + android.os.Process.myPid() + "/" + tag +
                                " " + record.level + "/" + record.tag + ": " + record.message);
                        writer.write("\n");
                        if (record.throwable != null) {
                            record.throwable.printStackTrace(writer);
                        }
                        writer.flush();
                    }
                    // Reached only when no exception was thrown; otherwise the cache keeps its
                    // records for the next flush.
                    cache.clear();
                    Log.d("FileLogger", "flush");
                } catch (Exception e) {
                    Log.e("FileLogger", "write file exception", e);
                } finally {
                    if (writer != null) {
                        writer.close();
                    }
                }
            }
        }
    }
}

/*
 * Buffers log records and appends them to a text file per day under the app's external files
 * directory. log() builds each record on the calling thread, then hands it to a single
 * low-priority executor thread that enqueues it. flush either leaves the buffer waiting behind a
 * delayed FlushTask or detaches the buffer and writes it. Errors are written at once; other
 * records are written when 10 have built up or when the oldest is 10 seconds old. The log
 * directory is static and is read by WebLogHandler through getLogDir, and it is trimmed by size
 * when it is first resolved.
 */
package com.lanrera.zxbook.common.log;

import android.content.Context;
import android.os.Process;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class FileLogHandler implements LogSink {
    /**
     * Static and null until the first write resolves it, which is why WebLogHandler falls back to
     * computing the same path.
     */
    private static File logDir;
    private SimpleDateFormat dateFormat;
    /**
     * Total size kept when trimming: 5 * 1024 * 1024 = 5,242,880 bytes across all log files.
     */
    private long maxLogBytes = 5 * 1024 * 1024;
    private int pid;
    private int tid;
    private String packageName;
    /**
     * Created on the first enqueue. A flush that writes swaps in a fresh list, so the list being
     * written is detached from the one that new records go to.
     */
    private LinkedList<LogRecord> pending;
    /**
     * The batch size that triggers a write: a buffer of 10 records is written even if the oldest
     * one is recent.
     */
    private int maxPending = 10;
    private long flushDelayMs = 10 * 1000;
    private FlushTask flushTask;
    private Context context;
    private ScheduledExecutorService executor;

    public FileLogHandler(Context context) {
        this.context = context;
    }

    public static synchronized File getLogDir() {
        return logDir;
    }

    /**
     * Creates the executor lazily, and is synchronized so that concurrent callers cannot create
     * two of them.
     */
    private synchronized ScheduledExecutorService getExecutor() {
        if (executor == null) {
            ThreadFactory threadFactory = new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    Thread t = new Thread(r, "FileLogHandler");
                    t.setPriority(Thread.MIN_PRIORITY);
                    return t;
                }
            };
            ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, threadFactory);
            // With core timeout allowed, the single thread ends after 10 s idle and is started
            // again by the next task.
            executor.setKeepAliveTime(flushDelayMs, TimeUnit.MILLISECONDS);
            executor.allowCoreThreadTimeOut(true);
            this.executor = executor;
        }
        return executor;
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void log(int priority, String tag, String message, Throwable error) {
        // The record is built here on the caller's thread because LogRecord reads the current
        // thread's stack to find the caller.
        final LogRecord record = new LogRecord(priority, tag, message, error);
        // Enqueueing and file writes happen on the executor thread, off the thread that logged.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                enqueue(record);
            }
        });
    }

    private synchronized void enqueue(LogRecord record) {
        if (pending == null) {
            pending = new LinkedList<>();
        }
        pending.add(record);
        // Level ERROR (6) and above force an immediate write, which includes ASSERT (7) and the
        // level 8 used by Logger.wtf.
        flush(record.level >= Log.ERROR);
    }

    /**
     * Package-private so FileLogHandler$1 can call it; synchronized with enqueue and writeRecords
     * on this handler.
     */
    final synchronized void flush(boolean force) {
        int size = pending.size();
        if (size == 0) {
            return;
        }
        LinkedList<LogRecord> records = null;
        // The buffer keeps waiting only when the flush is not forced, there are fewer than 10
        // records and the oldest is under 10 s old. Example: 3 debug records logged 2 s apart keep
        // waiting, while a 10th record fails size < 10 and the batch is written.
        if (!force && size < maxPending && System.currentTimeMillis() - pending.get(0).timeMillis < flushDelayMs) {
            // Only the first record of a batch schedules a FlushTask, so one timer covers the
            // whole batch. When it fires 10 s later the oldest record is old enough and
            // flush(false) writes.
            if (size == 1) {
                flushTask = new FlushTask();
                getExecutor().schedule(flushTask, flushDelayMs, TimeUnit.MILLISECONDS);
            }
        } else {
            records = pending;
            pending = new LinkedList<>();
            // A pending timer is marked so that it does nothing when it fires, because its batch
            // has already been taken.
            if (flushTask != null) {
                flushTask.cancel();
            }
        }
        // On the waiting path records is still null, and writeRecords returns at once.
        writeRecords(records);
    }

    private synchronized void writeRecords(List<LogRecord> records) {
        if (records == null) {
            return;
        }
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.CHINA);
        }
        // pid, tid and package name are read once, at the first write. tid is therefore the thread
        // doing that write, not the thread that logged.
        if (pid == 0) {
            pid = Process.myPid();
        }
        if (tid == 0) {
            tid = Process.myTid();
        }
        if (packageName == null) {
            packageName = context.getPackageName();
        }

        // The directory is resolved, and old files trimmed, only on the first write that finds
        // external storage. If external storage is missing, the batch has already left pending and
        // is dropped.
        if (logDir == null) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir == null) {
                Log.e("FileLogHandler", "externalFilesDir == null");
                return;
            }
            logDir = new File(externalFilesDir, "logs");
            trimLogDir();
        }
        if (!logDir.exists()) {
            if (!logDir.mkdirs()) {
                return;
            }
        }
        // The file is named from the current date as yyyyMMdd plus .txt and opened for append, so
        // every batch of a day goes to the same file.
        String fileName = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + ".txt";
        File logFile = new File(logDir, fileName);
        FileOutputStream fos = null;
        PrintWriter pw = null;
        try {
            fos = new FileOutputStream(logFile, true);
            pw = new PrintWriter(fos);
            for (LogRecord record : records) {
                String time = dateFormat.format(new Date(record.timeMillis));
                String level = record.levelName();
                String tag = record.tag;
                String message = record.message;
                String callerClass = record.callerClass;
                String callerMethod = record.callerMethod;
                int lineNumber = record.lineNumber;
                // Each line reads: time, pid-tid/package, level/tag, then Class#method(line):
                // message, ending with a platform newline.
                pw.write(String.format(Locale.CHINA,
                        "%s %s-%s/%s %s/%s %s#%s(%d): %s%n",
                        time, pid, tid, packageName, level, tag, callerClass, callerMethod, lineNumber, message));

                Throwable throwable = record.throwable;
                if (throwable != null) {
                    // The stack trace is written straight after the line it belongs to.
                    throwable.printStackTrace(pw);
                }
            }
            pw.flush();
        } catch (Exception e) {
            Log.e("FileLogHandler", "write: ", e);
        } finally {
            closeQuietly(fos);
            closeQuietly(pw);
        }
    }

    /**
     * Sorts the files newest first by last-modified time, adds up their sizes, and deletes each
     * file once the running total passes maxLogBytes. Example: 3 MB then 2 MB brings the total to
     * exactly 5 MB and both are kept; the next 1 MB file makes 6 MB and is deleted, and so is
     * every older file, since the total only grows.
     */
    private void trimLogDir() {
        if (logDir == null || !logDir.exists()) {
            return;
        }
        File[] files = logDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile();
            }
        });
        if (files == null) {
            return;
        }
        // Arrays.asList is a fixed-size view over the array, which is still enough for sorting in
        // place.
        List<File> list = Arrays.asList(files);
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareFiles((File) o1, (File) o2);
            }

            public int compareFiles(File lhs, File rhs) {
                Long lTime = lhs.lastModified();
                Long rTime = rhs.lastModified();
                // The right file's time is compared to the left file's time, which gives a
                // descending order (newest first).
                return rTime.compareTo(lTime);
            }
        });
        long bytesCount = 0L;
        for (File file : list) {
            bytesCount += file.length();
            if (bytesCount <= maxLogBytes) {
                continue;
            }
            file.delete();
        }
    }

    /**
     * Close errors are swallowed so that cleanup inside finally cannot throw.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }


    /**
     * A one-shot delayed flush. The cancel flag is guarded by its own lock, so run and cancel
     * cannot interleave.
     */
    private class FlushTask implements Runnable {
        private boolean cancelled;
        private final Object lock = new Object();

        @Override
        public void run() {
            synchronized (lock) {
                if (!cancelled) {
                    flush(false);
                }
            }
        }

        void cancel() {
            synchronized (lock) {
                cancelled = true;
            }
        }
    }

    static class LogRecord {
        /**
         * The timestamp is taken at construction, and flush compares against this value to measure
         * the age of the oldest record.
         */
        long timeMillis = System.currentTimeMillis();
        int level;
        String tag;
        String message;
        String callerClass;
        String callerMethod;
        int lineNumber;
        Throwable throwable;

        LogRecord(int level, String tag, String message, Throwable throwable) {
            this.level = level;
            this.tag = tag;
            // The caller is taken from a fixed depth of the current stack, so the frame reported
            // depends on the exact call chain leading here. Adding or removing a wrapper method
            // shifts which frame is used.
            this.callerClass = Thread.currentThread().getStackTrace()[7].getClassName();
            // Keeps only the simple class name: "a.b.C" becomes "C". A name without a dot gives
            // lastIndexOf -1, and so the whole name.
            callerClass = callerClass.substring(callerClass.lastIndexOf('.') + 1);
            this.callerMethod = Thread.currentThread().getStackTrace()[7].getMethodName();
            this.lineNumber = Thread.currentThread().getStackTrace()[7].getLineNumber();
            this.message = message;
            this.throwable = throwable;
        }

        /**
         * Maps an Android priority to one letter. ASSERT + 1, the level Logger.wtf uses, becomes
         * "M", and any unknown value becomes "U".
         */
        String levelName() {
            switch (level) {
                case Log.VERBOSE:
                    return "V";
                case Log.DEBUG:
                    return "D";
                case Log.INFO:
                    return "I";
                case Log.WARN:
                    return "W";
                case Log.ERROR:
                    return "E";
                case Log.ASSERT:
                    return "A";
                case Log.ASSERT + 1:
                    return "M";
                default:
                    return "U";
            }
        }
    }
}

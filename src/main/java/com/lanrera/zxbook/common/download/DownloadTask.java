/*
 * Runs one resumable, multi-part HTTP download as a small state machine guarded by the task's own
 * lock. start hands download to the executor; download splits the file with createParts when the
 * record has no parts yet, then queues one downloadPart job for each unfinished range, and each
 * job writes at its own offset through a RandomAccessFile. Every job carries the run number it was
 * started with, and isStopped compares that number and the status, so pause and cancel stop jobs
 * without interrupting them. The callbacks update the shared record under the lock and save it,
 * then call listeners from a copy taken outside the lock.
 */
package com.lanrera.zxbook.common.download;

import com.lanrera.zxbook.common.log.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * 下载任务
 * One url into the file at the record's path, in up to threadCount byte ranges (the record's parts)
 * fetched on the executor. Each part's downloaded length is kept in the record store, so a paused,
 * failed or restored task goes on from where its parts stopped. Listeners are called on the
 * download threads.
 */
class DownloadTask {
    /**
     * Status values are kept in the record and compared in start and pause; STATUS_NONE is never
     * set here, so a task only has it when its record arrives with it.
     */
    static final int STATUS_NONE = 0;
    static final int STATUS_RUNNING = 1;
    static final int STATUS_PAUSED = 2;
    static final int STATUS_COMPLETE = 3;
    static final int STATUS_ERROR = 4;
    static final int STATUS_CANCELED = 5;

    private final DownloadRecord record;
    private final HttpClient httpClient;
    private final ExecutorService executor;
    private final RecordStore recordStore;
    /**
     * Guarded by the task lock; a set, so a listener added twice is called once per event.
     */
    private final Set<DownloadListener> listeners = new HashSet<>();

    private int status;
    /**
     * Raised on every start and cancel; a download thread of an older run stops writing.
     */
    private int run;
    /**
     * Part jobs of the current run not yet done; onPartDone acts only once this drops to zero or
     * below.
     */
    private int runningParts;
    /**
     * Starts at -1 so that the first computed percentage, even 0, is saved and reported.
     */
    private int lastProgress = -1;

    DownloadTask(DownloadRecord record, HttpClient httpClient, ExecutorService executor, RecordStore recordStore) {
        this.record = record;
        this.httpClient = httpClient;
        this.executor = executor;
        this.recordStore = recordStore;
        // A record saved while running belongs to a process that is gone: it goes on when started.
        this.status = record.getStatus() == STATUS_RUNNING ? STATUS_PAUSED : record.getStatus();
    }

    public synchronized void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public synchronized void addListeners(Collection<DownloadListener> listeners) {
        if (listeners != null) {
            this.listeners.addAll(listeners);
        }
    }

    /**
     * The caller gets the current listeners, and this task calls none of them afterwards.
     */
    public synchronized Set<DownloadListener> drainListeners() {
        Set<DownloadListener> drained = new HashSet<>(listeners);
        listeners.clear();
        return drained;
    }

    /**
     * A copy lets listeners be called without holding the lock; a listener added during a
     * notification misses that event.
     */
    private synchronized List<DownloadListener> copyListeners() {
        return new ArrayList<>(listeners);
    }

    public DownloadRecord getInfo() {
        return record;
    }

    /**
     * Starts or resumes the download; a finished task only reports its file again.
     */
    public void start() {
        final int startedRun;
        synchronized (this) {
            if (status == STATUS_RUNNING) {
                return;
            }
            if (status == STATUS_COMPLETE && new File(record.getPath()).exists()) {
                // -1 marks "already done": run is left unchanged and no job is queued.
                startedRun = -1;
            } else {
                if (status == STATUS_COMPLETE) {
                    // The file is gone: the parts are split and fetched again.
                    record.setParts(null);
                }
                status = STATUS_RUNNING;
                // Raising run retires any job of an older run; after pause and then start, jobs of
                // run 3 see run 4 and return at their next read.
                startedRun = ++run;
            }
        }
        if (startedRun < 0) {
            for (DownloadListener listener : copyListeners()) {
                listener.onComplete(record.getPath());
            }
            return;
        }
        // Runs on the executor because createParts makes a network request.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(startedRun);
            }
        });
    }

    public void pause() {
        synchronized (this) {
            if (status != STATUS_RUNNING) {
                return;
            }
            status = STATUS_PAUSED;
            record.setStatus(status);
            // Progress is saved so a later start resumes. Running jobs see the status at their
            // next read and return without an error callback.
            recordStore.saveRecord(record);
        }
        for (DownloadListener listener : copyListeners()) {
            listener.onPause();
        }
    }

    /**
     * Stops the download and forgets it: the record and the partial file are deleted.
     */
    public void cancel() {
        synchronized (this) {
            status = STATUS_CANCELED;
            // No listener is told of a cancel.
            run++;
        }
        recordStore.deleteRecord(record);
        new File(record.getPath()).delete();
    }

    private synchronized boolean isStopped(int taskRun) {
        return taskRun != run || status != STATUS_RUNNING;
    }

    /**
     * Splits a new download into parts (the size is asked with a range request, and a server that
     * gives no size or no ranges gets one part), then fetches every part not yet finished.
     */
    private void download(int taskRun) {
        // Parts exist for a restored or paused task; this chooses onResume over onStart.
        boolean resumed = record.getParts() != null;
        try {
            if (!resumed) {
                createParts();
            }
        } catch (Exception e) {
            onPartError(taskRun, e);
            return;
        }
        List<DownloadRecord.DownloadPart> pending = new ArrayList<>();
        synchronized (this) {
            // Checked again because pause or cancel may have come during createParts' request.
            if (isStopped(taskRun)) {
                return;
            }
            for (DownloadRecord.DownloadPart part : record.getParts()) {
                part.setError(0);
                if (!isFinished(part)) {
                    pending.add(part);
                }
            }
            // Set before any job is queued, so a job that finishes early cannot bring the count to
            // zero too soon.
            runningParts = pending.size();
            record.setStatus(status);
            recordStore.saveRecord(record);
        }
        for (DownloadListener listener : copyListeners()) {
            if (resumed) {
                listener.onResume();
            } else {
                listener.onStart();
            }
        }
        if (pending.isEmpty()) {
            // With no pending part runningParts is 0, and onPartDone takes it to -1, which is not
            // above 0, so it goes on to check the parts and complete.
            onPartDone(taskRun);
            return;
        }
        for (final DownloadRecord.DownloadPart part : pending) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    downloadPart(taskRun, part);
                }
            });
        }
    }

    private void createParts() throws Exception {
        Map<String, String> headers = new HashMap<>();
        // An open range asks for the whole file; a 206 answer shows that the server honours
        // ranges.
        headers.put("Range", "bytes=0-");
        HttpClient.HttpResponse response = httpClient.execute(record.getUrl(), "GET", headers);
        long size = -1;
        boolean ranges;
        try {
            int code = response.getStatusCode();
            if (code != 200 && code != 206) {
                throw new DownloadException("http status " + code);
            }
            ranges = code == 206;
            // "Content-Range: bytes 0-999/1000" gives the whole size of a range answer.
            String contentRange = response.getHeader("Content-Range");
            String contentLength = response.getHeader("Content-Length");
            if (ranges && contentRange != null && contentRange.lastIndexOf('/') >= 0) {
                size = parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1));
            } else if (contentLength != null) {
                size = parseLong(contentLength);
            }
        } finally {
            response.close();
        }

        // Example: size 1000 and threadCount 3 give partSize 333 and parts 0-332, 333-665 and
        // 666-999; the last part takes the remainder. A threadCount of 0 or less gives one part.
        int count = ranges && size > 0 ? Math.max(1, record.getThreadCount()) : 1;
        List<DownloadRecord.DownloadPart> parts = new ArrayList<>(count);
        long partSize = size > 0 ? size / count : 0;
        for (int i = 0; i < count; i++) {
            DownloadRecord.DownloadPart part = new DownloadRecord.DownloadPart();
            part.setStart(i * partSize);
            // An unknown size leaves the end open (-1) until the stream ends.
            part.setEnd(size <= 0 ? -1 : (i == count - 1 ? size - 1 : (i + 1) * partSize - 1));
            parts.add(part);
        }
        File file = new File(record.getPath());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        synchronized (this) {
            // An unknown size is stored as 0, and progress then reads 0% until the stream ends.
            record.setSize(Math.max(size, 0));
            record.setParts(parts);
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            // An unparsable header counts as an unknown size.
            return -1;
        }
    }

    private static boolean isFinished(DownloadRecord.DownloadPart part) {
        // The end is inclusive, so the part 333-665 needs 333 bytes. An open-ended part never
        // counts as finished until downloadPart sets its end.
        return part.getEnd() >= 0 && part.getProgress() >= part.getEnd() - part.getStart() + 1;
    }

    private void downloadPart(int taskRun, DownloadRecord.DownloadPart part) {
        HttpClient.HttpResponse response = null;
        RandomAccessFile file = null;
        try {
            // Resumes after the bytes this part already has.
            long from = part.getStart() + part.getProgress();
            Map<String, String> headers = new HashMap<>();
            // An open end sends "bytes=N-".
            headers.put("Range", "bytes=" + from + "-" + (part.getEnd() >= 0 ? String.valueOf(part.getEnd()) : ""));
            response = httpClient.execute(record.getUrl(), "GET", headers);
            int code = response.getStatusCode();
            // A 200 answer is only a problem when resuming, since from 0 the whole body is the
            // wanted data.
            if (code == 200 && from > 0) {
                // The server ignores ranges: only a whole-file part can start over.
                if (part.getStart() != 0 || record.getParts().size() != 1) {
                    throw new DownloadException("range not supported");
                }
                synchronized (this) {
                    // Progress goes back to 0 so the full body is written from offset 0.
                    part.setProgress(0);
                }
            } else if (code != 200 && code != 206) {
                throw new DownloadException("http status " + code);
            }
            file = new RandomAccessFile(record.getPath(), "rw");
            file.seek(part.getStart() + part.getProgress());
            InputStream in = response.getBody();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Checked before each write, so a stopped job writes nothing more and reports
                // nothing.
                if (isStopped(taskRun)) {
                    return;
                }
                file.write(buffer, 0, read);
                onPartProgress(taskRun, part, read);
            }
            synchronized (this) {
                if (part.getEnd() < 0) {
                    // Example: 5000 bytes received from start 0 give end 4999 and size 5000, so
                    // isFinished then holds.
                    part.setEnd(part.getStart() + part.getProgress() - 1);
                    record.setSize(part.getProgress());
                }
            }
            // A stream that ends before the part's end leaves it unfinished, and the last
            // onPartDone of the run then reports "download incomplete".
            onPartDone(taskRun);
        } catch (Exception e) {
            part.setError(1);
            onPartError(taskRun, e);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception ignored) {
                }
            }
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Saves the record each time the percentage changes, so a resume loses at most a percent.
     */
    private void onPartProgress(int taskRun, DownloadRecord.DownloadPart part, int read) {
        int progress;
        synchronized (this) {
            if (isStopped(taskRun)) {
                return;
            }
            part.setProgress(part.getProgress() + read);
            long downloaded = 0;
            for (DownloadRecord.DownloadPart p : record.getParts()) {
                downloaded += p.getProgress();
            }
            // Example: 450 of 1000 bytes downloaded gives 45.
            progress = record.getSize() > 0 ? (int) (downloaded * 100 / record.getSize()) : 0;
            if (progress == lastProgress) {
                return;
            }
            lastProgress = progress;
            recordStore.saveRecord(record);
        }
        for (DownloadListener listener : copyListeners()) {
            listener.onProgress(progress);
        }
    }

    private void onPartDone(int taskRun) {
        boolean finished = true;
        synchronized (this) {
            if (isStopped(taskRun)) {
                return;
            }
            runningParts--;
            if (runningParts > 0) {
                return;
            }
            for (DownloadRecord.DownloadPart part : record.getParts()) {
                if (!isFinished(part)) {
                    finished = false;
                }
            }
            if (finished) {
                // Only the job that takes runningParts to zero or below gets here, so completion
                // is saved and reported once per run.
                status = STATUS_COMPLETE;
                record.setStatus(status);
                recordStore.saveRecord(record);
            }
        }
        if (!finished) {
            // The status is still RUNNING here, so onPartError goes on to mark the task as failed.
            onPartError(taskRun, new DownloadException("download incomplete"));
            return;
        }
        for (DownloadListener listener : copyListeners()) {
            listener.onComplete(record.getPath());
        }
    }

    /**
     * The first failing part fails the task; the others stop at their next read.
     */
    private void onPartError(int taskRun, Exception e) {
        synchronized (this) {
            if (isStopped(taskRun)) {
                return;
            }
            // From here on isStopped is true for every job of this run, so the other parts quit
            // without a second error.
            status = STATUS_ERROR;
            record.setStatus(status);
            // Parts are null when createParts failed, and the record is then not saved.
            if (record.getParts() != null) {
                recordStore.saveRecord(record);
            }
        }
        Logger.error("DownloadTask", "download failed: url = " + record.getUrl(), e);
        for (DownloadListener listener : copyListeners()) {
            listener.onError();
        }
    }
}

/*
 * Mutable data holder for one download: its URL, total size, thread count, target file path,
 * status code and mobile-data flag, plus the byte ranges it is split into. RecordDatabase stores
 * each field in a column of a row keyed by URL and rebuilds records from those rows;
 * DownloadManager creates new records with only URL, thread count and path set.
 */
package com.lanrera.zxbook.common.download;

import java.util.List;

/**
 * 下载记录
 */
public class DownloadRecord {
    /**
     * 下载地址
     */
    private String url;
    /**
     * 文件大小
     */
    private long size;
    /**
     * 下载线程数
     */
    private int threadCount;
    /**
     * 文件路径
     */
    private String path;
    /**
     * 下载分片信息
     */
    private List<DownloadPart> parts;
    /**
     * 下载状态
     */
    private int status;

    /**
     * 允许使用非wifi网络
     */
    private boolean mobileEnabled;

    /**
     * Defaults to false; RecordDatabase saves it as 1 or 0 and reads only 1 back as true.
     */
    public boolean isMobileEnabled() {
        return mobileEnabled;
    }

    public void setMobileEnabled(boolean mobileEnabled) {
        this.mobileEnabled = mobileEnabled;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * May be null: a new record has no parts, and RecordDatabase loads an empty stored string as
     * null.
     */
    public List<DownloadPart> getParts() {
        return parts;
    }

    public void setParts(List<DownloadPart> parts) {
        this.parts = parts;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Used by the debug log of loaded records in DownloadManager.restoreRecords.
        return "DownloadRecord{" +
                ", mUrl='" + url + '\'' +
                ", mPath='" + path + '\'' +
                ", mSize=" + size +
                ", mThreads=" + threadCount +
                ", mParts=" + parts +
                ", mStatus=" + status +
                ", mEnableMobile=" + mobileEnabled +
                '}';
    }

    /**
     * 记录下载分片信息
     */
    public static class DownloadPart {
        private long start;//分片开始位置
        private long end;//分片结束位置
        private long progress;//下载进度
        /**
         * RecordDatabase stores this as the fourth comma-separated field of a part, after start,
         * end and progress.
         */
        private int error = 0;//下载错误

        public long getStart() {
            return start;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public long getEnd() {
            return end;
        }

        public void setEnd(long end) {
            this.end = end;
        }

        public long getProgress() {
            return progress;
        }

        public void setProgress(long progress) {
            this.progress = progress;
        }

        public int getError() {
            return error;
        }

        public void setError(int error) {
            this.error = error;
        }

        @Override
        public String toString() {
            // Also printed inside DownloadRecord.toString through the parts list.
            return "Part{" +
                    "mStart=" + start +
                    ", mEnd=" + end +
                    ", mProgress=" + progress +
                    ", mError=" + error +
                    '}';
        }
    }
}

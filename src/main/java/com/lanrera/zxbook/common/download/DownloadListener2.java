package com.lanrera.zxbook.common.download;

/**
 * 下载监听器
 */
public interface DownloadListener2 {

    /**
     * Callbacks for one download task; none of them carries the task or url.
     */
    void onStart();

    void onError(String msg);

    void onProgress(int progress);

    void onPause();

    void onResume();

    void onComplete();
}

/*
 * Callbacks for one download's lifecycle: start, progress, pause, resume, completion with a file
 * path, and error.
 */
package com.lanrera.zxbook.common.download;

/**
 * 下载监听器
 */
public interface DownloadListener {

    void onStart();

    void onComplete(String path);

    void onProgress(int progress);

    void onPause();

    void onResume();

    void onError();
}

/*
 * Receives download callbacks for one font and records the last reported progress. On completion
 * it checks the file's MD5 against the expected value before renaming the file to the target path.
 * Every result is forwarded to FontManager by posting to a main-thread Handler, whatever thread
 * the callbacks arrive on, so FontManager's maps and listeners are touched on the UI thread.
 */
package com.lanrera.zxbook.reader.font;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrera.zxbook.common.download.DownloadListener;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.utils.Md5Utils;

import java.io.File;

/**
 * 字体下载器，包括下载完成后的字体加载、下载过程中和下载失败的通知
 */
public class FontDownloader implements DownloadListener {
    private Handler handler = new Handler(Looper.getMainLooper());

    private String fontKey;
    private String md5;
    private File targetFile;
    /**
     * Last value passed to onProgress, which FontManager.getDownloadProgress reads; it stays 0
     * until the first report.
     */
    private int progress;

    FontDownloader(String fontKey, String md5, File targetFile) {
        this.fontKey = fontKey;
        this.md5 = md5;
        this.targetFile = targetFile;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(final int progress) {
        this.progress = progress;
        handler.post(new Runnable() {
            @Override
            public void run() {
                FontManager.getInstance().notifyProgress(fontKey, progress);
            }
        });
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    // 下载完成后校验 md5，校验通过则移动到目标文件并加载
    @Override
    public void onComplete(String path) {
        File file = new File(path);
        String hashFile = Md5Utils.hashFile(file);
        // TextUtils.equals treats two nulls as equal and a null and a non-null value as different,
        // so a null hash never matches a non-null expected md5.
        if (!TextUtils.equals(hashFile, md5)) {
            Logger.error("onDownloadComplete: md5 error, md5 = " + hashFile + ", mMd5 = " + md5);
            onError();
            return;
        }
        // The move to the target file happens only after the hash matches. FontManager names that
        // file by the md5.
        file.renameTo(targetFile);
        handler.post(new Runnable() {
            @Override
            public void run() {
                FontManager.getInstance().notifyLoaded(fontKey, targetFile);
            }
        });
    }

    // 通知下载失败
    @Override
    public void onError() {
        // notifyError drops the key from FontManager's downloads map, so the font can be
        // downloaded again.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FontManager.getInstance().notifyError(fontKey);
            }
        });
    }
}

/*
 * Singleton that keeps loaded fonts, listener sets and in-flight downloads in maps keyed by
 * string. startDownload builds its target path from fontDir, and only loadFonts sets fontDir, so
 * loadFonts has to run first. startDownload skips the work when the md5-named file already
 * matches. Otherwise it registers a FontDownloader and lazily builds one shared DownloadManager.
 * The downloader's main-thread posts come back through notifyProgress, notifyLoaded and
 * notifyError, which update the maps and fan out to the listeners.
 */
package com.lanrera.zxbook.reader.font;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.OkHttpClient;

import com.lanrera.zxbook.common.download.DownloadManager;
import com.lanrera.zxbook.common.download.OkHttpDownloadClient;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.common.utils.Md5Utils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 字体管理类，包括字体下载、加载和监听
 */
public class FontManager {
    private static final FontManager INSTANCE = new FontManager();

    private Map<String, Font> fonts = new HashMap<>();//加载成功的字体
    private Map<String, Set<FontListener>> listeners = new HashMap<>();//监听器，下载时监听
    /**
     * Keyed by font key, not md5, so a second startDownload for the same key is ignored while one
     * is pending.
     */
    private Map<String, FontDownloader> downloads = new HashMap<>();//正在下载的字体

    private File fontDir;//字体文件夹

    private DownloadManager downloader;

    public static FontManager getInstance() {
        return INSTANCE;
    }

    private FontManager() {
    }

    /**
     * 加载字体
     *
     * 从外部存储的 fonts 目录加载已有的字体文件
     */
    public void loadFonts() {
        // Once fontDir is set, later calls return here. If external storage was unavailable,
        // fontDir stays null, so a later call tries again.
        if (fontDir != null) {
            return;
        }

        File externalDir = AppContext.getContext().getExternalFilesDir(null);
        if (externalDir == null) {
            Log.e("FontManager", "externalFilesDir == null");
            return;
        }
        fontDir = new File(externalDir, "fonts");
        if (!fontDir.exists() && !fontDir.mkdirs()) {
            return;
        }

        // listFiles returns null on an I/O error or if fontDir is not a directory.
        File[] fontFiles = fontDir.listFiles();
        if (fontFiles == null) {
            return;
        }

        for (File file : fontFiles) {
            // Each file is tried on its own. loadFontFile logs and skips a file that Typeface
            // rejects.
            loadFontFile(file);
        }
    }

    /**
     * Stores a Font keyed by the file's name, replacing any earlier entry with that name. Returns
     * null if Typeface.createFromFile throws.
     */
    private Font loadFontFile(File file) {
        try {
            Typeface typeface = Typeface.createFromFile(file);
            String key = file.getName();
            Font font = new Font();
            font.setKey(key);
            font.setTypeface(typeface);
            fonts.put(key, font);
            Logger.debug("FontManager", "addFontFromFile: font = " + font);
            return font;
        } catch (Exception e) {
            Logger.error("FontManager", "addFontFromFile", e);
        }
        return null;
    }

    @Nullable
    public Font getFont(String key) {
        return fonts.get(key);
    }

    /**
     * 开始下载字体
     */
    @MainThread
    public void startDownload(String md5, String key) {
        // The file is named by its md5, so the same content lands at the same path whatever key
        // requested it.
        File targetFile = new File(fontDir, md5);
        // A file with the right hash means no download and no listener callback. A mismatched file
        // is deleted so the new download can replace it.
        if (targetFile.exists()) {
            String tempMd5 = Md5Utils.hashFile(targetFile);
            if (TextUtils.equals(tempMd5, md5)) {
                Logger.debug("FontManager", "already exists: md5 = " + md5);
                return;
            }
            targetFile.delete();
        }
        // This runs after the file check, so a pending download for the key blocks a second one
        // even when the md5 differs.
        FontDownloader downloader = downloads.get(key);
        if (downloader != null) {
            return;
        }
        downloader = new FontDownloader(key, md5, targetFile);
        downloads.put(key, downloader);
        // Built on first use and then reused for every font. It wraps ApiClient's OkHttpClient.
        if (this.downloader == null) {
            Context context = AppContext.getContext();
            OkHttpClient okHttpClient = ApiClient.getInstance().getClient();
            OkHttpDownloadClient client = new OkHttpDownloadClient(okHttpClient);
            this.downloader = new DownloadManager.Builder(context)
                    .httpClient(client)
                    .build();
        }
        // The FontDownloader is attached under the same key that identifies the download in
        // enqueue.
        this.downloader.addListener(key, downloader);
        this.downloader.enqueue(key);
    }

    public boolean isDownloading(String key) {
        // True from startDownload until notifyLoaded or notifyError.
        return downloads.get(key) != null;
    }

    /**
     * Returns the last reported progress of a pending download, or 0 once it has finished or
     * failed, or if it never started.
     */
    public int getDownloadProgress(String key) {
        FontDownloader downloader = downloads.get(key);
        if (downloader != null) {
            return downloader.getProgress();
        }
        return 0;
    }

    @MainThread
    public void addListener(String key, FontListener listener) {
        // Null listeners are ignored. Because the listeners are a HashSet, adding the same
        // listener twice registers it once.
        if (listener == null) {
            return;
        }
        Set<FontListener> listeners = this.listeners.get(key);
        if (listeners == null) {
            listeners = new HashSet<>();
            this.listeners.put(key, listeners);
        }
        listeners.add(listener);
    }

    @MainThread
    public void removeListener(String key, FontListener listener) {
        if (listener == null) {
            return;
        }
        // The key's set stays in the map even when it becomes empty.
        Set<FontListener> listeners = this.listeners.get(key);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Reached through FontDownloader's Handler post. Keys with no registered listeners are
     * skipped.
     */
    void notifyProgress(String key, int progress) {
        Set<FontListener> listeners = this.listeners.get(key);
        if (listeners != null) {
            for (FontListener listener : listeners) {
                listener.onProgress(key, progress);
            }
        }
    }

    void notifyLoaded(String key, File file) {
        // Removed first, so isDownloading is already false when listeners run.
        downloads.remove(key);

        // The Font is stored under the file's name, which is the md5, not the key. It may be null
        // if the file can't be read as a typeface, and listeners receive it either way.
        Font font = loadFontFile(file);
        Set<FontListener> listeners = this.listeners.get(key);
        if (listeners != null) {
            for (FontListener listener : listeners) {
                listener.onLoaded(key, font);
            }
        }
    }

    void notifyError(String key) {
        // Cleared so a later startDownload with this key can try again.
        downloads.remove(key);

        Set<FontListener> listener = this.listeners.get(key);
        if (listener != null) {
            for (FontListener item : listener) {
                item.onError(key);
            }
        }
    }
}

package com.lanrera.zxbook.common.cache;

import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;

import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.common.utils.FileUtils;
import com.lanrera.zxbook.common.utils.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Keeps server data for use when the network fails, one file per entry under
 * cacheDir/zxcache/&lt;type&gt;/, named by the MD5 of the key.
 * <p>
 * {@link #get} also keeps small entries (book details, recommendations) in memory;
 * {@link #read} always reads the file, for large entries such as catalogs and chapters.
 */
public class CacheManager {

    private static final String CACHE_DIR = "zxcache";
    /**
     * Bytes held in memory by get.
     */
    private static final int MEMORY_CACHE_SIZE = 1024 * 1024;

    private static final CacheManager INSTANCE = new CacheManager();

    /**
     * Sized in bytes, not entries: sizeOf gives each value's length, so all values together stay
     * under MEMORY_CACHE_SIZE (1 MiB), and a single value larger than that is not kept.
     */
    private final LruCache<String, byte[]> memoryCache = new LruCache<String, byte[]>(MEMORY_CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, byte[] value) {
            return value.length;
        }
    };

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void put(CacheType type, String key, String value) {
        if (value == null) {
            return;
        }
        put(type, key, value.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Replaces the entry. The file is written aside and then renamed, so a reader never sees half
     * an entry.
     */
    public synchronized void put(CacheType type, String key, byte[] value) {
        if (value == null) {
            return;
        }
        // The memory copy goes first, so the next get reads the file instead of returning the
        // bytes this call replaces.
        memoryCache.remove(memoryKey(type, key));
        File file = getFile(type, key);
        File dir = file.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.error("put: cannot create " + dir);
            return;
        }
        // The temporary file sits in the entry's own directory, so the rename stays within one
        // directory.
        File temp = new File(dir, file.getName() + ".tmp");
        FileOutputStream out = null;
        boolean written = false;
        try {
            out = new FileOutputStream(temp);
            out.write(value);
            out.flush();
            written = true;
        } catch (IOException e) {
            Logger.error("put: " + type + " " + key, e);
        } finally {
            FileUtils.closeQuietly(out);
        }
        if (!written) {
            FileUtils.deleteFile(temp);
        } else if (!temp.renameTo(file)) {
            Logger.error("put: cannot rename to " + file);
            FileUtils.deleteFile(temp);
        }
    }

    /**
     * The entry from memory, else from its file (then kept in memory); null when there is none.
     */
    @Nullable
    public synchronized byte[] get(CacheType type, String key) {
        String memoryKey = memoryKey(type, key);
        byte[] bytes = memoryCache.get(memoryKey);
        if (bytes == null) {
            bytes = read(type, key);
            if (bytes != null) {
                memoryCache.put(memoryKey, bytes);
            }
        }
        return bytes;
    }

    /**
     * The entry from its file; null when there is none.
     */
    @Nullable
    public synchronized byte[] read(CacheType type, String key) {
        File file = getFile(type, key);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The file length is only the starting capacity; the buffer grows if the file is
            // longer.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Logger.error("read: " + type + " " + key, e);
            return null;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    private File getFile(CacheType type, String key) {
        File root = new File(AppContext.getContext().getCacheDir(), CACHE_DIR);
        // The MD5 of the key makes any key a valid file name; the same key under another type is a
        // separate file.
        return new File(new File(root, type.getDirName()), Md5Utils.hashString(key));
    }

    private static String memoryKey(CacheType type, String key) {
        // The type's name with the raw key, e.g. "BookDetail/42", so equal keys of two types never
        // meet.
        return type.name() + "/" + key;
    }
}

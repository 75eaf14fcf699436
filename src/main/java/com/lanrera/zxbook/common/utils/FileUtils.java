package com.lanrera.zxbook.common.utils;

import android.content.Context;

import com.lanrera.zxbook.common.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Closes streams, cursors and anything else Closeable; null is ignored and errors are only
     * logged.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            Logger.warn("closeQuietly: " + e);
        }
    }

    /**
     * Deletes a file, or a directory with everything in it. A missing file counts as deleted.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // The children go first because File.delete fails on a directory that is not empty. Their
        // results are ignored, but the final delete then returns false if anything is left.
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error; then only the directory itself is tried.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Copies srcPath to destPath, replacing what destPath held. Returns false if anything fails.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            // Opening the output truncates destPath, so when false is returned it may hold a
            // partial copy.
            out = new FileOutputStream(destPath);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Logger.error("copyFile: " + srcPath + " -> " + destPath, e);
            return false;
        } finally {
            // Both streams are closed on every path, whether or not the copy failed.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Returns a file named fileName in the app's cache directory (the external one when mounted),
     * for files made at run time such as those written for a web page. The file itself is not
     * created.
     */
    public static File createRuntimeFile(Context context, String fileName) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not mounted.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = new File(dir, fileName);
        File parent = file.getParentFile();
        // fileName may hold subdirectories, such as "web/page.html", and their directories are
        // made here. A failure is only logged, and a later write to the file then fails.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Logger.warn("createRuntimeFile: cannot create " + parent);
        }
        return file;
    }

    /**
     * Writes bytes to filePath, replacing its contents. Returns false if the write fails.
     */
    public static boolean writeBytes(String filePath, byte[] bytes) {
        FileOutputStream out = null;
        try {
            // Opening the file truncates it, so a failed write may leave partial contents.
            out = new FileOutputStream(filePath);
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            Logger.error("writeBytes: " + filePath, e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }
}

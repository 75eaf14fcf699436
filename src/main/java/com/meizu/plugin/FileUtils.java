/*
 * Static helpers for local file work: nested directory creation, recursive deletion, stream
 * copying, and whole-file text reads and writes. Writes go through writeToFile. It copies into a
 * .tmp sibling and then renames that over the target. copyStream closes both streams in its
 * finally block, so callers give up both streams when they pass them in. deleteRecursively and
 * deleteContents call each other to walk a directory tree.
 */
package com.meizu.plugin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Each name becomes a child of the previous one, so (base, "a", "b") yields base/a/b. With no
     * names, baseDir itself is returned, and directories that already exist are reused without
     * error.
     */
    public static File ensureDirs(File baseDir, String... dirs) throws Exception {
        File lastDir = baseDir;

        for (String dir : dirs) {
            File file = new File(lastDir, dir);
            lastDir = file;
            if (!lastDir.exists() && !lastDir.mkdirs()) {
                throw new Exception("mkdirs fail");
            }
        }

        return lastDir;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * A missing file is a no-op. Directories are emptied first because delete() only removes empty
     * ones.
     */
    public static void deleteRecursively(File file) throws Exception {
        if (!file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            deleteContents(file);
        }

        if (!file.delete()) {
            throw new Exception("delete file fail: " + file.getAbsolutePath());
        }
    }

    public static void copyFile(File from, File to) throws Exception {
        writeToFile(new FileInputStream(from), to);
    }

    // Writes to a temporary sibling file first, then replaces the target with it.
    public static void writeToFile(InputStream is, File to) throws Exception {
        File tmp = new File(to.getParentFile(), to.getName() + ".tmp");
        // copyStream closes both streams, so is is consumed and closed here even if the rename
        // later fails.
        copyStream(is, new FileOutputStream(tmp));

        // The old target, whether file or directory, is removed before the rename so the .tmp file
        // can take its place.
        deleteRecursively(to);
        if (!tmp.renameTo(to)) {
            throw new Exception("rename file fail: " + to.getAbsolutePath());
        }
    }

    public static void copyStream(InputStream is, OutputStream os) throws Exception {
        try {
            int bytes;
            byte[] buffer = new byte[2048];
            while ((bytes = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytes);
            }
            os.flush();
        } finally {
            closeQuietly(os);
            closeQuietly(is);
        }
    }

    public static void writeString(String content, File file) throws Exception {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(content.getBytes());
            fos.flush();
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * listFiles returns null when dir is not a directory or cannot be read, and that is treated as
     * nothing to delete.
     */
    public static void deleteContents(File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }
    }

    /**
     * The copy runs before the delete, so the source survives if the copy throws.
     */
    public static void moveFile(File from, File to) throws Exception {
        copyFile(from, to);
        deleteRecursively(from);
    }

    public static String readString(File file) throws Exception {
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(file);
            baos = new ByteArrayOutputStream();

            int bytes;
            byte[] buffer = new byte[2048];
            while ((bytes = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, bytes);
            }
            baos.flush();
            // Decodes with the platform default charset, the same one getBytes uses in
            // writeString.
            return baos.toString();
        } finally {
            closeQuietly(baos);
            closeQuietly(fis);
        }
    }
}

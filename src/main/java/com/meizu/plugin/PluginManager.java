/*
 * Installs, loads, updates and rolls back plugin APKs kept under the app's files directory. Every
 * install copies an APK, either bundled in assets or a downloaded "<versionName>.apk", into
 * "<files>/<name>/<dir>/install/plugin.apk", may extract native libraries beside it, loads it, and
 * saves that directory in shared preferences under dirName. install() loads from the saved
 * directory when one exists, otherwise from assets on the caller's thread or the worker thread,
 * and then queues an update. Update and rollback share a per-plugin "plugin.config" version list
 * in which active=true marks a version to skip. All queued tasks run one after another on one
 * worker thread.
 */
package com.meizu.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.meizu.log.LogFacade;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@SuppressWarnings({"unused", "unchecked"})
public class PluginManager {
    // Plugins loaded in this process, keyed by plugin name. install and AssetInstallTask fill it,
    // and getClassLoader, getContext and onError read it.
    private static Map<String, Plugin> installedPlugins = Collections.synchronizedMap(new HashMap<String, Plugin>());
    // install records each PluginInfo here before loading anything, so onError can still pass it
    // to a later rollback.
    private static Map<String, PluginInfo> pluginInfos = Collections.synchronizedMap(new HashMap<String, PluginInfo>());
    // Created on first use by getExecutor.
    private static Executor executor;
    // Names for which onError has already acted. Nothing removes a name, so each plugin gets at
    // most one error-triggered rollback per process.
    private static Set<String> failedPlugins = Collections.synchronizedSet(new HashSet<String>());

    // Empties or creates the install directory, copies the stream to plugin.apk, optionally
    // extracts libraries into the same directory, then loads the APK. The path is saved only after
    // Plugin.load returns without throwing. Any exception is logged and yields null, and the
    // stream is closed in every case.
    private static Plugin installFromStream(Context context, String pluginName, String dirName, InputStream inputStream, boolean extractLibs) {
        try {
            File filesDir = context.getFilesDir();
            String filePath = filesDir.getAbsolutePath() + "/" + pluginName
                    + "/" + dirName + "/install/";
            File dir = new File(filePath);
            if (dir.exists()) {
                FileUtils.clearDir(dir);
            } else {
                FileUtils.createDirectory(filesDir, pluginName, dirName, "install");
            }
            String apkPath = filePath + "plugin.apk";
            File file = new File(apkPath);
            FileUtils.copyStream(inputStream, file);
            if (extractLibs) {
                extractNativeLibs(file, dir);
            }
            Plugin plugin = Plugin.load(context, apkPath, filePath);
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences("MZ_AD_PLUGIN", Context.MODE_PRIVATE);
            // filePath ends with "/", which install() relies on when it appends "plugin.apk" to
            // the saved value.
            sharedPreferences.edit().putString(dirName, filePath).apply();
            return plugin;
        } catch (Exception e) {
            LogFacade.error("install exception: " + e.getMessage());
        } finally {
            FileUtils.closeQuietly(inputStream);
        }
        return null;
    }

    // Reinstalls a version that updatePlugin stored as "<versionName>.apk". The versioned copy
    // stays in place, so later rollbacks can use it again. A missing file throws
    // FileNotFoundException, which is logged, and the method returns null.
    private static Plugin installFromDownload(Context context, String pluginName, String dirName, String versionName, boolean extractLibs) {
        try {
            String filePath = context.getFilesDir().getAbsolutePath()
                    + "/" + pluginName + "/" + dirName + "/" + versionName + ".apk";
            File file = new File(filePath);
            InputStream inputStream = new FileInputStream(file);
            return installFromStream(context, pluginName, dirName, inputStream, extractLibs);
        } catch (Exception e) {
            LogFacade.error("install from download exception: " + e.getMessage());
        }
        return null;
    }

    // A missing asset throws when it is opened; the exception is logged and the method returns
    // null.
    private static Plugin installFromAssets(Context context, String pluginName, String dirName, String assetsPath, boolean extractLibs) {
        try {
            InputStream inputStream = context.getAssets().open(assetsPath);
            return installFromStream(context, pluginName, dirName, inputStream, extractLibs);
        } catch (Exception e) {
            LogFacade.error("install from assets exception: " + e.getMessage());
        }
        return null;
    }

    // When the flag is off, the update passes without a check. When it is on, a null checker
    // counts as a failure, so every update is rejected until a checker is supplied.
    private static boolean verifyUpdate(PluginInfo info, File file) {
        if (info.isCheckOnUpdate()) {
            PluginChecker checker = info.getChecker();
            if (checker != null) {
                if (checker.check(file)) {
                    return true;
                } else {
                    LogFacade.error("check plugin fail");
                    return false;
                }
            } else {
                LogFacade.warn("checker is null when checkOnUpdate is true");
                return false;
            }
        }
        return true;
    }

    // Applies the same rule as verifyUpdate, but to an already installed APK. install() calls it
    // before loading from the saved path.
    private static boolean verifyInstall(PluginInfo info, String filePath) {
        if (info.isCheckOnInstall()) {
            PluginChecker checker = info.getChecker();
            if (checker != null) {
                File file = new File(filePath);
                if (checker.check(file)) {
                    return true;
                } else {
                    LogFacade.error("check plugin fail");
                    return false;
                }
            } else {
                LogFacade.warn("checker is null when checkOnInstall is true");
                return false;
            }
        }
        return true;
    }

    // Only plugins fully loaded in this process are found. A plugin whose asynchronous install has
    // not finished yet also throws.
    public static ClassLoader getClassLoader(String pluginName) throws PluginNotInstalledException {
        Plugin plugin = installedPlugins.get(pluginName);
        if (plugin != null) {
            return plugin.getClassLoader();
        }
        throw new PluginNotInstalledException("plugin [" + pluginName + "] is not installed");
    }

    // Builds the context from the loaded plugin, using the caller's context. It throws under the
    // same condition as getClassLoader.
    public static Context getContext(Context context, String pluginName) throws PluginNotInstalledException {
        Plugin plugin = installedPlugins.get(pluginName);
        if (plugin != null) {
            return plugin.createContext(context);
        }
        throw new PluginNotInstalledException("plugin [" + pluginName + "] is not installed");
    }

    // Synchronized so two callers cannot both load the same plugin. It returns null when the
    // install runs asynchronously, when verification rejects the saved APK, or when loading from
    // assets returns null.
    public static synchronized Plugin install(Context context, PluginInfo info) {
        String pluginName = info.getName();
        Plugin plugin = installedPlugins.get(pluginName);
        if (plugin != null) {
            LogFacade.debug("plugin already installed");
            return plugin;
        }
        pluginInfos.put(pluginName, info);
        String dirName = info.getDirName();
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("MZ_AD_PLUGIN", Context.MODE_PRIVATE);
        // An empty value means no install has been saved for this dirName, so the method installs
        // from assets.
        String path = sharedPreferences.getString(dirName, "");
        LogFacade.debug("install path: " + path);
        boolean asyncInstall = info.isAsync();
        if (!TextUtils.isEmpty(path)) {
            String apkPath = path + "plugin.apk";
            // When verification fails, the saved APK is not loaded and plugin stays null.
            boolean verified = verifyInstall(info, apkPath);
            if (verified) {
                plugin = Plugin.load(context, apkPath, path);
            }
        } else {
            // The asynchronous branch returns null right away. AssetInstallTask then does the map
            // update, init, rollback and update itself.
            if (asyncInstall) {
                AssetInstallTask assetInstallTask = new AssetInstallTask(context, info);
                getExecutor().execute(assetInstallTask);
            } else {
                String assetPath = info.getAssetPath();
                boolean extractLibs = info.isExtractLibs();
                plugin = installFromAssets(context, pluginName, dirName, assetPath, extractLibs);
            }
        }
        // The plugin is put in the map before init runs.
        if (plugin != null) {
            installedPlugins.put(pluginName, plugin);
            plugin.init();
            LogFacade.debug("install success: versionName is " + plugin.getVersionName());
        } else if (!asyncInstall) {
            // Uses the constructor without a version, so RollbackTask reads the failing version
            // from the installed APK. The asynchronous case gets no rollback here, even when the
            // saved APK was rejected.
            RollbackTask rollbackTask = new RollbackTask(context, info);
            getExecutor().execute(rollbackTask);
        }
        // An update is queued here in every case except a first asynchronous install. In that case
        // AssetInstallTask queues the update after its install, and the single worker then runs
        // the two in order.
        if (!TextUtils.isEmpty(path) || !asyncInstall) {
            UpdateTask updateTask = new UpdateTask(context, info);
            getExecutor().execute(updateTask);
        }
        return plugin;
    }

    // Looks up the saved path under the string passed as pluginName, while install saves paths
    // under dirName. It reads only the preference, not whether anything is loaded in memory.
    public static synchronized boolean isNotInstalled(Context context, String pluginName) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("MZ_AD_PLUGIN", Context.MODE_PRIVATE);
        String path = sharedPreferences.getString(pluginName, "");
        return TextUtils.isEmpty(path);
    }

    // Logs the message, then ignores PluginNotInstalledException because no loaded plugin exists
    // to roll back. The name is added to failedPlugins even when no plugin is loaded, so later
    // errors for that name are ignored as well.
    public static void onError(Context context, Exception e, String pluginName) {
        if (e != null) {
            String message = e.getMessage();
            if (!TextUtils.isEmpty(message)) {
                LogFacade.error(message);
            }
        }
        if (e instanceof PluginNotInstalledException) {
            return;
        }
        if (failedPlugins.contains(pluginName)) {
            return;
        }
        failedPlugins.add(pluginName);
        Plugin plugin = installedPlugins.get(pluginName);
        if (plugin != null) {
            int versionCode = plugin.getVersionCode();
            PluginInfo info = pluginInfos.get(pluginName);
            // Passing the loaded versionCode makes rollback mark that exact version as one to skip
            // in plugin.config.
            RollbackTask rollbackTask = new RollbackTask(context, info, versionCode);
            getExecutor().execute(rollbackTask);
        }
    }

    // Groups "lib/<abi>/" file entries by their lowercased ABI folder. It picks the group for
    // Build.CPU_ABI, or "armeabi" when that group is missing, and copies each file flat into dir
    // under its base name. For example, "lib/arm64-v8a/libfoo.so" is grouped under "arm64-v8a" and
    // written as dir/libfoo.so.
    private static void extractNativeLibs(File file, File dir) throws Exception {
        ZipFile jarFile = null;
        try {
            jarFile = new ZipFile(file);
            Map<String, List<ZipEntry>> entryMap = new HashMap<String, List<ZipEntry>>();
            Enumeration<? extends ZipEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                // Reset for every entry. A file directly under "lib/" with no ABI folder, such as
                // "lib/libx.so", is grouped under "armeabi".
                String archPrefix = "armeabi";
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("/")) {
                    entryName = entryName.substring(1);
                }
                if (entryName.startsWith("lib/") && !entry.isDirectory()) {
                    // The search starts at index 4, just after "lib/", so it finds the slash that
                    // ends the ABI folder name.
                    int archPrefixIndex = entryName.indexOf('/', 4);
                    if (archPrefixIndex > 0) {
                        archPrefix = entryName.substring(4, archPrefixIndex).toLowerCase();
                    }
                    List<ZipEntry> entryList = entryMap.get(archPrefix);
                    if (entryList == null) {
                        entryList = new LinkedList<ZipEntry>();
                        entryMap.put(archPrefix, entryList);
                    }
                    entryList.add(entry);
                }
            }
            // Only the primary ABI is tried before the "armeabi" fallback.
            String currentABI = Build.CPU_ABI;
            List<ZipEntry> entryList = entryMap.get(currentABI.toLowerCase());
            if (entryList == null) {
                entryList = entryMap.get("armeabi");
            }
            boolean hasLib = false;
            if (entryList != null) {
                for (ZipEntry entry : entryList) {
                    String entryName = entry.getName();
                    // Reads the raw entry name, but only the part after the last slash is kept, so
                    // a leading "/" removed earlier makes no difference here.
                    String libName = entryName.substring(entryName.lastIndexOf('/') + 1);
                    File libFile = new File(dir, libName);
                    FileUtils.copyStream(jarFile.getInputStream(entry), libFile);
                }
                hasLib = true;
            }
            LogFacade.debug("arch: " + currentABI + ", hasLib: " + hasLib);
        } finally {
            if (jarFile != null) {
                jarFile.close();
            }
        }
    }

    // One core thread, at most one thread and an unbounded queue, so tasks run strictly in the
    // order they are submitted.
    private static Executor getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
        return executor;
    }

    // Asks the update source for a version, and does nothing if there is no source or fetch
    // returns null. The requested version defaults to the bundled one. If plugin.config has
    // entries, they are sorted by versionCode and the highest is requested, skip-marked ones
    // included. For example, codes 3, 7 and 5 sort to 3, 5, 7, and 7 is requested.
    private static void updatePlugin(Context context, PluginInfo info) throws Exception {
        PluginSource pluginSource = info.getUpdateSource();
        if (pluginSource == null) {
            return;
        }
        String pluginName = info.getName();
        String versionName = info.getVersionName();
        int versionCode = info.getVersionCode();
        String dirName = info.getDirName();
        File filesDir = context.getFilesDir();
        String filePath = filesDir.getAbsolutePath() + "/" + pluginName
                + "/" + dirName + "/plugin.config";
        File configFile = new File(filePath);
        List<PluginConfigEntry> configEntries = PluginConfigStore.load(configFile);
        if (!configEntries.isEmpty()) {
            Collections.sort(configEntries, new Comparator<PluginConfigEntry>() {
                @Override
                public int compare(PluginConfigEntry first, PluginConfigEntry second) {
                    return first.getVersionCode() - second.getVersionCode();
                }
            });
            // The sort above leaves configEntries in ascending order when it is saved again below.
            PluginConfigEntry last = configEntries.get(configEntries.size() - 1);
            versionName = last.getVersionName();
            versionCode = last.getVersionCode();
        }
        File file = pluginSource.fetch(pluginName, versionName, versionCode);
        if (file == null) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        String archiveFilePath = file.getAbsolutePath();
        // The version is taken from the downloaded archive itself. getPackageArchiveInfo returns
        // null for an archive it cannot parse, and the dereference below then throws, which
        // UpdateTask logs.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(archiveFilePath, 0);
        versionName = packageInfo.versionName;
        versionCode = packageInfo.versionCode;
        String newFilePath = filesDir.getAbsolutePath() + "/" + pluginName
                + "/" + dirName + "/" + versionName + ".apk";
        File newFile = new File(newFilePath);
        boolean exist = newFile.exists();
        // A version that already has a "<versionName>.apk" file is not verified, installed or
        // recorded again; only the new download is deleted.
        if (exist) {
            FileUtils.deleteFile(file);
            return;
        }
        FileUtils.copyFile(file, newFile);
        boolean verified = verifyUpdate(info, newFile);
        // A version that fails verification is recorded with active=true, so rollback will never
        // choose it, and it is not installed.
        if (!verified) {
            PluginConfigEntry configEntry = new PluginConfigEntry();
            configEntry.setVersionName(versionName);
            configEntry.setVersionCode(versionCode);
            configEntry.setActive(true);
            configEntries.add(configEntry);
            PluginConfigStore.save(configEntries, configFile);
            return;
        }
        // The result is ignored, and installedPlugins is not updated here. The new APK takes
        // effect when a later install() loads the saved path.
        installFromDownload(context, pluginName, dirName, versionName, true);
        PluginConfigEntry configEntry = new PluginConfigEntry();
        configEntry.setVersionName(versionName);
        configEntry.setVersionCode(versionCode);
        configEntry.setActive(false);
        configEntries.add(configEntry);
        PluginConfigStore.save(configEntries, configFile);
    }

    // Marks expectedVersionCode as a version to skip in plugin.config and picks the highest
    // unmarked version as the target. It reinstalls only under the condition below. With no target
    // it reinstalls from assets, otherwise from the stored APK. For example, with entries 5 and 8
    // both unmarked and installed version 8 failing, 8 is marked and 5.apk is reinstalled.
    // Exceptions are logged.
    private static void rollback(Context context, PluginInfo info, int expectedVersionCode) {
        String pluginName = info.getName();
        try {
            String dirName = info.getDirName();
            File filesDir = context.getFilesDir();
            String filePath = filesDir.getAbsolutePath() + "/" + pluginName
                    + "/" + dirName + "/install/";
            String apkPath = filePath + "plugin.apk";
            PackageManager packageManager = context.getPackageManager();
            // Starting at 0 means an entry whose versionCode is 0 or less is never chosen as the
            // target.
            int maxVersionCode = 0;
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, 0);
            // Zero stands for "no installed APK or an unreadable one".
            int lastVersionCode = packageInfo == null ? 0 : packageInfo.versionCode;
            String rollbackVersionName = "";
            filePath = filesDir.getAbsolutePath() + "/" + pluginName + "/" + dirName + "/plugin.config";
            File configFile = new File(filePath);
            List<PluginConfigEntry> configEntries = PluginConfigStore.load(configFile);
            for (PluginConfigEntry entry : configEntries) {
                if (expectedVersionCode == entry.getVersionCode()) {
                    entry.setActive(true);
                }
                if (!entry.isActive() && entry.getVersionCode() > maxVersionCode) {
                    maxVersionCode = entry.getVersionCode();
                    rollbackVersionName = entry.getVersionName();
                }
            }
            // The marks are saved even when no reinstall follows.
            PluginConfigStore.save(configEntries, configFile);
            // only roll back when the failing version is the installed one and not the bundled one
            if (lastVersionCode == expectedVersionCode &&
                    expectedVersionCode != info.getVersionCode()) {
                if (TextUtils.isEmpty(rollbackVersionName)) {
                    // An empty target means the bundled version from assets is the target, so the
                    // bundled versionName is logged.
                    LogFacade.error("rollback version name: " + info.getVersionName());
                    String assetPath = info.getAssetPath();
                    boolean extractLibs = info.isExtractLibs();
                    installFromAssets(context, pluginName, dirName, assetPath, extractLibs);
                } else {
                    LogFacade.error("rollback version name: " + rollbackVersionName);
                    installFromDownload(context, pluginName, dirName, rollbackVersionName, true);
                }
            }
        } catch (Exception e) {
            LogFacade.error("rollback exception: " + e.getMessage());
        }
    }

    // Runs the asset branch of install on the worker thread. Any rollback is queued before the
    // update, so the rollback runs first.
    private static class AssetInstallTask implements Runnable {
        private Context context;
        private PluginInfo info;

        AssetInstallTask(Context context, PluginInfo info) {
            this.context = context;
            this.info = info;
        }

        @Override
        public void run() {
            String pluginName = info.getName();
            String dirName = info.getDirName();
            String assetPath = info.getAssetPath();
            boolean extractLibs = info.isExtractLibs();
            Plugin plugin = installFromAssets(context, pluginName, dirName, assetPath, extractLibs);
            if (plugin != null) {
                installedPlugins.put(pluginName, plugin);
                plugin.init();
                LogFacade.debug("install success: versionName is " + plugin.getVersionName());
            } else {
                RollbackTask rollbackTask = new RollbackTask(context, info);
                getExecutor().execute(rollbackTask);
            }
            UpdateTask updateTask = new UpdateTask(context, info);
            getExecutor().execute(updateTask);
        }
    }

    // Wraps updatePlugin so that any exception, including one from an unparsable download, is
    // logged instead of escaping the worker.
    private static class UpdateTask implements Runnable {
        private Context context;
        private PluginInfo info;

        UpdateTask(Context context, PluginInfo info) {
            this.context = context;
            this.info = info;
        }

        @Override
        public void run() {
            try {
                updatePlugin(context, info);
            } catch (Exception e) {
                LogFacade.error("update exception: " + e.getMessage());
            }
        }
    }

    // A versionCode of 0 means no version was given; run() then resolves it from the installed APK
    // when it executes, not when it is queued.
    private static class RollbackTask implements Runnable {
        private Context context;
        private PluginInfo info;
        private int versionCode;

        RollbackTask(Context context, PluginInfo info) {
            this.context = context;
            this.info = info;
        }

        RollbackTask(Context context, PluginInfo info, int versionCode) {
            this.context = context;
            this.info = info;
            this.versionCode = versionCode;
        }

        @Override
        public void run() {
            if (versionCode == 0) {
                String pluginName = info.getName();
                String dirName = info.getDirName();
                String filePath = context.getFilesDir().getAbsolutePath() + "/" + pluginName
                        + "/" + dirName + "/install/";
                String apkPath = filePath + "plugin.apk";
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, 0);
                // With no readable installed APK, versionCode stays 0, and rollback sees
                // lastVersionCode 0 as well. The reinstall then goes ahead whenever the bundled
                // versionCode is not 0, marking entries with code 0 and choosing the highest
                // remaining version or the assets.
                versionCode = packageInfo != null ? packageInfo.versionCode : versionCode;
            }
            rollback(context, info, versionCode);
        }
    }
}

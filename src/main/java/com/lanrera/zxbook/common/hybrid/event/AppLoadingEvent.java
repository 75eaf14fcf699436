/*
 * Deprecated bridge that lets the page start, cancel and poll package downloads through
 * FileLoader, keyed by package name, and stream load-state maps to its listener. After listen,
 * onListen pushes the current state map at once and then registers for onUpdate, which forwards
 * every later map. Both removeListen and onDestroy unregister it. FileLoadingEvent has the same
 * loading calls plus a plain file download.
 */
package com.lanrera.zxbook.common.hybrid.event;

import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.hybrid.method.RequestParam;
import com.lanrera.zxbook.common.hybrid.utils.FileLoader;

import java.util.Map;

/**
 * 下载apk文件后触发安装动作
 * @deprecated see {@link com.lanrera.zxbook.common.hybrid.event.FileLoadingEvent}
 */
@Deprecated
public class AppLoadingEvent extends EventBase implements FileLoader.UpdateListener {

    /**
     * Only the package name and version are supplied; finding the address is left to
     * FileLoader.loadWithAddressLookup, whose boolean is returned unchanged.
     */
    @HandlerMethod
    public boolean loadInstallApp(@RequestParam(value = "packageName") String packageName,
                                  @RequestParam(value = "versionCode") int versionCode) {
        return FileLoader.getInstance(activity).loadWithAddressLookup(packageName, versionCode);
    }

    @HandlerMethod
    public boolean loadInstallAppWithAddress(@RequestParam(value = "packageName") String packageName,
                                             @RequestParam(value = "versionCode") int versionCode,
                                             @RequestParam(value = "address") String address) {
        return FileLoader.getInstance(activity).loadVersionedUrl(packageName, versionCode, address);
    }

    @HandlerMethod
    public void cancelApp(@RequestParam(value = "packageName") String packageName) {
        FileLoader.getInstance(activity).cancelLoad(packageName);
    }

    @HandlerMethod
    public Map<String, FileLoader.LoadState> getStatus() {
        return FileLoader.getInstance(activity).getLoadStates();
    }

    @Override
    protected void onListen() {
        // The snapshot is sent before subscribing, so the page starts with the full state map and
        // then receives each update.
        onEvent(FileLoader.getInstance(activity).getLoadStates());
        FileLoader.getInstance(activity).addListener(this);
    }

    @Override
    protected void onRemoveListen() {
        FileLoader.getInstance(activity).removeListener(this);
    }

    @Override
    public void onUpdate(Map<String, FileLoader.LoadState> loadStates) {
        onEvent(loadStates);
    }

    @Override
    public void onDestroy() {
        // Unregisters on teardown even if the page never called removeListen, so FileLoader stops
        // calling back into this handler.
        FileLoader.getInstance(activity).removeListener(this);
    }
}

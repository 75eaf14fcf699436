/*
 * Per-key callbacks that FontManager sends on the main thread. onLoaded may pass a null font if
 * the file could not be loaded.
 */
package com.lanrera.zxbook.reader.font;

public interface FontListener {
    void onLoaded(String key, Font font);

    void onProgress(String key, int progress);

    void onError(String key);
}

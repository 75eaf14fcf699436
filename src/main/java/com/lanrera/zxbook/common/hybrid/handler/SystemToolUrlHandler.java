/*
 * Exposes two page-callable operations: copying a string to the system clipboard, and decoding
 * base64 text into a file. BaseUrlHandler finds both by name and checks their @HandlerMethod
 * annotation, and each @RequestParam name is matched to a key in the call's JSON value. The file
 * write runs on an AsyncTask off the main thread. It answers through the ResponseCallback, which
 * replies with the req_sn of the call that started it.
 */
package com.lanrera.zxbook.common.hybrid.handler;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethodInfo;
import com.lanrera.zxbook.common.hybrid.method.RequestParam;
import com.lanrera.zxbook.common.hybrid.method.ResponseParam;
import com.lanrera.zxbook.common.utils.FileUtils;

public class SystemToolUrlHandler extends BaseUrlHandler {

    /**
     * 复制内容到系统剪贴板
     */
    @HandlerMethod
    public void copyToClipboard(@RequestParam(value = "content") String content) {
        // Uses the activity that HandlerRegistry.register injects, so this handler must be
        // registered before the page calls it.
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(content);
    }

    /**
     * base64转文件
     */
    @HandlerMethod
    public void base64ToFile(@RequestParam(value = "base64Str") final String base64Str,
                             @RequestParam(value = "flag") final int flag,
                             @RequestParam(value = "fileName") final String fileName,
                             @ResponseParam final HandlerMethodInfo.ResponseCallback callback) {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // A file name with a segment equal to ".." is answered with null and nothing is
                // written; e.g. "a/../b.png" is refused but "a..b.png" passes, because only whole
                // segments match.
                if (hasParentSegment(fileName)) {
                    callback.send(null);
                    return null;
                }
                // flag is passed unchanged as the Base64.decode flags, so the page chooses the
                // decoding variant.
                byte[] bytes = Base64.decode(base64Str, flag);
                String filePath = FileUtils.createRuntimeFile(activity, fileName).getAbsolutePath();
                FileUtils.writeBytes(filePath, bytes);
                // The page receives the absolute path of the written file.
                callback.send(filePath);
                return null;
            }
        };
        asyncTask.execute();
    }

    private static boolean hasParentSegment(String name) {
        if (name == null) {
            return false;
        }
        // Splitting on both '/' and '\' isolates segments whichever separator the name uses; a
        // null name counts as having none.
        for (String segment : name.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }


}

// Stand-in for the Meizu update SDK's com.meizu.update.core.callback.DownloadCallback (not
// served). com.meizu.update.core.UpdateConfig only holds one; ApkDownloader, the class that
// implements it, stays out of the build (README), so it has no members.
package com.meizu.update.core.callback;

public interface DownloadCallback {
}

// Stand-in for the Meizu update SDK's com.meizu.update.core.config.Downloader (not served).
// com.meizu.update.core.UpdateConfig only holds one and calls none of its members.
package com.meizu.update.core.config;

public interface Downloader {
}

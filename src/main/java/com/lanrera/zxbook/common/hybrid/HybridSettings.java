/*
 * Holds static hybrid switches; only the debug-mode flag is exposed, and nothing here changes it
 * from false.
 */
package com.lanrera.zxbook.common.hybrid;

public class HybridSettings {
    private static boolean enabled = true;
    private static int mode = 0;
    private static int level;
    private static boolean active = true;
    private static boolean debugMode = false;

    public static boolean isDebugMode() {
        return debugMode;
    }

}

/*
 * Manages an on-screen debug log for hybrid pages. Messages always go to logcat and, when
 * debugging is on, are also added as text rows to a panel found through the WebView's parent
 * layout. Debugging is on when either the forced flag or the visibility flag is set; both are
 * static, so they apply to every WebView in the process.
 */
package com.lanrera.zxbook.common.hybrid;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrera.miaogeng.R;

public class HybridDebug {
    /**
     * A public switch that configWebView reads and passes to setDebugVisible.
     */
    public static boolean forceDebug = false;
    private static boolean debugVisible = false;

    public static void setDebugVisible(WebView webView, boolean visible) {
        debugVisible = visible;
        View debugContainer = findDebugContainer(webView);
        if (debugContainer != null) {
            // Visibility follows isDebugEnabled rather than the argument, so forced debugging
            // keeps the panel shown even when visible is false.
            debugContainer.setVisibility(isDebugEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    public static boolean isDebugEnabled() {
        return debugVisible || forceDebug;
    }

    public static void appendLog(WebView webView, String message) {
        appendColoredLog(webView, message, Color.GRAY);
    }

    private static View findDebugContainer(WebView webView) {
        // The panel is searched from the WebView's parent, so it must be a descendant of that
        // parent; a WebView that is not yet attached yields null, and nothing happens.
        View contentLayout = (View)webView.getParent();
        if (contentLayout != null) {
            return contentLayout.findViewById(R.id.hybrid_debug_container);
        } else {
            return null;
        }
    }

    public static void appendColoredLog(final WebView webView, final String message, final int color) {
        // Logcat always receives the message, whether or not debugging is enabled.
        Log.d("DebugHybrid", message);
        if (isDebugEnabled()) {
            final View debugContainer = findDebugContainer(webView);
            if (debugContainer == null) {
                return;
            }
            debugContainer.setVisibility(View.VISIBLE);

            // Rows are added in a posted task so the view changes run on the panel's UI thread.
            debugContainer.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout contentContainer = (LinearLayout)debugContainer.findViewById(R.id.content_container);

                    final TextView text = new TextView(webView.getContext());
                    // The prefix is the row count before insertion, and each new row goes to index
                    // 0, so the newest appears on top; the third message shows as "[2]".
                    text.setText("[" + contentContainer.getChildCount() + "]" + message);
                    int padding = 20;
                    text.setPadding(padding, padding, padding, padding);
                    text.setTextColor(color);
                    contentContainer.addView(text, 0);
                }
            });
        }
    }

    public static void logDebug(String tag, String message) {
        if (isDebugEnabled()) {
            Log.d(tag, message);
        }
    }

    public static void logError(String tag, String message) {
        if (isDebugEnabled()) {
            Log.e(tag, message);
        }
    }
}

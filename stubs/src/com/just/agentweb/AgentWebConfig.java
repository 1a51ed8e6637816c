// Stand-in for AgentWeb's AgentWebConfig, called members only.
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

public class AgentWebConfig {
    /** Clears the WebView disk cache (shared by every WebView of the app). */
    public static void clearDiskCache(Context context) {
        WebView webView = new WebView(context.getApplicationContext());
        webView.clearCache(true);
        webView.destroy();
    }
}

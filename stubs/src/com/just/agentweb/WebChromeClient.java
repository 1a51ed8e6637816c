// Stand-in for AgentWeb's com.just.agentweb.WebChromeClient, called members only.
package com.just.agentweb;

import android.webkit.WebView;

public class WebChromeClient extends android.webkit.WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        AgentWeb web = AgentWeb.of(view);
        if (web != null) web.onProgress(newProgress);
    }
}

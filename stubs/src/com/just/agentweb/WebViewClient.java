// Stand-in for AgentWeb's com.just.agentweb.WebViewClient, called members only: shows the error
// view on a main-frame error and hands links with other schemes to other apps as configured.
package com.just.agentweb;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        AgentWeb web = AgentWeb.of(view);
        if (web != null && request.isForMainFrame()) web.onMainFrameError();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        AgentWeb web = AgentWeb.of(view);
        Uri uri = request.getUrl();
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if (web == null || scheme.equals("http") || scheme.equals("https")) {
            return super.shouldOverrideUrlLoading(view, request);
        }
        Intent intent;
        try {
            intent = scheme.equals("intent") ? Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, uri);
        } catch (Exception e) {
            return web.interceptUnknownUrl;
        }
        if (intent.resolveActivity(web.activity.getPackageManager()) == null) {
            return web.interceptUnknownUrl;
        }
        switch (web.openOtherPageWays) {
            case DERECT:
                web.activity.startActivity(intent);
                break;
            case ASK:
                new AlertDialog.Builder(web.activity)
                        .setMessage("是否离开当前页面，打开其他应用？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("打开", (d, w) -> web.activity.startActivity(intent))
                        .show();
                break;
            default:
                break;
        }
        return true;
    }
}

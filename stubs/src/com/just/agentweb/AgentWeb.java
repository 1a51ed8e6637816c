// Stand-in for AgentWeb (io.github.justson:agentweb-core), called members only: a WebView in the given parent.
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {
    public enum SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    final Activity activity;
    final WebView webView;
    final FrameLayout frame;
    ProgressBar indicator;
    View errorView;
    SecurityType securityType = SecurityType.DEFAULT_CHECK;
    DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
    boolean interceptUnknownUrl;

    AgentWeb(Activity activity) {
        this.activity = activity;
        webView = new AgentWebView(activity, this);
        frame = new FrameLayout(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    private static class AgentWebView extends WebView {
        final AgentWeb agentWeb;

        AgentWebView(Activity activity, AgentWeb agentWeb) {
            super(activity);
            this.agentWeb = agentWeb;
        }
    }

    static AgentWeb of(WebView view) {
        return view instanceof AgentWebView ? ((AgentWebView) view).agentWeb : null;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(new AgentWeb(activity));
    }

    public static class AgentBuilder {
        private final AgentWeb web;
        private ViewGroup parent;
        private ViewGroup.LayoutParams params;
        private int errorLayout;
        private int errorClickId = -1;

        AgentBuilder(AgentWeb web) { this.web = web; }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            web.indicator = new ProgressBar(web.activity, null, android.R.attr.progressBarStyleHorizontal);
            int height = (int) (3 * web.activity.getResources().getDisplayMetrics().density);
            web.frame.addView(web.indicator, new FrameLayout.LayoutParams(-1, height));
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            web.webView.setWebChromeClient(client);
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            web.webView.setWebViewClient(client);
            return this;
        }

        /** clickViewId -1: a tap anywhere on the error view reloads the page. */
        public AgentBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            errorLayout = layoutRes;
            errorClickId = clickViewId;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            web.securityType = type;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            web.openOtherPageWays = ways;
            return this;
        }

        public AgentBuilder interceptUnkownUrl() {
            web.interceptUnknownUrl = true;
            return this;
        }

        public AgentWeb createAgentWeb() {
            if (errorLayout != 0) {
                web.errorView = View.inflate(web.activity, errorLayout, null);
                web.errorView.setVisibility(View.GONE);
                View click = errorClickId == -1 ? web.errorView : web.errorView.findViewById(errorClickId);
                click.setOnClickListener(v -> {
                    web.errorView.setVisibility(View.GONE);
                    web.webView.reload();
                });
                web.frame.addView(web.errorView, new FrameLayout.LayoutParams(-1, -1));
            }
            parent.addView(web.frame, params);
            return web;
        }
    }

    /**
     * Here ready does nothing and returns the same object, and go loads the URL at once; in the
     * library, createAgentWeb and ready return a PreAgentWeb, and its go returns the AgentWeb.
     */
    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    /** Called by the clients below: the indicator follows the page progress. */
    void onProgress(int progress) {
        if (indicator != null) {
            indicator.setProgress(progress);
            indicator.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    void onMainFrameError() {
        if (errorView != null) errorView.setVisibility(View.VISIBLE);
    }

    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public JsInterfaceHolder getJsInterfaceHolder() { return new JsInterfaceHolder(); }

    public WebCreator getWebCreator() { return new WebCreator(); }

    public AgentWebSettings getAgentWebSettings() { return new AgentWebSettings(); }

    public WebLifeCycle getWebLifeCycle() { return new WebLifeCycle(); }

    public class JsInterfaceHolder {
        /** STRICT_CHECK takes only objects with @JavascriptInterface methods. */
        public JsInterfaceHolder addJavaObject(String name, Object o) {
            if (o == null) return this;
            if (securityType == SecurityType.STRICT_CHECK) {
                boolean annotated = false;
                for (java.lang.reflect.Method m : o.getClass().getMethods()) {
                    annotated |= m.isAnnotationPresent(JavascriptInterface.class);
                }
                if (!annotated) throw new IllegalArgumentException(name + " has no @JavascriptInterface method");
            }
            webView.addJavascriptInterface(o, name);
            return this;
        }
    }

    public class WebCreator {
        public WebView getWebView() { return webView; }
    }

    public class AgentWebSettings {
        public WebSettings getWebSettings() { return webView.getSettings(); }
    }

    public class WebLifeCycle {
        public void onPause() { webView.onPause(); }

        public void onResume() { webView.onResume(); }

        public void onDestroy() {
            if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
    }
}

/*
 * Shows the page named by a WebLink intent extra in an AgentWeb view inside container. initViews
 * first wires the title bar's back button, then initWeb reads the extra, builds AgentWeb,
 * registers JsBridge and tunes cache settings. The chrome client stores a file-chooser callback
 * that onActivityResult resolves and clears. It grants page permission requests only to the page's
 * own scheme, host and port. Lifecycle and key events are forwarded to AgentWeb, and onResume
 * closes the screen if AgentWeb was never built.
 */
package com.renlevex.app.activities.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout

import app.log.LogController
import app.model.link.WebLink

import com.hjq.bar.OnTitleBarListener

import com.priveria.app.R
import com.hjq.bar.TitleBar
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.just.agentweb.AgentWebUtils
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.renlevex.app.activities.AppBaseActivity

import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : AppBaseActivity() {

    // Stays null when initWeb returns early, and onResume then finishes the activity.
    private var agentWeb: AgentWeb? = null
    private var pageData: WebLink? = null
    // Copied from pageData; also the reference that isPageOrigin compares permission origins
    // against.
    private var url: String? = null
    // Holds at most one pending chooser; a second onShowFileChooser overwrites it before the first
    // result arrives.
    private var fileCallback: ValueCallback<Array<Uri?>?>? = null

    class JsBridge(activity: Activity, webUrl: String) {

        @JavascriptInterface
        fun openDrawOverlays() {
        }
    }

    // Logs each request's URL and then defers to default handling, so no request is changed or
    // blocked here.
    private val webViewClient = object : WebViewClient() {
        override fun shouldInterceptRequest(
            view: WebView?, request: WebResourceRequest?
        ): WebResourceResponse? {
            val url = request?.url.toString()
            LogController.error(logTag, "shouldInterceptRequest---request.url=" + request?.url)
            return super.shouldInterceptRequest(view, request)
        }
    }

    private val webChromeClient = object : WebChromeClient() {

        override fun onShowFileChooser(
            webView: WebView?, uploadMsg: ValueCallback<Array<Uri?>?>, fileChooserParams: FileChooserParams?
        ): Boolean {
            // The picked file, or null when none was picked, reaches the page in onActivityResult.
            fileCallback = uploadMsg
            startActivityForResult(fileChooserParams!!.createIntent(), 1)
            // Returning true tells the WebView the app owns the chooser and will answer through
            // uploadMsg.
            return true
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            LogController.error(logTag, "title=" + title)
            // A title supplied in the WebLink always wins; the page's own title fills in only when
            // that one is null or empty.
            if (pageData?.title.isNullOrEmpty()) {
                titleBar.setTitle(title)
            }
        }

        override fun onPermissionRequest(request: PermissionRequest) {
            runOnUiThread {
                // Example: page https on host h with no port and origin https on h port 443 match,
                // since both resolve to 443; an http origin on h is denied.
                if (isPageOrigin(request.origin)) {
                    request.grant(request.resources)
                } else {
                    request.deny()
                }
            }
        }
    }

    fun initWeb() {
        try {
            // Without a WebLink extra this returns from initWeb itself, leaving agentWeb null so
            // onResume finishes the screen.
            pageData = intent?.getSerializableExtra(DATA_KEY) as? WebLink ?: return
            url = pageData!!.url
            LogController.debug(logTag, "URL=" + url)
            titleBar?.setTitle(pageData?.title ?: "")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // Inside with, this is the URL string, so go(this) loads it; a null URL finishes the
        // activity before any WebView is built.
        with(url?:run{
            finish()
            return
        }){
            agentWeb = AgentWeb.with(this@WebActivity)
                .setAgentWebParent(container, LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator().setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .setMainFrameErrorView(R.layout.agent_web_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK).interceptUnkownUrl().createAgentWeb()
                .ready().go(this)
        }
        val agentWeb = agentWeb ?: return
        // Exposed to page scripts under the JavaScript name JsBridge.
        agentWeb.jsInterfaceHolder?.addJavaObject("JsBridge", url?.let { JsBridge(this@WebActivity, it) })
        val webView: WebView? = agentWeb.webCreator?.webView?:return
        if (webView != null) {
            val settings: WebSettings? = agentWeb.agentWebSettings?.webSettings
            settings?.apply {
                useWideViewPort = true;
                // 缓存模式
                cacheMode = if (AgentWebUtils.checkNetwork(webView.context))
                    WebSettings.LOAD_NO_CACHE else WebSettings.LOAD_CACHE_ELSE_NETWORK
            }
        }
    }

    // Returns false when the page URL or origin is missing or the page has no host.
    private fun isPageOrigin(origin: Uri?): Boolean {
        val page = url?.let { Uri.parse(it) } ?: return false
        if (origin == null || page.host.isNullOrEmpty()) return false
        return page.scheme.equals(origin.scheme, ignoreCase = true) &&
            page.host.equals(origin.host, ignoreCase = true) &&
            effectivePort(page) == effectivePort(origin)
    }

    // Uses the explicit port if present, otherwise 443 for https, 80 for http and -1 for any other
    // scheme.
    private fun effectivePort(uri: Uri): Int {
        if (uri.port != -1) return uri.port
        return when (uri.scheme?.lowercase()) {
            "https" -> 443
            "http" -> 80
            else -> -1
        }
    }

    private fun initTitleBar() {
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            // Steps back in web history first and finishes only when there is none left; with no
            // AgentWeb the click does nothing.
            public override fun onLeftClick(titleBar: TitleBar?) {
                super.onLeftClick(titleBar)
                agentWeb?.let{
                    if(!it.back()){
                        finish()
                    }
                }

            }
        })
    }

    override fun initViews() {
        initTitleBar()
        initWeb()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the picked Uri as a one-element array, or null when cancelled or no data came
        // back; clearing stops a second delivery.
        fileCallback?.onReceiveValue(data?.data?.let { arrayOf<Uri?>(it) })
        fileCallback = null
    }

    override fun onPause() {
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        if (null == agentWeb) {
            finish();
        }
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        agentWeb?.webLifeCycle?.onDestroy()
        // The AgentWeb disk cache is wiped every time this screen is destroyed.
        AgentWebConfig.clearDiskCache(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // AgentWeb sees the key first, for example to go back in history, before the activity's
        // default handling.
        val handle = agentWeb?.handleKeyEvent(keyCode, event) ?: false
        return if (handle) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    companion object {

        const val DATA_KEY = "key_data"
        /**
         * Returns the companion object itself.
         */
        val launcher get() = this

        /**
         * The WebLink travels as a Serializable extra under DATA_KEY, which initWeb reads back.
         */
        fun start(mContext: Context, data: WebLink) {
            val intent = Intent(mContext, WebActivity::class.java)
            intent.putExtra(DATA_KEY, data)
            mContext.startActivity(intent)
        }

    }

}

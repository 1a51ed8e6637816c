/*
 * Drives a WebView to pull note content and background-image URLs out of a loaded page. The caller
 * loads a URL and then schedules a capture. After a fixed delay, a javascript: URL runs a script
 * in the page, and the script hands its result back through the JsBridge object registered as
 * java_obj. The bridge cancels the pending timeout message, parses the result and calls the single
 * stored CaptureCallback. If no answer arrives in time, the timeout message on the main-thread
 * Handler delivers an empty list instead.
 */
package app.privacy

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.common.JsonUtils
import app.log.LogController
import com.google.gson.reflect.TypeToken

class WebCaptureHelper(val mWebView: WebView) {

    /**
     * Main-looper handler that owns both delayed messages. Both schedule methods use the same what
     * codes, so one capture's pending messages replace the other's.
     */
    private val handler: Handler
    /**
     * Only one listener is kept and setCallback replaces it; while it is null, every result and
     * every timeout is dropped.
     */
    private var callback: CaptureCallback? = null
    private val tag = "MyDebug_WebCaptureHelper"

    init {
        this.handler = Handler(Looper.getMainLooper())
        configureWebView(mWebView)
    }

    /**
     * Called from init on mWebView. It also registers the bridge under the name java_obj, which
     * both scripts call through window.java_obj, so the scripts only reach Kotlin on a WebView set
     * up here.
     */
    fun configureWebView(webView: WebView) {
        val mSettings: WebSettings = webView.settings
        mSettings.domStorageEnabled = true
        mSettings.javaScriptEnabled = true //js启用
        mSettings.javaScriptCanOpenWindowsAutomatically = true //js自动打开窗口
        // LOAD_NO_CACHE makes every load come from the network rather than from the cache.
        mSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        mSettings.setDisplayZoomControls(true)
        mSettings.setBuiltInZoomControls(true) //必须保留，否则无法缩放
        mSettings.setSupportZoom(true) //设置缩放可用,这个不管use什么方式实现，都要设置为true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //为了适配标准化，5.0+以上默认不允许Http和Https混合模式，需要主动设置开启
            mSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        // Pages receive a desktop Safari user agent string instead of the WebView default.
        mSettings.userAgentString =
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_5) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/12.1.1 Safari/605.1.15"

        // Both overloads only log and return the base class answer, so navigation keeps going
        // inside this WebView.
        webView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val shouldOverrideUrlLoading = super.shouldOverrideUrlLoading(view, url)
                LogController.error(tag, "shouldOverrideUrlLoading---->$shouldOverrideUrlLoading;$url")
                return shouldOverrideUrlLoading
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val shouldOverrideUrlLoading = super.shouldOverrideUrlLoading(view, request)
                LogController.error(tag, "shouldOverrideUrlLoading 222---->$shouldOverrideUrlLoading;")
                return shouldOverrideUrlLoading
            }
        }

        webView.addJavascriptInterface(JsBridge(webView), "java_obj")
    }

    /**
     * Only starts loading; captures are scheduled separately, and their 10-second delay is what
     * gives the page time to render.
     */
    fun loadUrl(url: String) {
        this.mWebView.loadUrl(url)
    }

    /**
     * Both methods have empty default bodies, so an implementer overrides only the one it needs.
     * onContentCaptured gets null when the bridge received nothing or failed to parse, and an
     * empty list on timeout.
     */
    interface CaptureCallback {
        fun onContentCaptured(imgList: List<String>?) {}

        fun onImagesCaptured(list: List<String>) {}
    }

    fun setCallback(callback: CaptureCallback) {
        this.callback = callback
    }

    /**
     * A javascript: URL passed to loadUrl runs the script in the current page instead of
     * navigating away.
     */
    private fun loadScript(mWebView: WebView, js: String?) {
        LogController.error(tag, "startCapture---->js=$js")
        mWebView.loadUrl(js)
    }

    /**
     * Call after loadUrl. The script runs 10 s (timeoutMillis) later. If takeContent has not
     * answered 2 s after that, at 12 s, the callback gets an empty list. Calling again restarts
     * both timers.
     */
    fun scheduleContentCapture() {

        // 在指定的执行内容页的脚本
        var mMessage = Message.obtain(
            handler
        ) {
            loadScript(mWebView, contentScript)
        }
        // Removing by what also drops a script message queued by scheduleImageCapture, since both
        // methods share this code.
        mMessage.what = scriptMessageWhat
        //清除已有信息：
        handler.removeMessages(mMessage.what)
        //参数1:消息msg，参数2:延时时间，发送消息
        handler.sendMessageDelayed(mMessage, timeoutMillis)

        // 没有接收到回调时，通知结束处理
        mMessage = Message.obtain(handler) {
            // An empty list, not null, marks the timeout path; takeContent removes this message
            // when the page answers first.
            callback?.onContentCaptured(ArrayList())
        }
        mMessage.what = timeoutMessageWhat
        handler.removeMessages(mMessage.what)
        handler.sendMessageDelayed(mMessage, timeoutMillis + 2000)

    }

    /**
     * Same timing as scheduleContentCapture, but with a 5 s grace period, so the empty-list
     * timeout fires at 15 s and cancels any pending content timeout.
     */
    fun scheduleImageCapture() {
        var mMessage =
            Message.obtain(
                handler
            ) {
                loadScript(mWebView, backgroundImageScript)
            }
        mMessage.what = scriptMessageWhat
        //清除已有信息：
        handler.removeMessages(mMessage.what)
        //参数1:消息msg，参数2:延时时间，发送消息
        handler.sendMessageDelayed(mMessage, timeoutMillis)
        // 没有接收到回调时，通知结束处理
        mMessage = Message.obtain(handler) {
            callback?.onImagesCaptured(ArrayList())
        }
        mMessage.what = timeoutMessageWhat
        handler.removeMessages(mMessage.what)
        handler.sendMessageDelayed(mMessage, timeoutMillis + 5000)

    }

    /**
     * Shared by both schedule methods. The bridge removes timeoutMessageWhat, which cancels
     * whichever timeout is pending.
     */
    private val scriptMessageWhat = 2001
    private val timeoutMessageWhat = 2003
    private val timeoutMillis = 10000L
    /**
     * Collects elements whose inline style contains background-image: url and reads each computed
     * backgroundImage. It strips the url(" and ") wrapper, appends each URL followed by a
     * semicolon, and passes the joined string to takeSource.
     */
    private val backgroundImageScript = "javascript:var result=\"\";" +
            "var nodes = document.querySelectorAll('[style*=\"background-image: url\"]');" +
            "console.log('0--------------------------->length='+nodes.length);" +
            " var elements=Array.from(nodes);" +
            "var size = elements.length;for(i=0;i<size;i++){var element=elements[i];" +
            "var backgroundImageUrl = window.getComputedStyle(element).backgroundImage;" +
            "var url = backgroundImageUrl.replace(\"url(\\\"\",\"\").replace(\"\\\")\",\"\");" +
            "console.log(backgroundImageUrl);result=result+url+\";\";}console.log(\"------>\"+result);" +
            "window.java_obj.takeSource(result);\n"
    /**
     * Uses the first note-content element, falling back to the first content-container, and sends
     * its HTML or text to takeContent as a one-element JSON array. If neither element exists, the
     * script fails before the bridge call, so only the timeout answers.
     */
    private val contentScript = "javascript:" +
            "var targetDiv =document.getElementsByClassName(\"note-content\")[0]; " +
            " if(!targetDiv){console.log('兼容-------------------------------');targetDiv =" +
            "document.getElementsByClassName(\"content-container\")[0];}" +
            "var strValue = targetDiv.innerHTML||targetDiv.outerHTML||targetDiv.innerText||targetDiv" + ".outerText;" +
            "console.log(strValue);var result = [];" +
            "result.push(strValue);" +
            "window.java_obj.takeContent(JSON.stringify(result));"

    inner class JsBridge(webView: WebView) {

        /**
         * Only logs the string it receives.
         */
        @JavascriptInterface
        fun getSourceDY(html: String?) {
            LogController.error(tag, "loadedHtml--->$html")
        }

        @JavascriptInterface
        fun takeContent(json: String?) {
            LogController.error(tag, "takeContent--->$json")
            //接收结束，内容采集完时会调用java接口
            //删除第二消息
            handler.removeMessages(timeoutMessageWhat)
            // Null or empty input gives onContentCaptured(null).
            if (json == null || json.isEmpty()) {
                callback?.onContentCaptured(null)
            } else {
                try {
                    val sourceDatas = ArrayList<String>()
                    // Malformed JSON throws into the catch below, which also reports null.
                    val datas = JsonUtils.getGson().fromJson<ArrayList<String>>(
                        json,
                        object : TypeToken<ArrayList<String>>() {}.type
                    )
                    if (datas.isNotEmpty()) {
                        for (s in datas) {
                            // Each entry is trimmed and its double quotes become single quotes,
                            // and blank entries are dropped. For example, ` <p class="a">x</p> `
                            // becomes `<p class='a'>x</p>` before TextHelper.removeBetween is
                            // applied with the wx-open-launch-app tags.
                            var s = s.trim()
                            s = s.replace("\"", "'")
                            if (s.length > 0) {
                                sourceDatas.add(
                                    TextHelper.removeBetween(
                                        s, "<wx-open-launch-app",
                                        "</wx-open-launch-app>"
                                    )
                                )
                            }
                        }
                    }

                    callback?.onContentCaptured(sourceDatas)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback?.onContentCaptured(null)
                }

            }
        }

        @JavascriptInterface
        fun takeSource(source: String?) {
            LogController.error(tag, "takeSource--->$source")
            //接收结束，内容采集完时会调用java接口
            //删除第二消息
            handler.removeMessages(timeoutMessageWhat)
            val sourceDatas = ArrayList<String>()
            val imageListStr: String =
                TextHelper.extractBetween(source ?: "", "\"imageList\":", "]")
            try {
                val sources = JsonUtils.getGson().fromJson<ArrayList<HashMap<String, Any>>>(
                    imageListStr,
                    object : TypeToken<ArrayList<HashMap<String, Any>>>() {}.type
                )
                for (map in sources) {
                    val url: String? = map["url"]?.toString()
                    if (url != null && !url.isEmpty() && url.startsWith("//", true)) {
                        sourceDatas.add("https:$url")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            if (sourceDatas.isEmpty()) {

                if (source != null && source.isNotEmpty()) {
                    val sources = source.split(";")
                    val sourceList: MutableList<String> = java.util.ArrayList<String>()
                    for (key in sources) {
                        if (key.isEmpty()) continue
                        sourceList.add(key)
                    }
                    for (key in sourceList) {
                        if (key.startsWith("http", true) && !sourceDatas.contains(key)) {
                            sourceDatas.add(key)
                            continue
                        }
                    }
                }
            }
            // Always called, with an empty list when nothing matched, so this path never reports
            // null.
            callback?.onImagesCaptured(sourceDatas)
        }

    }
}

package com.just.agentweb

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Stand-in for AgentWeb (not served): puts a real android.webkit.WebView (or the one of the given
 * web layout) with a progress indicator and an error view into the parent, passes the page events
 * on to the given clients and loads the URL.
 */
class AgentWeb private constructor(private val activity: Activity) {
    private lateinit var parent: ViewGroup
    private lateinit var layoutParams: ViewGroup.LayoutParams
    private var indicator: ProgressBar? = null
    private var chromeClient: WebChromeClient? = null
    private var viewClient: android.webkit.WebViewClient? = null
    private var errorLayout = 0
    private var errorClickId = -1
    private var securityType = SecurityType.DEFAULT_CHECK
    private var webLayout: IWebLayout? = null
    private var interceptUnknownUrl = false
    lateinit var webView: WebView
        private set
    val agentWebSettings = AgentWebSettings()

    fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) = apply {
        this.parent = parent
        this.layoutParams = layoutParams
    }

    fun useDefaultIndicator() = apply { indicator = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal) }
    fun setWebChromeClient(client: WebChromeClient?) = apply { chromeClient = client }
    fun setWebViewClient(client: android.webkit.WebViewClient?) = apply { viewClient = client }
    fun setMainFrameErrorView(errorLayout: Int, clickId: Int) = apply {
        this.errorLayout = errorLayout
        errorClickId = clickId
    }
    /**
     * The interceptor is ignored, so a page's requests for camera, microphone or location reach no
     * interceptor, unlike AgentWeb.
     */
    fun setPermissionInterceptor(interceptor: Any?) = this
    fun setSecurityType(type: SecurityType) = apply { securityType = type }
    fun setWebLayout(layout: IWebLayout?) = apply { webLayout = layout }
    /**
     * The chosen way is ignored; links with other schemes are either dropped by interceptUnkownUrl
     * or handed to the given client.
     */
    fun setOpenOtherPageWays(ways: DefaultWebClient.OpenOtherPageWays) = this
    fun interceptUnkownUrl() = apply { interceptUnknownUrl = true }

    fun createAgentWeb() = apply {
        webView = webLayout?.getWebView() ?: WebView(activity)
        val frame = FrameLayout(activity)
        frame.addView(webLayout?.getLayout() ?: webView, MATCH_PARENT, MATCH_PARENT)
        indicator?.let { frame.addView(it, MATCH_PARENT, (3 * activity.resources.displayMetrics.density).toInt()) }
        val errorView = if (errorLayout != 0) LayoutInflater.from(activity).inflate(errorLayout, frame, false) else null
        errorView?.let {
            it.visibility = View.GONE
            frame.addView(it)
            (if (errorClickId == -1) it else it.findViewById(errorClickId)).setOnClickListener {
                errorView.visibility = View.GONE
                webView.reload()
            }
        }
        parent.addView(frame, layoutParams)
        agentWebSettings.webSettings = webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            if (securityType == SecurityType.STRICT_CHECK) allowFileAccess = false
        }
        // Only progress and title reach the given chrome client; file choosers, JavaScript dialogs
        // and other chrome events are not forwarded, unlike AgentWeb.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                indicator?.progress = newProgress
                indicator?.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
                chromeClient?.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                chromeClient?.onReceivedTitle(view, title)
            }
        }
        val client = viewClient ?: android.webkit.WebViewClient()
        // Only URL loading, resource loads, page finish and errors reach the given client;
        // onPageStarted and the other callbacks are never forwarded.
        webView.webViewClient = object : android.webkit.WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val scheme = request?.url?.scheme
                if (interceptUnknownUrl && scheme != "http" && scheme != "https") return true
                return client.shouldOverrideUrlLoading(view, request)
            }

            override fun onLoadResource(view: WebView?, url: String?) = client.onLoadResource(view, url)
            override fun onPageFinished(view: WebView?, url: String?) = client.onPageFinished(view, url)

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (request?.isForMainFrame == true) errorView?.visibility = View.VISIBLE
                client.onReceivedError(view, request, error)
            }
        }
    }

    fun ready() = this

    fun go(url: String) = apply { webView.loadUrl(url) }

    /** Goes back in the page history; false when there is none. */
    fun back(): Boolean {
        if (!webView.canGoBack()) return false
        webView.goBack()
        return true
    }

    enum class SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = AgentWeb(activity)
    }
}

class AgentWebSettings {
    lateinit var webSettings: WebSettings
}

interface IWebLayout {
    fun getLayout(): ViewGroup
    fun getWebView(): WebView?
}

object DefaultWebClient {
    enum class OpenOtherPageWays { ASK }
}

/** The client that pages extend; AgentWeb passes the events of its WebView on to it. */
open class WebViewClient : android.webkit.WebViewClient()

/*
 * Base screen for web pages: onCreate builds the binding, inflates the title layout into its
 * frame, wires back and close, then asks the subclass for its AgentWeb. The open hooks give the
 * url extra and default clients and layouts a subclass may override.
 */
package com.draneria.common_ui

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.draneria.common_ui.databinding.ActivityBaseWebBinding
import com.just.agentweb.AgentWeb
import com.just.agentweb.IWebLayout
import com.just.agentweb.WebViewClient

/**
 * 基础 Web 页: the title bar from titleView() in binding.flWebTitle (webBack goes back in the
 * page or closes, webClose closes, webTitle shows the page's title) and the page, built by
 * setAgentWebView() in binding.llWeb.
 */
abstract class BaseWebActivity : AppCompatActivity() {
    lateinit var binding: ActivityBaseWebBinding
    lateinit var agentWeb: AgentWeb

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBaseWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Any titleView layout must contain webBack and webClose, or the lookups below get null
        // and throw; webChromeClient also needs webTitle.
        layoutInflater.inflate(titleView(), binding.flWebTitle, true)
        // AgentWeb.back returns false when there is no page history, so the screen closes instead.
        binding.flWebTitle.findViewById<View>(R.id.webBack).setOnClickListener { if (!agentWeb.back()) finish() }
        binding.flWebTitle.findViewById<View>(R.id.webClose).setOnClickListener { finish() }
        // Built last, so binding.llWeb and the title views already exist when a subclass builds
        // it.
        agentWeb = setAgentWebView()
    }

    abstract fun setAgentWebView(): AgentWeb

    open fun getUrl(): String = intent.getStringExtra("url") ?: ""

    open fun titleView(): Int = R.layout.global_web_title

    open fun webViewClient(): WebViewClient = WebViewClient()

    open fun webChromeClient(): WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            binding.flWebTitle.findViewById<TextView>(R.id.webTitle).text = title
        }
    }

    /** The layout shown when the page fails to load; a tap on it reloads. */
    open fun errorView(): Int = R.layout.global_web_error

    open fun webLayout(): IWebLayout? = null

    override fun onBackPressed() {
        if (!agentWeb.back()) super.onBackPressed()
    }
}

/*
 * Hosts an AgentWeb page, routed at "/base/webActivity", whose title bar, back behaviour and
 * result handling depend on an integer type taken from the launching intent. onCreate copies the
 * extras into fields before the base class runs, styles the status bar, then calls initLayout to
 * set up the title bar for that type. The companion's params functions build the Bundles those
 * extras come from. For FDD and ADD_FDD, a title-bar tap or detection of the result page calls
 * auth, which can open the signature screen for a result, and onActivityResult turns an OK from
 * that screen into this activity's own OK result. The strategy type instead loads a share image in
 * the background to fill a bottom-sheet share dialog.
 */
package com.draneria.base.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebViewClient
import com.draneria.base.activity.impl.WebAuthImpl
import com.draneria.base.bean.LoginEvent
import com.draneria.base.impl.IWebAuth
import com.draneria.base.utils.shareDialog
import com.draneria.base.view.RichTextImpl
import com.draneria.common_ui.BaseWebActivity
import com.draneria.mvp.dialog.LoadingUtil
import com.draneria.utils.show
import com.draneria.utils.LogUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.launch
import com.draneria.common_ui.R

@Route(path = "/base/webActivity")
class WebActivity : BaseWebActivity() {
    /**
     * Lazy, so the bottom sheet is only created when the strategy branch of initLayout first uses
     * it.
     */
    private val shareDialog: MaterialDialog by lazy { MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)) }
    /**
     * Holds the share-image subscription; only the strategy branch assigns it, so it stays null
     * for every other type.
     */
    private var subscribe: Disposable? = null
    private var url: String = ""
    /**
     * Selects the branch in initLayout, onBackPressed, onActivityResult, titleView and
     * onPageFinished; 0 when the extra is absent, which matches no named type, so the page gets
     * the plain default behaviour.
     */
    private var type: Int = 0
    private var shareTitle: String = ""
    private var shareImg: String = ""
    private val iWebAuth = WebAuthImpl()
    /**
     * Equals 16; passed when opening the signature screen and compared in onActivityResult to
     * recognise its reply.
     */
    private val requestCode = 0x0010
    private var permissionDialog: MaterialDialog? = null

    /**
     * These three come only from the five-argument params and are handed unchanged to isFddAuth in
     * the FDD_RLSB branch; they are empty when the extras lack them.
     */
    private var customerIdStr: String = ""
    private var fddTransactionNoStr: String = ""
    private var fddTransactionUrlStr: String = ""

    /**
     * auth's callbacks call dismissLoading on both success and failure, so the indicator that
     * onPageFinished shows is cleared whichever way the check ends.
     */
    fun loading(text: String = "加载中") {
        LoadingUtil.show(this, text)
    }

    fun dismissLoading() {
        LoadingUtil.dismiss(this)
    }

    @Suppress("SetJavaScriptEnabled", "ObsoleteSdkInt", "DEPRECATION")
    private fun initLayout() {
        // Types with no branch here, including 0 and WEB_TYPE_ARTICLE, keep the title layout
        // exactly as inflated.
        when (type) {
            WEB_TYPE_FDD -> {
                agentWeb.agentWebSettings.webSettings.apply {
                    // The marker is appended directly to the existing user agent with no
                    // separator.
                    userAgentString += "app_embed"
                }

                binding.flWebTitle.findViewById<AppCompatTextView>(R.id.webTitle).apply {
                    text = "实名认证"
                }
                binding.flWebTitle.findViewById<AppCompatTextView>(R.id.tvRight).apply {
                    text = "下一步"
                    visibility = View.VISIBLE
                    setOnClickListener {
                        // Passing false makes a not-yet-authenticated result show a prompt,
                        // because the user tapped the button.
                        auth(false)
                    }
                }
            }
            WEB_TYPE_FDD_RLSB -> {
                agentWeb.agentWebSettings.webSettings.apply {
                    userAgentString += "app_embed"
                }

                binding.flWebTitle.findViewById<AppCompatTextView>(R.id.webTitle).apply {
                    text = "实名认证"
                }
                binding.flWebTitle.findViewById<AppCompatImageButton>(R.id.webClose).apply {
                    visibility = View.GONE
                }
                binding.flWebTitle.findViewById<AppCompatImageButton>(R.id.webBack).apply {
                    visibility = View.GONE
                }
                binding.flWebTitle.findViewById<AppCompatTextView>(R.id.tvRight).apply {
                    text = "认证完成"
                    visibility = View.VISIBLE
                    setOnClickListener {
                        // Checks with the three intent strings; only fddAuthSuccess closes the
                        // page, with RESULT_OK, while onSuccess does nothing in this flow.
                        iWebAuth.isFddAuth(
                                customerIdStr,
                                fddTransactionNoStr,
                                fddTransactionUrlStr,
                                this@WebActivity,
                                object : IWebAuth.Callback {
                                    override fun onFail(message: String) {
                                        message.show()
                                    }

                                    override fun onSuccess(isAuth: Boolean) {
                                    }

                                    override fun fddAuthSuccess() {
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                    }

                                    override fun fddAuthFail(message: String) {
                                        message.show()
                                    }
                                })
                    }
                }

            }
            // Hides back and close like FDD_RLSB, but its right button runs the same auth check as
            // WEB_TYPE_FDD.
            WEB_TYPE_ADD_FDD -> {
                agentWeb.agentWebSettings.webSettings.apply {
                    userAgentString += "app_embed"
                }

                binding.flWebTitle.findViewById<AppCompatTextView>(R.id.webTitle).apply {
                    text = "实名认证"
                }
                binding.flWebTitle.findViewById<AppCompatImageButton>(R.id.webClose).apply {
                    visibility = View.GONE
                }
                binding.flWebTitle.findViewById<AppCompatImageButton>(R.id.webBack).apply {
                    visibility = View.GONE
                }
                binding.flWebTitle.findViewById<AppCompatTextView>(R.id.tvRight).apply {
                    text = "认证完成"
                    visibility = View.VISIBLE
                    setOnClickListener {
                        auth(false)
                    }
                }
            }
            WEB_TYPE_SIGN -> {
                agentWeb.agentWebSettings.webSettings.apply {
                    userAgentString += "app_embed"
                }

                binding.flWebTitle.findViewById<AppCompatImageButton>(R.id.webClose).apply {
                    visibility = View.VISIBLE
                }
                binding.flWebTitle.findViewById<AppCompatImageButton>(R.id.webBack).apply {
                    visibility = View.VISIBLE
                }
                binding.flWebTitle.findViewById<AppCompatTextView>(R.id.webTitle).apply {
                    text = "法大大签名"
                }
            }
            // btnShare is looked up in the share title layout that titleView selects for this same
            // type.
            WebUrlParam.Type.WEB_TYPE_STRATEGY -> {
                /**分享攻略**/
                binding.flWebTitle.findViewById<AppCompatImageButton>(R.id.btnShare).apply {
                    setOnClickListener { shareDialog.show() }
                }

                // load the share image off the main thread, then show the share dialog with it
                subscribe = Observable.create<Bitmap> {
                    // submit(150, 150).get() blocks until Glide delivers the bitmap, which is
                    // acceptable because subscribeOn moves this work to the io scheduler; the
                    // dialog is then built on the main thread.
                    it.onNext(
                            Glide.with(this@WebActivity).asBitmap().load(shareImg).submit(
                                    150,
                                    150
                            ).get()
                    )
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ bitmap ->
                    shareDialog.shareDialog {
                        title(text = shareTitle)
                        icon(drawable = BitmapDrawable(this@WebActivity.resources, bitmap))
                    }
                }, {
                    // No image, or its download failed: the page stays open without a share picture.
                    LogUtil.d("WebActivity", "share image not loaded: ${it.message}")
                })
            }
        }

    }

    private fun initBundle() {
        // Called before super.onCreate, so type and the other fields are already set if the base
        // class's onCreate calls overrides that read them, such as titleView.
        url = intent.extras?.getString("url") ?: ""
        // Bundle.getInt returns 0 for a missing key, and the elvis covers null extras, so both
        // cases give type 0.
        type = intent.extras?.getInt("type") ?: 0
        shareTitle = intent.extras?.getString("shareTitle") ?: ""
        shareImg = intent.extras?.getString("shareImg") ?: ""
        customerIdStr = intent.extras?.getString("customerId") ?: ""
        fddTransactionNoStr = intent.extras?.getString("fddTransactionNo") ?: ""
        fddTransactionUrlStr = intent.extras?.getString("fddTransactionUrl") ?: ""
    }

    /**
     * Builds the WebView inside binding.llWeb with this class's client, strict security checks and
     * asking before opening other apps, then loads getUrl().
     */
    override fun setAgentWebView(): AgentWeb {
        return AgentWeb.with(this)
                .setAgentWebParent(binding.llWeb, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(webChromeClient())
                .setWebViewClient(webViewClient())
                .setMainFrameErrorView(errorView(), -1)
                .setPermissionInterceptor(null)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebLayout(webLayout())
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(getUrl())
    }

    override fun getUrl(): String {
        // Reads the extra directly rather than the url field, so the result does not depend on
        // initBundle having run.
        val url = intent.extras?.getString("url") ?: ""
        LogUtil.d("WebActivity", "WebView Url：$url")
        return url
    }

    override fun onBackPressed() {
        when (type) {
            // A non-cancelable confirmation: confirming finishes the page and posts LoginEvent(1)
            // on the default EventBus; cancelling only closes the dialog and the page stays.
            WEB_TYPE_FDD_RLSB, WEB_TYPE_ADD_FDD -> {
                val dialog = MaterialDialog(this)
                dialog.cancelable(false)
                dialog.title(text = "提示")
                dialog.message(text = "返回后将会退出登录，请确认是否退出。")
                dialog.positiveButton {
                    dialog.dismiss()
                    finish()
                    EventBus.getDefault().post(LoginEvent(1));
                }
                dialog.negativeButton {
                    dialog.dismiss()
                }
                dialog.show()
            }
            // Confirming finishes without setResult, so the caller receives the default cancelled
            // result.
            WEB_TYPE_SIGN -> {
                val dialog = MaterialDialog(this)
                dialog.cancelable(false)
                dialog.title(null, "提示")
                dialog.message(null, "是否取消签名？", null)
                dialog.positiveButton {
                    dialog.dismiss()
                    finish()
                }
                dialog.negativeButton { dialog.dismiss() }
                dialog.show()
            }
            else -> super.onBackPressed()
        }
    }

    /**
     * Asks iWebAuth whether authentication is done; if so, opens "/mine/signatureActivity" for a
     * result with requestCode. For example, onPageFinished calls auth(true), so an automatic check
     * that finds no authentication stays silent, while the title button calls auth(false) and
     * shows the prompt.
     */
    fun auth(isAuto: Boolean) {
        iWebAuth.isAuth(object : IWebAuth.Callback {
            override fun onFail(message: String) {
                dismissLoading()
                message.show()
            }

            override fun onSuccess(isAuth: Boolean) {
                dismissLoading()
                if (isAuth) {
                    ARouter.getInstance().build("/mine/signatureActivity").navigation(
                            this@WebActivity,
                            requestCode
                    )
                } else {
                    if (isAuto) return
                    "请先完成认证".show()
                }
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (type) {
            WEB_TYPE_ADD_FDD, WEB_TYPE_FDD -> {
                // Only a reply from the signature screen with RESULT_OK is forwarded to the
                // caller; other request codes, results and types are ignored.
                if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initBundle()
        super.onCreate(savedInstanceState)
        // Treats the first child of the title container as the title bar for status-bar padding
        // and requests dark status-bar icons.
        ImmersionBar.with(this).apply {
            titleBar(binding.flWebTitle.getChildAt(0))
            statusBarDarkFont(true)
            init()
        }.init()
        KeyboardUtils.fixAndroidBug5497(this)
        // Runs after super.onCreate because it uses binding and agentWeb.
        initLayout()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Only the strategy type gets the title layout that contains btnShare.
     */
    override fun titleView(): Int = when (type) {
        WebUrlParam.Type.WEB_TYPE_STRATEGY -> R.layout.global_web_title_share
        else -> R.layout.global_web_title
    }

    override fun webViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                // Tests the WebView's current page URL, not the resource URL, for "#/auto/info";
                // because this runs on every resource load, the viewBack overlay follows page
                // changes, shown and routed to onBackPressed on that route and hidden elsewhere.
                if (view?.url?.contains("#/auto/info") == true) run {
                    binding.root.findViewById<View>(R.id.viewBack).apply {
                        visibility = View.VISIBLE
                        setOnClickListener {
                            this@WebActivity.onBackPressed()
                        }
                    }
                } else {
                    binding.root.findViewById<View>(R.id.viewBack).apply {
                        visibility = View.GONE
                    }
                }
                LogUtil.d("WebActivity", "onLoadResource URL===${view?.url ?: ""} ")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                LogUtil.d("WebActivity", "onPageFinished Url：$url")
                // For FDD and ADD_FDD, reaching the service's result page shows a loading
                // indicator, waits 2000 ms in lifecycleScope, which is cancelled if the activity
                // is destroyed, then runs a silent auth(true).
                if (url != null && (type == WEB_TYPE_FDD || type == WEB_TYPE_ADD_FDD)) {
                    if (url.contains("fddAuthenticationService/app/index.html#/result")) {
                        loading("验证认证中...")
                        lifecycleScope.launch {
                            delay(2000L)
                            auth(true)
                        }
                    }
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Only logs, then leaves the decision to AgentWeb's default handling.
                LogUtil.d("WebActivity", "shouldOverrideUrlLoading URL===${view?.url ?: ""} ")
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    companion object {
        /**
         * Together with WEB_TYPE_ARTICLE (2) and WEB_TYPE_STRATEGY (32) these values are distinct,
         * and the code compares them only for equality, so no two branches can match one type.
         */
        const val WEB_TYPE_FDD = 1
        const val WEB_TYPE_ADD_FDD = 4
        const val WEB_TYPE_SIGN = 8
        const val WEB_TYPE_FDD_RLSB = 16

        /**
         * Web
         * @param url 网址
         */

        fun params(
                url: String,
                type: Int = 0
        ): Bundle {
            // Carries only url and type, so initBundle leaves the share and FDD fields empty.
            return Bundle().apply {
                putString("url", url)
                putInt("type", type)
            }
        }

        fun params(
                url: String,
                type: Int = 0,
                customerId: String,
                fddTransactionNo: String,
                fddTransactionUrl: String
        ): Bundle {
            // Adds the three keys that initBundle reads for the FDD_RLSB confirmation check.
            return Bundle().apply {
                putString("url", url)
                putInt("type", type)
                putString("customerId", customerId)
                putString("fddTransactionNo", fddTransactionNo)
                putString("fddTransactionUrl", fddTransactionUrl)
            }
        }

        /**
         * 图文/攻略
         * @param type Int 类型
         * @param query Map<String, Any> 参数
         */

        fun params(
                type: Int,
                query: Map<String, Any>,
                shareTitle: String? = null,
                shareImg: String? = null
        ): Bundle {
            // Article and strategy produce the same URL and differ only by type. For query artId =
            // 42 the URL is URL_ARTICLE followed by 42; a missing artId is interpolated as "null",
            // and any other type gives an empty URL.
            val url = when (type) {
                WebUrlParam.Type.WEB_TYPE_ARTICLE -> "${WebUrlParam.URL_ARTICLE}${query[WebUrlParam.Params.PARAM_ART_ID]}"
                WebUrlParam.Type.WEB_TYPE_STRATEGY -> "${WebUrlParam.URL_ARTICLE}${query[WebUrlParam.Params.PARAM_ART_ID]}"
                else -> ""
            }
            return Bundle().apply {
                putString("url", url)
                putInt("type", type)
                // Null title or image values are stored as null; initBundle turns them into empty
                // strings.
                putString("shareTitle", shareTitle)
                putString("shareImg", shareImg)
                if (type == WebUrlParam.Type.WEB_TYPE_ARTICLE || type == WebUrlParam.Type.WEB_TYPE_STRATEGY) {
                    // Runs when the Bundle is built, not when the page opens, with the artId value
                    // converted to text.
                    RichTextImpl.addCount(query[WebUrlParam.Params.PARAM_ART_ID].toString())
                }
            }
        }

        /**
         * Web浏览参数
         */
        object WebUrlParam {
            const val URL_ARTICLE = "https://api.shop.example//h5/index.html?artId="

            object Type {
                /**
                 * A type of its own, so an article page is a plain page: no FDD branch in
                 * initLayout or onBackPressed applies to it.
                 */
                const val WEB_TYPE_ARTICLE = 2
                /**
                 * Besides the article URL, this type gets the share title layout and the
                 * share-image loading in initLayout.
                 */
                const val WEB_TYPE_STRATEGY = 32
            }

            object Params {
                /**
                 * Key looked up in the query map to build the URL and to call addCount.
                 */
                const val PARAM_ART_ID = "artId"
            }
        }
    }
}

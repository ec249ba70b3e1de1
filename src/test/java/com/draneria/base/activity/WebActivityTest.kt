/*
 * Robolectric tests drive WebActivity through each of its page types. Each test opens it with
 * extras from WebActivity.params, then checks the loaded URL, the title bar texts and
 * visibilities, the result it returns, and the dialogs and toasts it shows. The local AppServer
 * from RobolectricApp answers network calls on other threads, so any step that waits on it goes
 * through idleUntil rather than a single looper idle. Users are added to that server and their
 * token stored in SPUtil before a page opens. The EventBus subscriber and the pharmacist.server
 * property are changed only inside a test and then put back.
 */
package com.draneria.base.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.draneria.base.activity.WebActivity.Companion.WebUrlParam
import com.draneria.base.bean.LoginEvent
import com.draneria.base.utils.SPUtil
import com.draneria.common_ui.R
import com.draneria.medical.pharmacist.RobolectricApp
import com.draneria.medical.pharmacist.idleUntil
import com.draneria.medical.pharmacist.settle
import com.draneria.medical.pharmacist.toastText
import com.draneria.medical.pharmacist.view.activity.SignatureActivity
import com.sun.net.httpserver.HttpServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    /**
     * This is the one server RobolectricApp starts lazily; reading it here starts it if nothing
     * has yet.
     */
    private val server = RobolectricApp.server

    /**
     * setup runs create, start and resume with the extras as the launch intent, so onCreate sees
     * them as a real launch would.
     */
    private fun open(extras: Bundle): WebActivity =
        Robolectric.buildActivity(WebActivity::class.java, Intent().putExtras(extras)).setup().get()

    /**
     * Looks ids up under the activity's binding root only, so views inside dialogs are not found
     * here.
     */
    private fun WebActivity.view(id: Int): View = binding.root.findViewById(id)
    private fun WebActivity.text(id: Int) = (view(id) as TextView).text.toString()
    /**
     * The shadow of this WebView records the last loaded URL and the installed WebViewClient.
     */
    private val WebActivity.webView get() = agentWeb.webView

    /**
     * The user id depends on the flag, so true and false create two separate users; the
     * realNameDone value set on the record decides how the server answers the authentication
     * check.
     */
    private fun loggedIn(realNameDone: Boolean) {
        SPUtil.token = server.addUser("web$realNameDone", "im", "药师")
        server.users["web$realNameDone"]!!.realNameDone = realNameDone
    }

    /**
     * Clicks a button of the newest dialog; the cast throws if that dialog is not a
     * MaterialDialog.
     */
    private fun dialogButton(which: WhichButton) =
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(which).performClick()

    @Test
    fun eachTypeOpensItsPage() {
        // A bare URL with no type is loaded as given, and the right-hand button stays hidden.
        val plain = open(WebActivity.params("https://example.org/a"))
        assertEquals("https://example.org/a", shadowOf(plain.webView).lastLoadedUrl)
        assertEquals(View.GONE, plain.view(R.id.tvRight).visibility)
        val fdd = open(WebActivity.params("https://example.org/f", WebActivity.WEB_TYPE_FDD))
        assertEquals("实名认证" to "下一步", fdd.text(R.id.webTitle) to fdd.text(R.id.tvRight))
        val sign = open(WebActivity.params("https://example.org/s", WebActivity.WEB_TYPE_SIGN))
        assertEquals("法大大签名", sign.text(R.id.webTitle))
        assertEquals(View.VISIBLE, sign.view(R.id.webClose).visibility)
        val rlsb = open(WebActivity.params("https://example.org/r", WebActivity.WEB_TYPE_FDD_RLSB))
        assertEquals(View.GONE, rlsb.view(R.id.webBack).visibility)
        assertEquals("认证完成", rlsb.text(R.id.tvRight))
        // Article pages are built from a type and a parameter map rather than a URL.
        val article = open(WebActivity.params(WebUrlParam.Type.WEB_TYPE_ARTICLE, mapOf("artId" to 7)))
        idleUntil { server.readCounts["7"] == 1 }
        // Here only params is called and no page opens, yet the read count still rises to 2, so
        // building the extras for an article is what reports the read.
        WebActivity.params(WebUrlParam.Type.WEB_TYPE_ARTICLE, mapOf("artId" to 7))
        idleUntil { server.readCounts["7"] == 2 }
        // Only the end of the URL is fixed by the article id; its start comes from the server
        // base.
        assertTrue(shadowOf(article.webView).lastLoadedUrl.endsWith("/h5/index.html?artId=7"))
        assertEquals(View.VISIBLE to View.GONE, article.view(R.id.webBack).visibility to article.view(R.id.tvRight).visibility)
    }

    @Test
    fun nextOpensTheSignatureScreenOnceAuthenticated() {
        loggedIn(true)
        val web = open(WebActivity.params("https://example.org/f", WebActivity.WEB_TYPE_FDD))
        // The next step starts only after the server confirms authentication, so the test waits
        // for a started-for-result intent to appear.
        web.view(R.id.tvRight).performClick()
        idleUntil { shadowOf(web).peekNextStartedActivityForResult() != null }
        val request = shadowOf(web).nextStartedActivityForResult
        // The signature screen is built from the very intent WebActivity sent, because Robolectric
        // does not pass results between activities by itself.
        val sign = Robolectric.buildActivity(SignatureActivity::class.java, request.intent).setup().get()
        // The content frame's first child is the screen's root; its first child is used as the
        // drawing pad and its second as the confirm button.
        val signRoot = sign.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val (pad, confirm) = signRoot.getChildAt(0) to signRoot.getChildAt(1)
        // Confirming before any stroke leaves the screen open.
        confirm.performClick()
        assertFalse(sign.isFinishing)
        // A down at (5,5) and a move to (50,50) draw one stroke, after which confirm ends with
        // RESULT_OK.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50f, 50f, 0))
        confirm.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(sign).resultCode)
        // Feeding RESULT_OK back by hand makes WebActivity finish with RESULT_OK as well.
        shadowOf(web).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertTrue(web.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(web).resultCode)
    }

    @Test
    fun authNotDoneToastsUnlessAutomaticAndServerDownSaysSo() {
        loggedIn(false)
        val web = open(WebActivity.params("https://example.org/f", WebActivity.WEB_TYPE_FDD))
        web.view(R.id.tvRight).performClick()
        // Without real-name authentication, clicking next shows the expected toast instead of
        // moving on.
        idleUntil { toastText() == "请先完成认证" }
        // Calling onPageFinished by hand with the authentication service's result route starts the
        // automatic check, which shows a loading dialog.
        shadowOf(web.webView).webViewClient.onPageFinished(web.webView, "https://x/fddAuthenticationService/app/index.html#/result")
        val loading = ShadowDialog.getLatestDialog()
        assertEquals("验证认证中...", loading.findViewById<TextView>(com.draneria.mvp.R.id.loading_text).text)
        val toasts = ShadowToast.shownToastCount()
        // Two seconds of looper time plus settle let the check's reply arrive; the toast count
        // stays the same, so the automatic path shows no toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        settle()
        assertEquals(toasts, ShadowToast.shownToastCount())
        // The server setting points at an address the test expects to refuse connections, so the
        // click yields the network-failure toast; finally restores the server URL for later tests.
        System.setProperty("pharmacist.server", "http://127.0.0.1:9/")
        try {
            web.view(R.id.tvRight).performClick()
            idleUntil { toastText() == "网络连接失败，请稍后重试" }
        } finally {
            System.setProperty("pharmacist.server", server.url)
        }
    }

    @Test
    fun fddDoneFinishesOnlyForAPassedTransaction() {
        // The server counts T1 as passed for C1, so the page opened with T2 must stay open with a
        // toast, and the page opened with T1 must finish with RESULT_OK.
        server.passedFddTransactions["T1"] = "C1"
        val failed = open(WebActivity.params("https://example.org/r", WebActivity.WEB_TYPE_FDD_RLSB, "C1", "T2", "u"))
        failed.view(R.id.tvRight).performClick()
        idleUntil { toastText() == "认证未通过，请重新认证" }
        assertFalse(failed.isFinishing)
        val passed = open(WebActivity.params("https://example.org/r", WebActivity.WEB_TYPE_FDD_RLSB, "C1", "T1", "u"))
        passed.view(R.id.tvRight).performClick()
        idleUntil { passed.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(passed).resultCode)
    }

    @Test
    fun backAsksBeforeLeavingTheFddAndSignPages() {
        val events = mutableListOf<LoginEvent>()
        // Records every LoginEvent, so the test can check that leaving the page posts exactly one
        // LoginEvent(1).
        val subscriber = object { @Subscribe fun on(event: LoginEvent) { events += event } }
        EventBus.getDefault().register(subscriber)
        val web = open(WebActivity.params("https://example.org/r", WebActivity.WEB_TYPE_ADD_FDD))
        // The first back press opens a confirm dialog; its negative button keeps the page open,
        // and its positive button finishes it.
        web.onBackPressed()
        dialogButton(WhichButton.NEGATIVE)
        assertFalse(web.isFinishing)
        web.onBackPressed()
        dialogButton(WhichButton.POSITIVE)
        EventBus.getDefault().unregister(subscriber)
        assertTrue(web.isFinishing)
        assertEquals(listOf(LoginEvent(1)), events)
        val sign = open(WebActivity.params("https://example.org/s", WebActivity.WEB_TYPE_SIGN))
        // The sign page also asks before leaving; only the visibility of the dialog's message is
        // checked.
        sign.onBackPressed()
        assertFalse(sign.isFinishing)
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById<View>(com.afollestad.materialdialogs.R.id.md_text_message).visibility)
        val plain = open(WebActivity.params("https://example.org/p"))
        // A page with no special type finishes on the first back press.
        plain.onBackPressed()
        assertTrue(plain.isFinishing)
    }

    @Test
    fun viewBackShowsOnlyOnTheAutoInfoPage() {
        val web = open(WebActivity.params("https://example.org/p"))
        // The test calls the client's onLoadResource by hand after each loadUrl and relies on that
        // callback to refresh viewBack from the current URL: #/auto/info shows it, #/home hides
        // it.
        val client = shadowOf(web.webView).webViewClient
        web.webView.loadUrl("https://example.org/app#/auto/info")
        client.onLoadResource(web.webView, "https://example.org/a.js")
        assertEquals(View.VISIBLE, web.view(R.id.viewBack).visibility)
        web.webView.loadUrl("https://example.org/app#/home")
        client.onLoadResource(web.webView, "https://example.org/a.js")
        assertEquals(View.GONE, web.view(R.id.viewBack).visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun strategyShareShowsTheSheetWithTitleAndPicture() {
        // With no picture URL, the strategy page logs that the share image did not load; waiting
        // on that log shows the load attempt ran.
        open(WebActivity.params(WebUrlParam.Type.WEB_TYPE_STRATEGY, mapOf("artId" to 4), "用药攻略"))
        idleUntil { ShadowLog.getLogsForTag("WebActivity").any { it.msg.startsWith("share image not loaded") } }
        // A 20 by 20 PNG is encoded in memory and served by a local HttpServer bound to port 0, so
        // the system picks a free port and the page has a real image to fetch.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val images = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        images.createContext("/s.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { b -> b.write(png) } }
        images.start()
        try {
            val url = "http://127.0.0.1:${images.address.port}/s.png"
            val web = open(WebActivity.params(WebUrlParam.Type.WEB_TYPE_STRATEGY, mapOf("artId" to 3), "用药攻略", url))
            // The image arrives asynchronously, so the share button is clicked again on each round
            // until the sheet's title icon holds a drawable.
            idleUntil {
                web.view(R.id.btnShare).performClick()
                (ShadowDialog.getLatestDialog() as? MaterialDialog)?.findViewById<ImageView>(com.afollestad.materialdialogs.R.id.md_icon_title)?.drawable != null
            }
            val sheet = ShadowDialog.getLatestDialog()
            assertEquals("用药攻略", sheet.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_title).text)
        } finally {
            // stop(0) closes the image server at once, even when an assert fails.
            images.stop(0)
        }
    }
}

/*
 * Robolectric tests of the MVP base classes, run through small demo subclasses that all bind
 * ActivityBaseListBinding. The base activity attaches its presenter, places its content in a
 * shared frame and calls initView then obtainData, showing a retry view instead when there is no
 * network. List activities and fragments toast failures and stop refreshing, and the lazy fragment
 * loads on first show. LoadingUtil counts shows per page, and a dialog fragment drops its loading
 * when paused. Looper time is advanced with idleFor, so delayed steps run without real waiting.
 */
package com.draneria.mvp

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.draneria.medical.pharmacist.toastText
import com.draneria.mvp.base.IBasePresenter
import com.draneria.mvp.base.IBaseView
import com.draneria.mvp.databinding.ActivityBaseListBinding
import com.draneria.mvp.dialog.LoadingUtil
import com.draneria.mvp.holder.DefaultSettingActivity
import com.draneria.mvp.holder.GlobalMVPBuilder
import com.draneria.mvp.holder.ISettingBaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class DemoPresenter : IBasePresenter {
    /**
     * Keeps the attached view, so a test can check that the base class passed itself.
     */
    var view: IBaseView? = null
    override fun attachView(view: IBaseView) {
        this.view = view
    }
    override fun detachView() {}
}

class DemoActivity : BaseMVPActivity<DemoPresenter, ActivityBaseListBinding>() {
    /**
     * Records the order in which the base class calls its hooks.
     */
    val calls = mutableListOf<String>()
    override fun initView(savedInstanceState: Bundle?) { calls += "initView" }
    override fun obtainData() { calls += "obtainData" }
}

class DemoListActivity : BaseMVPListActivity<DemoPresenter, ActivityBaseListBinding>() {
    override fun obtainData() {}
    override fun onRefresh(refreshLayout: RefreshLayout) {}
    override fun onLoadMore(refreshLayout: RefreshLayout) {}
}

class DemoListFragment : BaseMVPListFragment<DemoPresenter, ActivityBaseListBinding>() {
    override fun obtainData() {}
    override fun onRefresh(refreshLayout: RefreshLayout) {}
    override fun onLoadMore(refreshLayout: RefreshLayout) {}
}

class DemoLazyListFragment : BaseMVPLazyListFragment<DemoPresenter, ActivityBaseListBinding>() {
    /**
     * Counts obtainData calls, so the test can see when lazy loading fires.
     */
    var loads = 0
    override fun obtainData() { loads++ }
    override fun onRefresh(refreshLayout: RefreshLayout) {}
    override fun onLoadMore(refreshLayout: RefreshLayout) {}
}

class DemoDialogFragment : BaseDialogFragment()

@RunWith(RobolectricTestRunner::class)
class MvpTest {
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * A plain AppCompatActivity hosts fragments added into its content frame.
     */
    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup()

    /**
     * commitNow adds the fragment synchronously, so its views and rootRefresh exist when this
     * returns.
     */
    private fun <F : Fragment> AppCompatActivity.add(fragment: F) = fragment.also {
        supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    @Test
    fun baseScreenBuildsItselfAndRetriesWithoutNetwork() {
        val screen = Robolectric.buildActivity(DemoActivity::class.java).setup().get()
        // The base class creates the presenter and attaches the activity as its view; initView
        // runs before obtainData; the binding root sits inside flContent; and the title bar's back
        // button finishes the screen.
        assertSame(screen, screen.presenter.view)
        assertEquals(listOf("initView", "obtainData"), screen.calls)
        assertSame(screen.binding.root.parent, screen.findViewById(R.id.flContent))
        screen.findViewById<View>(R.id.ibBarBack).performClick()
        assertTrue(screen.isFinishing)

        val connectivity = shadowOf(screen.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The current network info is kept, so it can be restored after the offline case.
        val network = screen.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // With no active network, onCreate stops after initView and hides the content; clicking
        // the no-network view retries only once a network is back, then runs obtainData and shows
        // the content.
        connectivity.setActiveNetworkInfo(null)
        val offline = Robolectric.buildActivity(DemoActivity::class.java).setup().get()
        assertEquals(listOf("initView"), offline.calls)
        assertEquals(View.GONE, offline.binding.root.visibility)
        offline.findViewById<View>(R.id.clNoNet).performClick()
        assertEquals(listOf("initView"), offline.calls)
        connectivity.setActiveNetworkInfo(network)
        offline.findViewById<View>(R.id.clNoNet).performClick()
        assertEquals(listOf("initView", "obtainData"), offline.calls)
        assertEquals(View.VISIBLE, offline.binding.root.visibility)
    }

    /** onFailed toasts by length, or not at all, and stops the refresh; afterNetwork stops it too. */
    private fun assertFailureHandling(refresh: SmartRefreshLayout, view: IBaseView) {
        // The four-character message gets LENGTH_SHORT and the twenty-character one gets
        // LENGTH_LONG.
        for ((message, duration) in listOf("网络错误" to Toast.LENGTH_SHORT, "服务器繁忙请稍后再试一下谢谢您的耐心等待" to Toast.LENGTH_LONG)) {
            // One second of looper time passes before the state reads Refreshing, and two more
            // seconds after onFailed let the refresh finish.
            refresh.autoRefresh()
            idleFor(1000)
            assertEquals(RefreshState.Refreshing, refresh.state)
            view.onFailed(message)
            idleFor(2000)
            assertEquals(RefreshState.None, refresh.state)
            assertEquals(message, toastText())
            assertEquals(duration, ShadowToast.getLatestToast().duration)
        }
        // Comparing against this count shows that neither the empty message nor afterNetwork
        // produced a toast.
        val shown = ShadowToast.shownToastCount()
        view.onFailed("")
        refresh.autoRefresh()
        idleFor(1000)
        view.afterNetwork()
        idleFor(2000)
        assertEquals(RefreshState.None, refresh.state)
        assertEquals(shown, ShadowToast.shownToastCount())
    }

    @Test
    fun listScreensToastFailuresAndStopRefreshing() {
        val list = Robolectric.buildActivity(DemoListActivity::class.java).setup().get()
        // Each list base class goes through the same checks: the activity, the plain fragment and
        // the lazy fragment.
        assertFailureHandling(list.rootRefresh, list)
        val activity = host().get()
        val fragment = activity.add(DemoListFragment())
        assertFailureHandling(fragment.rootRefresh, fragment)
        val lazy = activity.add(DemoLazyListFragment())
        assertFailureHandling(lazy.rootRefresh, lazy)

        val settings = GlobalMVPBuilder.iSettingActivity
        // Class delegation keeps every default setting but turns error toasts off; the previous
        // object is restored in finally because the setting is process-wide.
        GlobalMVPBuilder.iSettingActivity = object : ISettingBaseActivity by DefaultSettingActivity() {
            override fun isErrorToast() = false
        }
        try {
            val shown = ShadowToast.shownToastCount()
            list.onFailed("网络错误")
            assertEquals(shown, ShadowToast.shownToastCount())
        } finally {
            GlobalMVPBuilder.iSettingActivity = settings
        }
    }

    @Test
    fun lazyFragmentLoadsOnFirstShow() {
        val activity = host().get()
        val lazy = DemoLazyListFragment()
        // Capping the lifecycle at STARTED creates the fragment without resuming it, and nothing
        // loads; by the end of resume, hide and show the count is exactly 1, so the three steps
        // together load once.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, lazy)
            .setMaxLifecycle(lazy, Lifecycle.State.STARTED).commitNow()
        assertEquals(0, lazy.loads)
        activity.supportFragmentManager.beginTransaction().setMaxLifecycle(lazy, Lifecycle.State.RESUMED).commitNow()
        activity.supportFragmentManager.beginTransaction().hide(lazy).commitNow()
        activity.supportFragmentManager.beginTransaction().show(lazy).commitNow()
        assertEquals(1, lazy.loads)
    }

    @Test
    fun loadingDialogIsCountedPerPage() {
        // Starts from no dialog, since LoadingUtil's state is not tied to one activity.
        LoadingUtil.forceDismiss()
        val first = host().get()
        val second = host().get()
        var dismissed = 0
        // Two shows on one page count twice: the second only changes the text, the first dismiss
        // leaves the dialog up, and the second closes it within 600 ms of looper time and fires
        // the listener once.
        LoadingUtil.show(first)
        LoadingUtil.setOnDismissListener { dismissed++ }
        val dialog = ShadowDialog.getLatestDialog()
        LoadingUtil.show(first, "保存中")
        assertEquals("保存中", dialog.findViewById<TextView>(R.id.loading_text).text)
        LoadingUtil.dismiss(first)
        idleFor(600)
        assertTrue(dialog.isShowing)
        LoadingUtil.dismiss(first)
        assertTrue(dialog.isShowing)
        idleFor(600)
        assertFalse(dialog.isShowing)
        assertEquals(1, dismissed)

        // Showing for second closes the dialog made for first and opens its own. Second is counted
        // twice, so one dismiss from each page leaves its dialog up, and forceDismiss closes it
        // regardless of the count.
        LoadingUtil.show(first)
        LoadingUtil.show(second)
        val secondDialog = ShadowDialog.getLatestDialog()
        LoadingUtil.show(second)
        assertFalse(ShadowDialog.getShownDialogs().first { it !== dialog }.isShowing)
        LoadingUtil.dismiss(first)
        LoadingUtil.dismiss(second)
        idleFor(600)
        assertSame(secondDialog, ShadowDialog.getLatestDialog())
        assertTrue(secondDialog.isShowing)
        LoadingUtil.forceDismiss()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // The replacement layout has no loading_text and is used by the next show; finally
        // restores dialog_loading because the setting outlives this test.
        LoadingUtil.setDialogView(android.R.layout.simple_list_item_1)
        try {
            LoadingUtil.show(first)
            assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.loading_text))
        } finally {
            LoadingUtil.forceDismiss()
            LoadingUtil.setDialogView(R.layout.dialog_loading)
        }
    }

    @Test
    fun dialogFragmentClosesItsLoadingWhenPaused() {
        val controller = host()
        val fragment = controller.get().add(DemoDialogFragment())
        fragment.loading()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Pausing the host pauses the fragment, which closes the loading it opened.
        controller.pause()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}

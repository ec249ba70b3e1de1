/*
 * Base activity for MVP pages. onCreate adapts density to the design size, makes binding and
 * presenter from the type arguments, puts title and content into the settings' base layout and
 * runs initView, then obtainData, or shows the no-network view and waits for a tap made while
 * connected. Edge swipes, loading dialogs and presenter detach are handled here too.
 */
package com.draneria.mvp

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.NetworkUtils
import com.draneria.mvp.base.IBasePresenter
import com.draneria.mvp.base.IBaseView
import com.draneria.mvp.databinding.ActivityBaseTitleBinding
import com.draneria.mvp.dialog.LoadingUtil
import com.draneria.mvp.holder.GlobalMVPBuilder
import com.gyf.immersionbar.ImmersionBar
import me.jessyan.autosize.AutoSize

/**
 * 基础 Activity: binding and presenter from the type arguments, the base layout with its title and
 * content (or the no-network view), and every setting of GlobalMVPBuilder.iSettingActivity.
 */
abstract class BaseMVPActivity<P : IBasePresenter, VB : ViewBinding> : AppCompatActivity(), IBaseView {
    lateinit var binding: VB
    lateinit var presenter: P
    val iSettingActivity get() = GlobalMVPBuilder.iSettingActivity
    val activity get() = this
    private var swipeStartX = -1f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val setting = iSettingActivity
        val designSize = if (setting.isWidth()) setting.screenDesignWidth() else setting.screenDesignHeight()
        // Done before any inflation, so the views inflated below use the adapted density.
        AutoSize.autoConvertDensity(this, designSize.toFloat(), setting.isWidth())
        binding = inflateBinding(layoutInflater)
        presenter = createPresenter()
        val base = setting.baseLayoutId(layoutInflater).root
        setContentView(base)
        // Dark status-bar text unless the page says its bar is light.
        ImmersionBar.with(this).statusBarDarkFont(!barLight()).navigationBarColor(setting.navigationBarColor())
            .apply { if (setting.hideStatusBarBackground()) transparentStatusBar() }.init()
        if (setting.isStatusPadding()) base.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        titleLayoutView()?.let { base.findViewById<ViewGroup>(R.id.flTitle).addView(it) }
        val content = base.findViewById<ViewGroup>(R.id.flContent)
        content.addView(initLayoutView())
        initView(savedInstanceState)
        // A null no-network layout means the page loads as if connected.
        val noNet = if (NetworkUtils.isConnected()) null else setting.noNetLayoutId(layoutInflater)?.root
        if (noNet == null) return obtainData()
        // Child 0 is the content view just added, hidden while the no-network view is shown.
        content.getChildAt(0).visibility = View.GONE
        content.addView(noNet)
        noNet.findViewById<View>(setting.noNetClickId()).setOnClickListener {
            // Taps while still offline do nothing; obtainData first runs on a tap made after the
            // connection returns.
            if (NetworkUtils.isConnected()) {
                content.removeView(noNet)
                content.getChildAt(0).visibility = View.VISIBLE
                obtainData()
            }
        }
    }

    /** The content under the title: the binding's root unless a page gives another. */
    open fun initLayoutView(): View = binding.root

    /** The title bar: the settings' title layout, or null for none. */
    open fun titleLayoutView(): View? {
        // No title layout from the settings means no title bar.
        val bar = iSettingActivity.customTitleLayout(layoutInflater) ?: return null
        if (bar is ActivityBaseTitleBinding) {
            // Only the built-in title binding is filled here: the Activity title, a back icon that
            // finishes, then the settings' own adjustments.
            bar.tvBarTitle.text = title
            bar.ibBarBack.setImageResource(iSettingActivity.titleLeftIcon())
            bar.ibBarBack.setOnClickListener { finish() }
            iSettingActivity.setTitleLayoutView(this, bar.ibBarBack, bar.tvBarTitle, bar.tvBarRight, bar.ibBarRight)
        } else {
            iSettingActivity.setCustomTitleLayoutView(this, bar.root)
        }
        return bar.root
    }

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun obtainData()

    open fun barLight() = iSettingActivity.barLight()

    open fun isSwipeBack() = iSettingActivity.isSwipeBack()

    /** A swipe from the left edge over a third of the screen closes the page. */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isSwipeBack()) when (ev.actionMasked) {
            // The edge is 20 dp: at density 3, a down below x = 60 px counts.
            MotionEvent.ACTION_DOWN -> swipeStartX = if (ev.x < 20 * resources.displayMetrics.density) ev.x else -1f
            // Needs more than a third of the window width: at 1080 px, a swipe from x = 40 must
            // end beyond x = 400.
            MotionEvent.ACTION_UP -> if (swipeStartX >= 0 && ev.x - swipeStartX > window.decorView.width / 3) {
                finish()
                // The up that closes the page is not passed on to the views.
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onFailed(errorMsg: String?) = dismissLoading()

    override fun afterNetwork() = dismissLoading()

    fun loading(text: String = "加载中") = LoadingUtil.show(this, text)

    fun dismissLoading() = LoadingUtil.dismiss(this)

    override fun onDestroy() {
        super.onDestroy()
        // The check skips detach when onCreate ended before createPresenter ran.
        if (::presenter.isInitialized) presenter.detachView()
    }
}

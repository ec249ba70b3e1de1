/*
 * Hosts the main screen: a ViewPager2 with four pages, swiping turned off, where four bottom
 * buttons choose the page and each button keeps its selected state in a view tag. A click
 * recolours all four tabs, moves the pager and sets the status bar font. A page-change callback
 * clicks the matching button when the page moves some other way, so the bar and the pager stay in
 * step. On creation it registers push, injects the routed services and asks for notification
 * permissions, then listens on EventBus for login events that log in, log out or unbind push. Each
 * resume clears the app's posted notifications.
 */
package com.draneria.medical.pharmacist.view.activity

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.jnyh.pharmacist.R
import com.tencent.bugly.crashreport.CrashReport
import com.draneria.base.bean.LoginEvent
import com.draneria.base.permissions.PermissionInterceptor
import com.draneria.base.push.AliYunPushImpl
import com.draneria.base.task.Callback
import com.draneria.base.task.userInfoTask
import com.draneria.base.utils.SPUtil
import com.draneria.medical.pharmacist.consult.RC
import com.draneria.medical.pharmacist.consult_export.service.IMService
import com.draneria.medical.pharmacist.databinding.ActivityMainBinding
import com.draneria.medical.pharmacist.login_export.service.LoginService
import com.draneria.medical.pharmacist.presenter.MainPresenter
import com.draneria.medical.pharmacist.task.refreshTokenTask
import com.draneria.medical.pharmacist.view.adapter.MainVP2Adapter
import com.draneria.mvp.BaseMVPActivity
import app.mvp.contract.PageContract
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ARouter opens this activity by this path.
 */
@Route(path = "/app/mainActivity")
class MainActivity :
        BaseMVPActivity<MainPresenter, ActivityMainBinding>(), PageContract.View {

    override fun barLight() =true

    /**
     * Stays null until ARouter.inject runs in initView, and every use goes through ?. so a missing
     * implementation skips the call silently.
     */
    @Autowired
    @JvmField
    var loginService: LoginService? = null

    @Autowired
    @JvmField
    var imService: IMService? = null

    /**
     * Indexed by tab: 0 home, 1 consult, 2 message, 3 mine, the same numbers the click listener
     * gives the pager's currentItem.
     */
    private val selectorFalse = mutableListOf(R.drawable.app_home_false, R.drawable.app_consult_false, R.drawable.app_message_false, R.drawable.app_mine_false)
    private val selectorTrue = mutableListOf(R.drawable.app_home_true, R.drawable.app_consult_true, R.drawable.app_message_true, R.drawable.app_mine_true)
    /**
     * Index 0 is the selected text colour and index 1 the unselected one.
     */
    private val selectorText = mutableListOf(R.color.color_218DFF, R.color.color_999999)

    /**
     * Lazy, so the adapter is built on first use in initVP and tied to this activity's fragment
     * manager and lifecycle.
     */
    private val vp2Adapter by lazy {
        MainVP2Adapter(supportFragmentManager, lifecycle)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Must run before anything reads loginService or imService.
        ARouter.getInstance().inject(this)
        initClick()
        initVP()
        requestPostNotification()
    }

    private fun initClick() {
        binding.btnHome.setOnClickListener(onNavigationClickListener)
        // Tag convention: false means the tab is already selected and a click does nothing, while
        // true means it can be selected. Home starts selected to match the pager's first item.
        binding.btnHome.setTag(R.id.tag_navigation_selector, false)
        binding.btnConsult.setOnClickListener(onNavigationClickListener)
        binding.btnConsult.setTag(R.id.tag_navigation_selector, true)
        binding.btnMessage.setOnClickListener(onNavigationClickListener)
        binding.btnMessage.setTag(R.id.tag_navigation_selector, true)
        binding.btnMine.setOnClickListener(onNavigationClickListener)
        binding.btnMine.setTag(R.id.tag_navigation_selector, true)
    }

    private fun initVP() {
        // 关闭ViewPager2内部RecyclerView的越界效果
        val childAt = binding.vp2Main.getChildAt(0)
        if (childAt is RecyclerView) {
            childAt.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        }
        // viewPager2禁止滑动
        binding.vp2Main.isUserInputEnabled = false
        binding.vp2Main.adapter = vp2Adapter
        // Example: clicking Consult sets its tag to false before it sets currentItem to 1, so when
        // onPageSelected(1) fires the tag check fails and no second click runs. Only a page change
        // that does not come from the buttons triggers performClick.
        binding.vp2Main.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    1 -> {
                        if (binding.btnConsult.getTag(R.id.tag_navigation_selector) == true) {
                            binding.btnConsult.performClick()
                        }
                    }
                    2 -> {
                        if (binding.btnMessage.getTag(R.id.tag_navigation_selector) == true) {
                            binding.btnMessage.performClick()
                        }
                    }
                    3 -> {
                        if (binding.btnMine.getTag(R.id.tag_navigation_selector) == true) {
                            binding.btnMine.performClick()
                        }
                    }
                    else -> {
                        // Any position other than 1 to 3, including 0, is treated as home.
                        if (binding.btnHome.getTag(R.id.tag_navigation_selector) == true) {
                            binding.btnHome.performClick()
                        }
                    }
                }
            }
        })
    }

    /**
     * Called before super.onCreate so the restored bundle is read with this activity's class
     * loader.
     */
    private fun intercept(savedInstanceState: Bundle?) {
        // 恢复状态时使用当前的ClassLoader
        savedInstanceState?.classLoader = this.classLoader
    }

    /**
     * 底部导航
     */

    private fun navigationConsult(boolean: Boolean) {
        // true selects this tab (tag false, selected icon, colour index 0) and false reverses it.
        // The other navigation methods follow the same pattern with their own index.
        if (boolean) {
            binding.btnConsult.setTag(R.id.tag_navigation_selector, false)
            binding.ivConsult.setImageResource(selectorTrue[1])
            binding.tvConsult.setTextColor(ContextCompat.getColor(this, selectorText[0]))
        } else {
            binding.btnConsult.setTag(R.id.tag_navigation_selector, true)
            binding.ivConsult.setImageResource(selectorFalse[1])
            binding.tvConsult.setTextColor(ContextCompat.getColor(this, selectorText[1]))
        }
    }

    private fun navigationHome(boolean: Boolean) {
        if (boolean) {
            binding.btnHome.setTag(R.id.tag_navigation_selector, false)
            binding.ivHome.setImageResource(selectorTrue[0])
            binding.tvHome.setTextColor(ContextCompat.getColor(this, selectorText[0]))
        } else {
            binding.btnHome.setTag(R.id.tag_navigation_selector, true)
            binding.ivHome.setImageResource(selectorFalse[0])
            binding.tvHome.setTextColor(ContextCompat.getColor(this, selectorText[1]))
        }
    }

    private fun navigationMessage(boolean: Boolean) {
        if (boolean) {
            binding.btnMessage.setTag(R.id.tag_navigation_selector, false)
            binding.ivMessage.setImageResource(selectorTrue[2])
            binding.tvMessage.setTextColor(ContextCompat.getColor(this, selectorText[0]))
        } else {
            binding.btnMessage.setTag(R.id.tag_navigation_selector, true)
            binding.ivMessage.setImageResource(selectorFalse[2])
            binding.tvMessage.setTextColor(ContextCompat.getColor(this, selectorText[1]))
        }
    }

    private fun navigationMine(boolean: Boolean) {
        if (boolean) {
            binding.btnMine.setTag(R.id.tag_navigation_selector, false)
            binding.ivMine.setImageResource(selectorTrue[3])
            binding.tvMine.setTextColor(ContextCompat.getColor(this, selectorText[0]))
        } else {
            binding.btnMine.setTag(R.id.tag_navigation_selector, true)
            binding.ivMine.setImageResource(selectorFalse[3])
            binding.tvMine.setTextColor(ContextCompat.getColor(this, selectorText[1]))
        }
    }

    /**
     * Acts only when the clicked button's tag is true. It selects that tab, deselects the other
     * three, moves the pager and then sets the status bar font.
     */
    private val onNavigationClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.btnConsult -> {
                if (v.getTag(R.id.tag_navigation_selector) == true) {
                    navigationConsult(true)
                    navigationMessage(false)
                    navigationHome(false)
                    navigationMine(false)
                    binding.vp2Main.currentItem = 1
                    ImmersionBar.with(activity).statusBarDarkFont(true).init()
                }
            }
            R.id.btnHome -> {
                if (v.getTag(R.id.tag_navigation_selector) == true) {
                    navigationHome(true)
                    navigationMessage(false)
                    navigationConsult(false)
                    navigationMine(false)
                    binding.vp2Main.currentItem = 0
                    // Home is the only tab that turns the dark status bar font off, while the
                    // other three turn it on.
                    ImmersionBar.with(activity).statusBarDarkFont(false).init()
                }
            }
            R.id.btnMessage -> {
                if (v.getTag(R.id.tag_navigation_selector) == true) {
                    navigationMessage(true)
                    navigationConsult(false)
                    navigationHome(false)
                    navigationMine(false)
                    binding.vp2Main.currentItem = 2
                    ImmersionBar.with(activity).statusBarDarkFont(true).init()
                }
            }
            R.id.btnMine -> {
                if (v.getTag(R.id.tag_navigation_selector) == true) {
                    navigationMine(true)
                    navigationMessage(false)
                    navigationConsult(false)
                    navigationHome(false)
                    binding.vp2Main.currentItem = 3
                    ImmersionBar.with(activity).statusBarDarkFont(true).init()
                }
            }
            else -> {}
        }
    }

    override fun isSwipeBack() = false

    override fun obtainData() {
        // 刷新token
        refreshTokenTask()
    }

    /**
     * Uptime deadline in milliseconds. Starting at 0 means the first press always shows the toast,
     * because uptime is already past it.
     */
    private var exitDeadline = 0L

    override fun onBackPressed() {
        // The first back only shows this message; a second one within the toast's time
        // (Toast.LENGTH_SHORT, 2 s) exits.
        if (SystemClock.uptimeMillis() < exitDeadline) return super.onBackPressed()
        // Example: a first press at uptime 10000 sets the deadline to 12000. A second press at
        // 11500 is below it and exits. A press at 12500 shows the toast again and moves the
        // deadline to 14500.
        exitDeadline = SystemClock.uptimeMillis() + 2000
        ToastUtils.showShort("再按一次退出程序.")
    }

    override fun titleLayoutView(): View? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        intercept(savedInstanceState)
        super.onCreate(savedInstanceState)
        // Push is registered and third-party push info fetched on every creation, before onStart
        // subscribes to login events.
        AliYunPushImpl.register(this)
        AliYunPushImpl.getThirdPushInfo(this)
    }

    override fun onStart() {
        super.onStart()
        // Guarded because onStart runs again after every onStop and EventBus rejects registering
        // the same subscriber twice. Registration lasts until onDestroy, so events still arrive
        // while the activity is stopped.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    /**
     * MAIN delivery runs the handler on the main thread, so the callbacks below can touch the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun login(event: LoginEvent) {
        // Type 1 unbinds push and logs out, type 2 only unbinds push, and type 3 runs the
        // cached-login chain. Any other value is ignored.
        when (event.type) {
            2 -> {
                // 取消推送绑定
                AliYunPushImpl.unBind()
            }
            3 -> {
                // 登陆
                loginService?.cacheLogin(object : LoginService.LoginListener {
                    override fun success() {
                        // Steps run in order: cached login succeeds, then user info loads, then
                        // the stored user info sets the crash-report user, push is bound and the
                        // IM login starts with the stored IM id.
                        userInfoTask(callback = object : Callback {
                            override fun success() {
                                val userInfo = SPUtil.userInfo
                                // With no stored user info the crash-report user id is set to an
                                // empty string.
                                CrashReport.setUserId(userInfo?.id ?: "")
                                // 绑定推送
                                AliYunPushImpl.bind()
                                // 登录IM
                                imService?.loginIm(SPUtil.imId ?: "", object : RC.LoginRongListener {
                                    override fun success() {
                                    }

                                    override fun failure() {
                                    }
                                })
                            }
                        })

                    }

                    override fun failure(s: String) {
                        // A failed cached login logs out without a listener.
                        loginService?.logout(null)
                    }
                })
            }
            1 -> {
                // 执行退出
                // 取消推送绑定
                AliYunPushImpl.unBind()
                loginService?.logout(object : LoginService.LogoutListener {
                    override fun success() {
                    }

                    override fun failure() {
                    }
                })
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        // Paired with the registration in onStart, so the subscriber is dropped only when the
        // activity is destroyed.
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    private fun requestPostNotification() {
        // 2 * 60 * 1000 = 120000 ms. The permissions are asked for only when more than two minutes
        // of wall-clock time have passed since the stored request time.
        if (System.currentTimeMillis() - SPUtil.requestPostNotificationTime > 2 * 60 * 1000) {
            XXPermissions.with(this)
                    .permission(Permission.POST_NOTIFICATIONS)
                    .permission(Permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    .interceptor(PermissionInterceptor(
                            permissionIntro = "接受消息通知需要以下权限："
                    ))
                    // 授权结果不做处理
                    .request { _, _ -> }
            // The time is stored right after the request starts, whatever the user grants, so a
            // reopen within two minutes will not ask again.
            SPUtil.requestPostNotificationTime = System.currentTimeMillis()
        }
    }

    /**
     * Every resume cancels all notifications this app has posted, and runCatching swallows any
     * exception from the service lookup or the cancel.
     */
    override fun onResume() {
        super.onResume()
        // 取消所有通知上通知
        kotlin.runCatching {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.cancelAll()
        }
    }

}

/*
 * Turns the MVP activity into a refreshable list screen. By default its content view is the
 * inflated ActivityBaseListBinding. initView finds the SmartRefreshLayout and RecyclerView in it
 * by id, adds a fade-in item animator, applies the header and footer from iSettingActivity, and
 * registers this activity as the refresh and load-more listener, with subclasses supplying the
 * handlers. afterNetwork ends both states as successful, and onFailed ends them as failed after an
 * optional toast.
 */
package com.draneria.mvp

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.draneria.mvp.base.IBasePresenter
import com.draneria.mvp.databinding.ActivityBaseListBinding
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import jp.wasabeef.recyclerview.animators.FadeInAnimator
import me.jessyan.autosize.AutoSize

/**
 * 基础 列表化+BaseMVPActivity功能使用
 *
 */
abstract class BaseMVPListActivity<P : IBasePresenter, VB : ViewBinding> : BaseMVPActivity<P, VB>(),
    OnRefreshLoadMoreListener {

    private var _rootRefresh: SmartRefreshLayout? = null
    val rootRefresh get() = _rootRefresh!!

    private var _recyclerView: RecyclerView? = null
    val recyclerView get() = _recyclerView!!


    /**
     * Inflated on first use and then held, so repeated calls to initListLayout return the same
     * root view.
     */
    private val defaultListBinding by lazy { ActivityBaseListBinding.inflate(layoutInflater) }

    override fun initLayoutView(): View {
        return initListLayout()
    }

    /**
     * Subclasses may return another layout here, but it must still contain views with the ids
     * rootRefresh and rootRecycler that initView looks up.
     */
    @SuppressLint("InflateParams")
    open fun initListLayout(): View {
        return defaultListBinding.root
    }

    /**
     * 初始化布局控件
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Both fields must be set before the getters below are used, because the getters throw
        // while the fields are null.
        _rootRefresh = findViewById(R.id.rootRefresh)
        _recyclerView = findViewById(R.id.rootRecycler)
        recyclerView.itemAnimator = FadeInAnimator()
        //初始化刷新例子
        rootRefresh(rootRefresh)
        rootRefresh.setOnRefreshLoadMoreListener(this)
    }


    /**
     * 网络接口请求异常
     */
    override fun onFailed(errorMsg: String?) {
        // Parent handling runs first, before the toast and the refresh states.
        super<BaseMVPActivity>.onFailed(errorMsg)
        //如果是异常需要Toast出来
        if (iSettingActivity.isErrorToast()) {
            var success = false
            try {
                // If ToastUtils or its method cannot be found or invoked, the exception is
                // swallowed and the platform Toast fallback below shows the message instead.
                val c = Class.forName("com.blankj.utilcode.util.ToastUtils")
                errorMsg?.let {
                    if (it.isNotEmpty()) {
                        // Messages of up to 12 characters get the short toast; a 13-character
                        // message gets the long one.
                        val showMethod = if (it.length <= 12) {
                            c.getMethod("showShort", CharSequence::class.java)
                        } else {
                            c.getMethod("showLong", CharSequence::class.java)
                        }
                        showMethod.invoke(null, it)
                        Log.e("NetworkLogError", it)
                        success = true
                    }
                }
            } catch (e: Exception) {
            }
            if (!success) {
                errorMsg?.let {
                    if (it.isNotEmpty()) {
                        if (it.length <= 12) {
                            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
                        }
                        Log.e("NetworkLogError", it)
                    }
                }
            }
        }
        //停止刷新样式
        rootRefresh.finishRefresh(false)
        rootRefresh.finishLoadMore(false)
    }

    override fun onResume() {
        // Density conversion is reapplied on each resume, after the parent's own onResume.
        super.onResume()
        //适配屏幕
        AutoSize.autoConvertDensityOfGlobal(this)
    }

    /**
     * 刷新样式
     *
     * @param rootRefresh
     */
    open fun rootRefresh(rootRefresh: SmartRefreshLayout) {
        rootRefresh.setRefreshHeader(setRefreshHeader(this))//下拉头
        rootRefresh.setRefreshFooter(setRefreshFooter(this))//加载头
    }


    /**
     *
     * 自定义头部和底部
     */

    open fun setRefreshHeader(context: Context): RefreshHeader {
        return iSettingActivity.setRefreshHeader(context)
    }

    open fun setRefreshFooter(context: Context): RefreshFooter {
        return iSettingActivity.setRefreshFooter(context)
    }

    /**
     * 所有视图接口回调完成后调用
     */
    override fun afterNetwork() {
        super<BaseMVPActivity>.afterNetwork()
        rootRefresh.finishRefresh(true)
        rootRefresh.finishLoadMore(true)
    }
}

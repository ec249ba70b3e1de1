/*
 * Turns the MVP fragment into a refreshable list. initView finds a SmartRefreshLayout and a
 * RecyclerView by id in the fragment's view, adds a fade-in item animator, styles the layout from
 * the global fragment settings, and registers this fragment as the refresh and load-more listener,
 * with subclasses supplying the handlers. afterNetwork and onFailed close both refresh states as
 * success or failure, and each resume reapplies AutoSize density conversion.
 */
package com.draneria.mvp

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
import com.draneria.mvp.holder.GlobalMVPBuilder
import com.draneria.mvp.holder.ISettingBaseFragment
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import jp.wasabeef.recyclerview.animators.FadeInAnimator
import me.jessyan.autosize.AutoSize

/**
 * 基础 列表化+BaseMVPFragment功能使用
 *
 */
abstract class BaseMVPListFragment<P : IBasePresenter, VB : ViewBinding> : BaseMVPFragment<P, VB>(),
    OnRefreshLoadMoreListener {

    private var _rootRefresh: SmartRefreshLayout? = null
    /**
     * Throws NullPointerException if read before initView, or if the view lacks an element with
     * this id.
     */
    val rootRefresh get() = _rootRefresh!!

    private var _recyclerView: RecyclerView? = null
    val recyclerView get() = _recyclerView!!

    /**
     * 所有视图接口回调完成后调用
     */
    override fun afterNetwork() {
        super<BaseMVPFragment>.afterNetwork()
        // Both states are ended because this fragment listens for both gestures and keeps no
        // record of which one ran.
        rootRefresh.finishRefresh(true)
        rootRefresh.finishLoadMore(true)
    }

    /**
     * 初始化布局控件
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        _rootRefresh = view.findViewById(R.id.rootRefresh)
        _recyclerView = view.findViewById(R.id.rootRecycler)
        recyclerView.itemAnimator = FadeInAnimator()
        //初始化刷新例子
        rootRefresh(rootRefresh)
        rootRefresh.setOnRefreshLoadMoreListener(this)
    }

    /**
     * 网络接口请求异常
     */
    override fun onFailed(errorMsg: String?) {
        // Parent handling runs first; the toast decision then reads the global fragment setting
        // afresh on each failure.
        super<BaseMVPFragment>.onFailed(errorMsg)
        if (GlobalMVPBuilder.iSettingBaseFragment.isErrorToast()) {
            var success = false
            try {
                // ToastUtils is looked up by name at runtime. A missing class or method, or a
                // failing call, is swallowed and leaves success false, so the platform Toast runs.
                val c = Class.forName("com.blankj.utilcode.util.ToastUtils")
                errorMsg?.let {
                    if (it.isNotEmpty()) {
                        // At most 12 characters means a short toast; a 30-character message, for
                        // example, is shown long.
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
            // A null or empty message is neither shown nor logged by either path.
            if (!success) {
                errorMsg?.let {
                    if (it.isNotEmpty()) {
                        if (it.length <= 12) {
                            Toast.makeText(activity_, it, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(activity_, it, Toast.LENGTH_LONG).show()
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
        super.onResume()
        //适配屏幕
        AutoSize.autoConvertDensityOfGlobal(activity_)
    }

    /**
     * 刷新样式
     *
     * @param rootRefresh
     */
    open fun rootRefresh(rootRefresh: SmartRefreshLayout) {
        // Without an attached context, the layout keeps the header and footer it already had.
        context?.let {
            rootRefresh.setRefreshHeader(setRefreshHeader(it))//下拉头
            rootRefresh.setRefreshFooter(setRefreshFooter(it))//加载头
        }
    }

    /**
     * Captured once, when the fragment object is constructed.
     */
    private val iSettingBaseFragment: ISettingBaseFragment = GlobalMVPBuilder.iSettingBaseFragment

    /**
     *
     * 自定义头部和底部
     */

    open fun setRefreshHeader(context: Context): RefreshHeader {
        return iSettingBaseFragment.setRefreshHeader(context)
    }

    open fun setRefreshFooter(context: Context): RefreshFooter {
        return iSettingBaseFragment.setRefreshFooter(context)
    }
}

/*
 * Adds a pull-to-refresh list to the lazy MVP fragment: initView finds a SmartRefreshLayout and a
 * RecyclerView by id, styles the layout from the global fragment settings, and registers this
 * fragment as the refresh and load-more listener, with subclasses supplying the handlers.
 * afterNetwork ends both states as successful, and onFailed may toast the error before ending them
 * as failed.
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

abstract class BaseMVPLazyListFragment<P : IBasePresenter, VB : ViewBinding> :
    BaseMVPLazyFragment<P, VB>(), OnRefreshLoadMoreListener {

    private var _rootRefresh: SmartRefreshLayout? = null
    /**
     * Throws NullPointerException if read before initView assigns it, or if the layout has no view
     * with that id.
     */
    val rootRefresh get() = _rootRefresh!!

    private var _recyclerView: RecyclerView? = null
    val recyclerView get() = _recyclerView!!

    /**
     * 所有视图接口回调完成后调用
     */
    override fun afterNetwork() {
        super<BaseMVPLazyFragment>.afterNetwork()
        // Both states are closed because this fragment handles both gestures and does not record
        // which one is running.
        rootRefresh.finishRefresh(true)
        rootRefresh.finishLoadMore(true)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        _rootRefresh = view.findViewById(R.id.rootRefresh)
        _recyclerView = view.findViewById(R.id.rootRecycler)
        //初始化刷新例子
        rootRefresh(rootRefresh)
        rootRefresh.setOnRefreshLoadMoreListener(this)
    }

    /**
     * 网络接口请求异常
     */
    override fun onFailed(errorMsg: String?) {
        if (GlobalMVPBuilder.iSettingBaseFragment.isErrorToast()) {
            var success = false
            try {
                // ToastUtils is looked up by name at runtime; if the class or method is missing or
                // the call throws, the error is swallowed and success stays false, so the platform
                // Toast below runs.
                val c = Class.forName("com.blankj.utilcode.util.ToastUtils")
                errorMsg?.let {
                    if (it.isNotEmpty()) {
                        // Up to 12 characters gives a short toast, e.g. a 4-character message; a
                        // 20-character message gets the long one.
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
            // A null or empty message skips both paths, so nothing is shown or logged.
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

    /**
     * 刷新样式
     *
     * @param rootRefresh
     */
    open fun rootRefresh(rootRefresh: SmartRefreshLayout) {
        context?.let {
            rootRefresh.setRefreshHeader(setRefreshHeader(it))//下拉头
            rootRefresh.setRefreshFooter(setRefreshFooter(it))//加载头
        }
    }

    /**
     * Read once at construction, whereas onFailed reads the global setting on every call.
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

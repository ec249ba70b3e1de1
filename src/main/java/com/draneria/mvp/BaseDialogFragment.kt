/*
 * Gives fragments a loading popup through LoadingUtil: loading shows it and dismissLoading closes
 * it only while a context is attached, and onPause force-closes it whether attached or not.
 */
package com.draneria.mvp

import android.content.Context
import androidx.fragment.app.Fragment
import com.draneria.mvp.dialog.LoadingUtil

abstract class BaseDialogFragment : Fragment() {

    /**
     * 显示加载状态弹窗
     * @param text 提示文本
     */
    fun loading(text: String = "加载中") {
        context?.let {
            LoadingUtil.show(it, text)
        }
    }

    /**
     * 销毁加载状态弹窗
     */
    fun dismissLoading() {
        context?.let {
            LoadingUtil.dismiss(it)
        }
    }


    /**
     * 页面暂停时强制关闭加载弹窗
     */
    override fun onPause() {
        super.onPause()
        LoadingUtil.forceDismiss()
    }
}

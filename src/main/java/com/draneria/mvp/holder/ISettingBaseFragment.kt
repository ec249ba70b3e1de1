/*
 * Fragment-side settings with defaults for screen adaptation, error toasts, and the refresh header
 * and footer. Here the design sizes are Float, while the activity side uses Int. Every member has
 * a default, so an empty implementation is valid.
 */
package com.draneria.mvp.holder

import android.content.Context
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader

interface ISettingBaseFragment {

    //宽度以宽，表示以宽度来适配，否则是以高度来适配
    fun isWidth(): Boolean {
        return true
    }

    //设计高度
    fun screenDesignHeight(): Float {
        return 640f
    }

    //设计宽度
    fun screenDesignWidth(): Float {
        return 375f
    }

    //是否错误提示
    fun isErrorToast(): Boolean {
        return true
    }

    //设置刷新头部
    fun setRefreshHeader(context: Context?): RefreshHeader {
        return ClassicsHeader(context)
    }

    //设置刷新底部
    fun setRefreshFooter(context: Context?): RefreshFooter {
        return ClassicsFooter(context)
    }
}

/*
 * Defines the settings an activity base reads. These cover screen adaptation by design width or
 * height, the back icon, status and navigation bar look, the no-network and base layouts as
 * ViewBindings, the refresh header and footer, and swipe-back. Every member except the two title
 * hooks has a default, so an implementation must supply only those.
 */
package com.draneria.mvp.holder

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.draneria.mvp.R
import com.draneria.mvp.databinding.ActivityBaseBinding
import com.draneria.mvp.databinding.ActivityBaseNonetBinding
import com.draneria.mvp.databinding.ActivityBaseTitleBinding

interface ISettingBaseActivity {
    //宽度以宽，表示以宽度来适配，否则是以高度来适配
    fun isWidth(): Boolean {
        return true
    }

    //设计高度
    fun screenDesignHeight(): Int {
        // The design canvas is 375 by 640. isWidth chooses which of the two sizes is adapted to.
        return 640
    }

    //设计宽度
    fun screenDesignWidth(): Int {
        return 375
    }

    //设置图片 左侧返回
    @DrawableRes
    fun titleLeftIcon(): Int {
        return R.drawable.ic_back
    }

    //是否错误提示
    fun isErrorToast(): Boolean {
        return true
    }

    //状态栏字体颜色为亮色
    fun barLight(): Boolean {
        return true
    }

    //无网络绑定的点击区域（立即刷新）
    @IdRes
    fun noNetClickId(): Int {
        return R.id.clNoNet
    }

    //无网络界面
    fun noNetLayoutId(inflater: LayoutInflater): ViewBinding? {
        // Inflates a new binding on each call. The nullable return type lets an implementation
        // return null instead.
        return ActivityBaseNonetBinding.inflate(inflater)
    }

    //设置刷新头部
    fun setRefreshHeader(context: Context?): RefreshHeader {
        // Builds a new header from the given context on each call. The footer below works the same
        // way.
        return ClassicsHeader(context)
    }

    //设置刷新底部
    fun setRefreshFooter(context: Context?): RefreshFooter {
        return ClassicsFooter(context)
    }

    //base的layout
    fun baseLayoutId(inflater: LayoutInflater): ViewBinding {
        return ActivityBaseBinding.inflate(inflater)
    }

    //自定义title界面
    fun customTitleLayout(inflater: LayoutInflater): ViewBinding? {
        return ActivityBaseTitleBinding.inflate(inflater)
    }

    /**
     * Has no default. It receives the title bar's back button, title, right text and right button,
     * any of which may be null.
     */
    fun setTitleLayoutView(
        activity: Activity,
        ibBarBack: AppCompatImageButton?,
        tvBarTitle: AppCompatTextView?,
        tvBarRight: AppCompatTextView?,
        ibBarRight: AppCompatImageButton?
    )

    /**
     * Has no default. It receives the activity and a view for setting up a custom title.
     */
    fun setCustomTitleLayoutView(activity: Activity, view: View)

    //是否留出状态栏高度
    fun isStatusPadding(): Boolean {
        return true
    }

    //是否侧滑返回
    fun isSwipeBack(): Boolean {
        return false
    }

    //隐藏状态栏背景
    fun hideStatusBarBackground(): Boolean {
        return true
    }

    //导航栏的颜色设置
    @ColorRes
    fun navigationBarColor(): Int {
        return R.color.white
    }
}

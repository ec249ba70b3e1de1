/*
 * Keeps one shared loading dialog across screens and counts open requests, so the dialog closes
 * only after the last request of the current page ends. show records the caller's context string
 * as the current page, builds the dialog if none exists, sets its text and raises the count
 * through startReq. dismiss lowers the count through endReq, and at zero loadNull schedules a
 * delayed close on the main thread. A show on the still-showing dialog clears isReadyToDismiss, so
 * a pending close does nothing. forceDismiss drops the dialog and resets every field at once.
 */
package com.draneria.mvp.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.draneria.mvp.R
import java.util.concurrent.atomic.AtomicInteger

/**
 * 加载 弹框工具
 */
object LoadingUtil {

    //loading弹框布局
    private var dialogView = R.layout.dialog_loading

    //loading弹框
    private var loadingDialog: MaterialDialog? = null

    //是否可以关闭
    private var isReadyToDismiss = false

    //监听
    private var mOnDismissListener: DialogInterface.OnDismissListener? = null

    //请求数量
    private val reqCount by lazy {
        // The count is held as an AtomicInteger, while the other fields are plain vars.
        AtomicInteger()
    }

    //上一页
    private var lastFlag = ""
    /**
     * The page identity is context.toString(). lastFlag holds the previous show's page, so
     * startReq and endReq can tell a repeat show from a new page.
     */
    private var currentFlag = ""

    //延迟关闭
    private val waitTime = 500L

    /**
     * Bound to the main looper, so the delayed close runs on the UI thread.
     */
    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    //结束请求
    private fun endReq() {
        // Trace for one show on page A: lastFlag is "" and currentFlag is A, so they differ and
        // the count is set to 0 instead of being decremented. After two shows on A the count is 2,
        // and each dismiss lowers it: 2, then 1, then 0.
        if (currentFlag.isEmpty()) {
            //当前页面为空，则清零
            reqCount.set(0)
        } else if (TextUtils.equals(currentFlag, lastFlag)) {
            //还在同样一页，请求-1
            reqCount.decrementAndGet()
        } else {
            //不同页面了 则清零
            reqCount.set(0)
        }

        //请求为0了，则进行关闭弹框！
        if (reqCount.get() <= 0) {
            Log.d("LoadingUtil", "endReq-count->${reqCount.get()}")
            // Clamps a negative count, caused by more dismisses than shows, back to 0.
            reqCount.set(0)
            //关闭弹框
            loadNull()
        }
    }

    //关闭-依据请求
    private fun loadNull() {
        if (loadingDialog == null) return
        // Stops a second delayed close from being queued while one is pending.
        if (isReadyToDismiss) return

        isReadyToDismiss = true
        try {
            handler.postDelayed({
                // The check runs again after the delay: a show in the meantime sets
                // isReadyToDismiss false or raises the count, and the dialog then stays.
                if (isReadyToDismiss && loadingDialog != null) {
                    if (reqCount.get() == 0) {
                        if (loadingDialog?.isShowing!!) {
                            Log.d("LoadingUtil", "loadNull-dismiss")
                            loadingDialog?.dismiss()
                        }
                        loadingDialog = null
                        currentFlag = ""
                        lastFlag = ""
                        reqCount.set(0)
                        isReadyToDismiss = false
                    }
                }
            }, waitTime)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //开启
    private fun startReq() {
        // Same page rule as endReq. A first or new-page show starts at 1, and a repeat show on the
        // same page adds 1.
        if (currentFlag.isEmpty()) {
            //第一次进行加
            reqCount.set(1)
        } else if (TextUtils.equals(currentFlag, lastFlag)) {
            //同一个页面，
            reqCount.incrementAndGet()
        } else {
            //不同页面了 则第一次进行请求
            reqCount.set(1)
        }
        Log.d("LoadingUtil", "startReq-count->${reqCount.get()}")
    }

    //对比页面
    fun dismiss(flag: Context) {
        // A dismiss from a page other than the current one is ignored, unless no page is recorded.
        if (TextUtils.equals(currentFlag, flag.toString()) || currentFlag.isEmpty()) {
            Log.d("LoadingUtil", "dismiss")
            endReq()
        }
    }

    //强制关闭
    fun forceDismiss() {
        Log.d("LoadingUtil", "forceDismiss")
        // With no dialog it returns before resetting the flags or the count.
        if (loadingDialog == null) return
        try {
            if (loadingDialog?.isShowing!!) {
                loadingDialog?.dismiss()
            }
            loadingDialog = null
            isReadyToDismiss = false
            currentFlag = ""
            lastFlag = ""
            reqCount.set(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    //设置弹框布局
    fun setDialogView(dialogView: Int) {
        // Affects only dialogs built after this call, because an existing dialog is reused.
        this.dialogView = dialogView
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        this.mOnDismissListener = listener
    }

    fun show(context: Context, msg: String? = "加载中...") {
        lastFlag = currentFlag
        currentFlag = context.toString()
        //如果页面不同 则强制关闭上一个页面的loading
        if ((currentFlag != lastFlag && loadingDialog != null)) {
            //不同页面，则进行关闭，从新开启
            lastFlag = ""
            reqCount.set(0)
            Log.d("LoadingUtil", "forceDismiss-不一致：说明不是同一个页面")
            // A new page discards the old page's dialog and count before building its own, and
            // stays the current page, so its later shows add to its count.
            forceDismiss()
            currentFlag = context.toString()
        }
        if (loadingDialog == null) {
            loadingDialog = MaterialDialog(context).customView(
                dialogView,
                noVerticalPadding = true,
                dialogWrapContent = true
            )
                .cancelable(false)
                .cornerRadius(8F)
                .maxWidth(
                    literal = (160 * context.resources.displayMetrics.density + 0.5f).toInt()
                )
        }
        val contentView = loadingDialog?.getCustomView()
        val tvLoading = contentView?.findViewById<TextView>(R.id.loading_text)
        tvLoading?.text = msg
        if (!loadingDialog?.isShowing!!) {
            loadingDialog?.show()
            // The dialog reports its dismissal after it has closed: the listener is called then,
            // and cleared.
            loadingDialog?.setOnDismissListener {
                mOnDismissListener?.onDismiss(it)
                mOnDismissListener = null
            }
            Log.d("LoadingUtil", "show-未显示-显示")
        } else {
            isReadyToDismiss = false
            Log.d("LoadingUtil", "show-已显示-显示")
        }
        startReq()
    }
}

/*
 * Initialises libraries before any screen runs: Utils first, since SPUtil's preferences come
 * through Utils.getApp(), then routing and crash reporting.
 */
package com.draneria.medical.pharmacist

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.jnyh.pharmacist.R
import com.tencent.bugly.crashreport.CrashReport

open class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        ARouter.init(this)
        CrashReport.initCrashReport(this, getString(R.string.bugly_app_id), false)
    }
}

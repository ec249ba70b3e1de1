package com.draneria.base.utils

import com.blankj.utilcode.util.SPUtils
import com.draneria.base.bean.UserInfo
import com.draneria.base.net.Api

/** What the app keeps between starts, in its SharedPreferences. */
object SPUtil {
    private val sp get() = SPUtils.getInstance()

    var requestPostNotificationTime: Long
        get() = sp.getLong("requestPostNotificationTime", 0)
        set(value) = sp.put("requestPostNotificationTime", value)

    /** The session token; empty when nobody is logged in. */
    var token: String
        get() = sp.getString("token")
        set(value) = sp.put("token", value)

    var imId: String?
        get() = sp.getString("imId", null)
        set(value) = sp.put("imId", value)

    var userInfo: UserInfo?
        get() = sp.getString("userInfo", null)?.let { Api.gson.fromJson(it, UserInfo::class.java) }
        set(value) = sp.put("userInfo", value?.let { Api.gson.toJson(it) })

    fun clearSession() {
        token = ""
        imId = null
        userInfo = null
    }
}

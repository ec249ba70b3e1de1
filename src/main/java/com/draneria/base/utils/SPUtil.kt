/*
 * Each property reads and writes one key of a private preferences file; writes use apply, so they
 * are queued to disk without blocking.
 */
package com.draneria.base.utils

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.draneria.base.bean.UserInfo
import com.draneria.base.net.Api

/** What the app keeps between starts, in its SharedPreferences. */
object SPUtil {
    /**
     * Fetched on each access through Utils.getApp(), which needs Utils.init from App.onCreate
     * first.
     */
    private val sp get() = Utils.getApp().getSharedPreferences("pharmacist", Context.MODE_PRIVATE)

    var requestPostNotificationTime: Long
        get() = sp.getLong("requestPostNotificationTime", 0)
        set(value) = sp.edit().putLong("requestPostNotificationTime", value).apply()

    /** The session token; empty when nobody is logged in. */
    var token: String
        get() = sp.getString("token", null) ?: ""
        set(value) = sp.edit().putString("token", value).apply()

    var imId: String?
        get() = sp.getString("imId", null)
        set(value) = sp.edit().putString("imId", value).apply()

    /**
     * Kept as Gson JSON; writing null removes it, so the getter yields null.
     */
    var userInfo: UserInfo?
        get() = sp.getString("userInfo", null)?.let { Api.gson.fromJson(it, UserInfo::class.java) }
        set(value) = sp.edit().putString("userInfo", value?.let { Api.gson.toJson(it) }).apply()

    fun clearSession() {
        // token becomes empty rather than null, matching its getter's default.
        token = ""
        imId = null
        userInfo = null
    }
}

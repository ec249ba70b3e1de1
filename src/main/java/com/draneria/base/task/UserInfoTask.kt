/*
 * Loads the current user with the stored token and caches it in SPUtil.
 */
package com.draneria.base.task

import com.draneria.base.bean.UserInfo
import com.draneria.base.net.Api
import com.draneria.base.utils.SPUtil

interface Callback {
    fun success()

    /**
     * Empty by default, so a caller may handle only success.
     */
    fun failure(message: String) {}
}

/** Fetches the logged-in user and stores it (SPUtil.userInfo and SPUtil.imId). */
fun userInfoTask(callback: Callback? = null) {
    Api.post("user/info", mapOf("token" to SPUtil.token), { callback?.failure(it) }) { data ->
        val user = Api.gson.fromJson(data, UserInfo::class.java)
        SPUtil.userInfo = user
        SPUtil.imId = user.imId
        callback?.success()
    }
}

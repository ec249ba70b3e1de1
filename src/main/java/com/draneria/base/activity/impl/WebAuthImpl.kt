/*
 * Implements the web screen's real-name checks as posts to the app's server through Api, each
 * carrying the stored session token; answers reach the callback on the main thread.
 */
package com.draneria.base.activity.impl

import android.content.Context
import com.draneria.base.impl.IWebAuth
import com.draneria.base.net.Api
import com.draneria.base.utils.SPUtil

/** Asks the app's server. */
class WebAuthImpl : IWebAuth {
    override fun isAuth(callback: IWebAuth.Callback) {
        // Only an auth field that is JSON true gives true; missing data or a missing field gives
        // false.
        Api.post("auth/real", mapOf("token" to SPUtil.token), callback::onFail) { data ->
            callback.onSuccess(data?.get("auth")?.asBoolean == true)
        }
    }

    override fun isFddAuth(customerId: String, fddTransactionNo: String, fddTransactionUrl: String, context: Context, callback: IWebAuth.Callback) {
        val params = mapOf(
            "token" to SPUtil.token,
            "customerId" to customerId,
            "fddTransactionNo" to fddTransactionNo,
            "fddTransactionUrl" to fddTransactionUrl
        )
        // Network and server failures both go to fddAuthFail, not onFail.
        Api.post("auth/fdd", params, callback::fddAuthFail) { callback.fddAuthSuccess() }
    }
}

/*
 * Contract between the web screen and its real-name checks; WebAuthImpl answers it through the
 * app's server.
 */
package com.draneria.base.impl

import android.content.Context

/** The real-name (FDD) checks of the web screen. */
interface IWebAuth {
    /** Is the logged-in user's real-name authentication done: onSuccess(isAuth), or onFail. */
    fun isAuth(callback: Callback)

    /** Did this FDD transaction pass: fddAuthSuccess, fddAuthFail(message), or onFail. */
    fun isFddAuth(customerId: String, fddTransactionNo: String, fddTransactionUrl: String, context: Context, callback: Callback)

    /**
     * fddAuthSuccess and fddAuthFail default to doing nothing, so a caller that only uses isAuth
     * need not implement them.
     */
    interface Callback {
        fun onFail(message: String)

        fun onSuccess(isAuth: Boolean)

        fun fddAuthSuccess() {}

        fun fddAuthFail(message: String) {}
    }
}

/*
 * Route-lookup contract for login, implemented by LoginServiceImpl.
 */
package com.draneria.medical.pharmacist.login_export.service

import com.alibaba.android.arouter.facade.template.IProvider

interface LoginService : IProvider {
    /** Logs in again with the stored session. */
    fun cacheLogin(listener: LoginListener)

    /** Ends the session on the server and clears the stored one. */
    fun logout(listener: LogoutListener?)

    interface LoginListener {
        fun success()

        // Receives the server's message, or a fixed one when no token is stored.
        fun failure(s: String)
    }

    interface LogoutListener {
        fun success()

        fun failure()
    }
}

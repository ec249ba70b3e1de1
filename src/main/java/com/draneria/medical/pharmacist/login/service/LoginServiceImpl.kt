/*
 * Login route service: both methods post the stored token, and logout clears the local session
 * whatever the server answers.
 */
package com.draneria.medical.pharmacist.login.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draneria.base.net.Api
import com.draneria.base.utils.SPUtil
import com.draneria.medical.pharmacist.login_export.service.LoginService

@Route(path = "/login/loginService")
class LoginServiceImpl : LoginService {
    override fun init(context: Context?) {}

    override fun cacheLogin(listener: LoginService.LoginListener) {
        // With no stored token the listener fails at once, and no request is sent.
        if (SPUtil.token.isEmpty()) return listener.failure("未登录")
        Api.post("login/cache", mapOf("token" to SPUtil.token), listener::failure) { listener.success() }
    }

    override fun logout(listener: LoginService.LogoutListener?) {
        Api.post("logout", mapOf("token" to SPUtil.token), {
            // Cleared on failure too, so the device is logged out even when the server cannot be
            // reached.
            SPUtil.clearSession()
            listener?.failure()
        }) {
            SPUtil.clearSession()
            listener?.success()
        }
    }
}

/*
 * Posts the stored token to get a new one.
 */
package com.draneria.medical.pharmacist.task

import com.draneria.base.net.Api
import com.draneria.base.utils.SPUtil

/** Swaps the stored session token for a new one; a refused token leaves it as it is. */
fun refreshTokenTask() {
    // Nothing is sent when nobody is logged in.
    if (SPUtil.token.isEmpty()) return
    // Failures are ignored; only a string token in data replaces the stored one.
    Api.post("token/refresh", mapOf("token" to SPUtil.token)) { data ->
        data?.get("token")?.asString?.let { SPUtil.token = it }
    }
}

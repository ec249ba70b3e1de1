/*
 * Connects the IM client for the consult module.
 */
package com.draneria.medical.pharmacist.consult

import io.rong.imlib.RongIMClient

/** The consult module's IM (RongCloud). */
object RC {
    interface LoginRongListener {
        fun success()

        fun failure()
    }

    /**
     * Only success or failure reaches the listener; the connected user id and the error code are
     * dropped.
     */
    fun login(imId: String, listener: LoginRongListener) {
        RongIMClient.connect(imId, object : RongIMClient.ConnectCallback {
            override fun onSuccess(userId: String) = listener.success()

            override fun onError(errorCode: String) = listener.failure()
        })
    }
}

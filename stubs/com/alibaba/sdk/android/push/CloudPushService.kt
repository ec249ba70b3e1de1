package com.alibaba.sdk.android.push

import android.content.Context
import java.util.UUID

/**
 * Stand-in for Aliyun's push SDK, an outside service that cannot be had here: it registers this
 * device and binds an account in memory, and delivers no pushes.
 */
object CloudPushService {
    var deviceId: String? = null
        private set
    /** The application that registered this device. */
    var context: Context? = null
        private set
    var account: String? = null
        private set

    fun register(context: Context, callback: CommonCallback) {
        // The id comes from the package name alone, so every device with this app gets the same
        // one; Aliyun assigns each device its own.
        if (deviceId == null) deviceId = UUID.nameUUIDFromBytes(context.packageName.toByteArray()).toString()
        this.context = context
        // This succeeds at once, with no network call; the Aliyun SDK registers with its servers
        // and reports the result later.
        callback.onSuccess(deviceId)
    }

    fun bindAccount(account: String, callback: CommonCallback) {
        if (deviceId == null) return callback.onFailed("NOT_REGISTERED", "device not registered")
        this.account = account
        callback.onSuccess(account)
    }

    fun unbindAccount(callback: CommonCallback) {
        account = null
        callback.onSuccess(null)
    }

    interface CommonCallback {
        fun onSuccess(response: String?)
        fun onFailed(errorCode: String?, errorMessage: String?)
    }
}

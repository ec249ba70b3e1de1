/*
 * Wraps the push SDK: register with a context, bind once SPUtil holds a user, unBind to drop it,
 * all reporting to one logging callback.
 */
package com.draneria.base.push

import android.app.Activity
import android.content.Context
import com.alibaba.sdk.android.push.CloudPushService
import com.draneria.base.utils.SPUtil
import com.draneria.utils.LogUtil

/** The app's push: this device registered with the push service, bound to the logged-in user. */
object AliYunPushImpl {
    private const val TAG = "AliYunPush"

    private val callback = object : CloudPushService.CommonCallback {
        override fun onSuccess(response: String?) = LogUtil.d(TAG, "success: $response")

        override fun onFailed(errorCode: String?, errorMessage: String?) = LogUtil.d(TAG, "failed: $errorCode $errorMessage")
    }

    /**
     * The SDK gets the application context whatever context is passed in.
     */
    fun register(context: Context) = CloudPushService.register(context.applicationContext, callback)

    /** A push opened through a phone maker's channel arrives in the extras of the starting intent. */
    fun getThirdPushInfo(activity: Activity) {
        // Logs every extra as key to value; an intent without extras logs nothing.
        activity.intent.extras?.let { extras -> LogUtil.d(TAG, "third push: ${extras.keySet().associateWith { extras.get(it) }}") }
    }

    fun bind() {
        // With no stored user nothing is bound; the account is the user's id.
        SPUtil.userInfo?.let { CloudPushService.bindAccount(it.id, callback) }
    }

    fun unBind() = CloudPushService.unbindAccount(callback)
}

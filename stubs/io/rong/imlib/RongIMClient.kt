package io.rong.imlib

/**
 * Stand-in for the RongCloud IM SDK, an outside sign-in service that cannot be had here: a
 * connection with a non-empty token succeeds and makes its user the current one; nothing is sent.
 */
object RongIMClient {
    var currentUserId: String? = null
        private set

    fun connect(token: String, callback: ConnectCallback) {
        if (token.isEmpty()) return callback.onError("TOKEN_INCORRECT")
        // The token itself becomes the user id, unlike RongCloud, which returns the user
        // registered for the token.
        currentUserId = token
        callback.onSuccess(token)
    }

    interface ConnectCallback {
        fun onSuccess(userId: String)
        fun onError(errorCode: String)
    }
}

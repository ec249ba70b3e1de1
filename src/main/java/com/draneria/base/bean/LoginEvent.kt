package com.draneria.base.bean

/** Posted on EventBus: 1 logs out, 2 unbinds push, 3 logs in from the cached session. */
data class LoginEvent(val type: Int)

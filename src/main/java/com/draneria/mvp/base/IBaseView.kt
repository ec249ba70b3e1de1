/*
 * Callbacks that base pages implement by hiding their loading dialog.
 */
package com.draneria.mvp.base

interface IBaseView {
    /** A request failed with this message. */
    fun onFailed(errorMsg: String?)

    /** Called once every view callback of a request has run. */
    fun afterNetwork()
}

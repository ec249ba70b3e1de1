/*
 * Contract for a page's model; MainPresenter's detachView releases it.
 */
package com.draneria.mvp.base

interface IBaseModel {
    /** Releases what the model holds when its page goes. */
    fun detachView()
}

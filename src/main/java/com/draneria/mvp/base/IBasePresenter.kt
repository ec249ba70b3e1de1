/*
 * createPresenter calls attachView at creation; base pages call detachView on teardown.
 */
package com.draneria.mvp.base

interface IBasePresenter {
    fun attachView(view: IBaseView)

    fun detachView()
}

/*
 * Keeps the main screen's view between attachView and detachView.
 */
package com.draneria.medical.pharmacist.presenter

import app.mvp.contract.PageContract
import com.draneria.mvp.NullObjectModel
import com.draneria.mvp.base.IBasePresenter
import com.draneria.mvp.base.IBaseView

/** The main screen's presenter: the screen loads nothing through it, so its model is the null one. */
class MainPresenter : IBasePresenter {
    private val model = NullObjectModel()
    var view: PageContract.View? = null
        private set

    override fun attachView(view: IBaseView) {
        // The cast throws unless the attached view implements PageContract.View.
        this.view = view as PageContract.View
    }

    override fun detachView() {
        // view is null again once the page has detached.
        view = null
        model.detachView()
    }
}

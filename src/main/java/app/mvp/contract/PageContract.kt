/*
 * Pairs a Model and View interface, each only extending its base type.
 */
package app.mvp.contract

import com.draneria.mvp.base.IBaseModel
import com.draneria.mvp.base.IBaseView

interface PageContract {
    interface Model : IBaseModel
    interface View : IBaseView
}

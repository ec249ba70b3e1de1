/*
 * Pairs a Model and View interface, each only extending its base type.
 */
package app.mvp.contracts

import com.draneria.mvp.base.IBaseModel
import com.draneria.mvp.base.IBaseView

interface MvpContractD {
    interface Model : IBaseModel

    interface View : IBaseView
}

/*
 * Nests Model and View interfaces that extend base types, adding no members.
 */
package app.mvp.contracts

import com.draneria.mvp.base.IBaseModel
import com.draneria.mvp.base.IBaseView

interface MvpContractA {
    interface Model : IBaseModel

    interface View : IBaseView
}

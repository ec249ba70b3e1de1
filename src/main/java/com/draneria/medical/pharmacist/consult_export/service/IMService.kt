/*
 * Route-lookup contract for the IM login, implemented by IMServiceImpl.
 */
package com.draneria.medical.pharmacist.consult_export.service

import com.alibaba.android.arouter.facade.template.IProvider
import com.draneria.medical.pharmacist.consult.RC

interface IMService : IProvider {
    fun loginIm(imId: String, listener: RC.LoginRongListener)
}

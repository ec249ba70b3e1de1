/*
 * Route-registered IMService: callers find it by the path below, loginIm forwards straight to
 * RC.login, and init has nothing to set up.
 */
package com.draneria.medical.pharmacist.consult.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draneria.medical.pharmacist.consult.RC
import com.draneria.medical.pharmacist.consult_export.service.IMService

@Route(path = "/consult/imService")
class IMServiceImpl : IMService {
    override fun init(context: Context?) {}

    override fun loginIm(imId: String, listener: RC.LoginRongListener) = RC.login(imId, listener)
}

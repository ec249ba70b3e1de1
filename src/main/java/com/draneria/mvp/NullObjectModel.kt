/*
 * Satisfies IBaseModel with a detachView that does nothing at all.
 */
package com.draneria.mvp

import com.draneria.mvp.base.IBaseModel

/**
 * 空模型，空方法，不实现任何功能
 */
class NullObjectModel : IBaseModel {
    override fun detachView() {

    }
}

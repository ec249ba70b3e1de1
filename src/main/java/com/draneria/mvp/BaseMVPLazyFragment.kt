/*
 * Delays the first data load to the first onResume.
 */
package com.draneria.mvp

import androidx.viewbinding.ViewBinding
import com.draneria.mvp.base.IBasePresenter

/**
 * 懒加载 Fragment: obtainData runs the first time the page is shown (resumed), not when its view
 * is made.
 */
abstract class BaseMVPLazyFragment<P : IBasePresenter, VB : ViewBinding> : BaseMVPFragment<P, VB>() {
    /**
     * Kept per instance: a view recreated after onDestroyView does not load again.
     */
    private var loaded = false

    override fun loadData() {}

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            obtainData()
        }
    }
}

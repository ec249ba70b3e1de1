/*
 * Base fragment for MVP pages: each time its view is made it adapts density, inflates the binding
 * and creates a fresh presenter from the type arguments; once the view exists, initView runs, then
 * loadData, which subclasses may redirect. The presenter is detached with the view.
 */
package com.draneria.mvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.draneria.mvp.base.IBasePresenter
import com.draneria.mvp.base.IBaseView
import com.draneria.mvp.dialog.LoadingUtil
import com.draneria.mvp.holder.GlobalMVPBuilder
import me.jessyan.autosize.AutoSize

/**
 * 基础 Fragment: binding and presenter from the type arguments, the screen adapted to the design
 * size of GlobalMVPBuilder.iSettingBaseFragment, then initView and obtainData.
 */
abstract class BaseMVPFragment<P : IBasePresenter, VB : ViewBinding> : Fragment(), IBaseView {
    lateinit var binding: VB
    lateinit var presenter: P
    val activity_: FragmentActivity get() = requireActivity()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val setting = GlobalMVPBuilder.iSettingBaseFragment
        val designSize = if (setting.isWidth()) setting.screenDesignWidth() else setting.screenDesignHeight()
        // Density is adapted before the binding inflates, so its views use the design size.
        AutoSize.autoConvertDensity(activity_, designSize, setting.isWidth())
        binding = inflateBinding(inflater)
        // A new presenter per view: the one made for an earlier view was detached in
        // onDestroyView.
        presenter = createPresenter()
        return initLayoutView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
        loadData()
    }

    /** Loads the page's data as soon as its view is made. */
    protected open fun loadData() = obtainData()

    open fun initLayoutView(): View = binding.root

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    abstract fun obtainData()

    override fun onFailed(errorMsg: String?) = dismissLoading()

    override fun afterNetwork() = dismissLoading()

    fun loading(text: String = "加载中") = LoadingUtil.show(activity_, text)

    fun dismissLoading() {
        // Skipped once the fragment is detached and has no context.
        context?.let { LoadingUtil.dismiss(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after every view, so each presenter made in onCreateView is detached once.
        presenter.detachView()
    }
}

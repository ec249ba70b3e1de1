/*
 * Reflection helpers that let base pages build their binding and presenter from their class's type
 * arguments; the binding needs a static inflate(LayoutInflater) and the presenter a no-argument
 * constructor.
 */
package com.draneria.mvp

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.draneria.mvp.base.IBasePresenter
import com.draneria.mvp.base.IBaseView
import java.lang.reflect.ParameterizedType

/** The first type argument of this page's class or of a superclass that is a subtype of [type]. */
@Suppress("UNCHECKED_CAST")
private fun <T> Any.typeArgument(type: Class<T>): Class<T> {
    // Starts at the runtime class and walks up: for a page extending
    // BaseMVPActivity<MainPresenter, ActivityMainBinding>, asking for ViewBinding returns
    // ActivityMainBinding at the first step; type variables are skipped.
    var c: Class<*> = javaClass
    while (true) {
        (c.genericSuperclass as? ParameterizedType)?.actualTypeArguments
            ?.firstOrNull { it is Class<*> && type.isAssignableFrom(it) }?.let { return it as Class<T> }
        // Reaching Object with no match throws.
        c = c.superclass ?: error("${javaClass.name} gives no ${type.simpleName} type argument")
    }
}

/** Inflates the page's ViewBinding type argument through its static inflate(LayoutInflater). */
@Suppress("UNCHECKED_CAST")
internal fun <VB : ViewBinding> Any.inflateBinding(inflater: LayoutInflater): VB =
    typeArgument(ViewBinding::class.java).getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as VB

/** Creates the page's presenter type argument and attaches the page to it. */
@Suppress("UNCHECKED_CAST")
internal fun <P : IBasePresenter> IBaseView.createPresenter(): P =
    (typeArgument(IBasePresenter::class.java).getDeclaredConstructor().newInstance() as P).also { it.attachView(this) }

package com.hjq.permissions

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Stand-in for XXPermissions (not served): collects permissions, hands an ungranted request to the
 * interceptor, which lets it go on through [PermissionFragment] (the system request) or stops it.
 */
class XXPermissions private constructor(private val activity: FragmentActivity) {
    private val permissions = mutableListOf<String>()
    private var interceptor: IPermissionInterceptor = object : IPermissionInterceptor {}

    fun permission(permission: String) = apply { permissions += permission }

    fun interceptor(interceptor: IPermissionInterceptor) = apply { this.interceptor = interceptor }

    fun request(callback: OnPermissionCallback) {
        // This checks every permission with checkSelfPermission,
        // REQUEST_IGNORE_BATTERY_OPTIMIZATIONS included; XXPermissions treats that one as special,
        // checks the battery optimization whitelist and opens a settings page.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            callback.onGranted(permissions, true)
        } else {
            interceptor.launchPermissionRequest(activity, permissions, callback)
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: FragmentActivity) = XXPermissions(activity)
    }
}

object Permission {
    const val POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS"
    const val REQUEST_IGNORE_BATTERY_OPTIMIZATIONS = "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"
}

/**
 * Unlike XXPermissions, this has no onDenied; a denial only shows as allGranted being false.
 */
fun interface OnPermissionCallback {
    fun onGranted(permissions: List<String>, allGranted: Boolean)
}

interface IPermissionInterceptor {
    /** Starts the system request; an interceptor that stops the request does not call through. */
    fun launchPermissionRequest(activity: FragmentActivity, permissions: List<String>, callback: OnPermissionCallback) {
        PermissionFragment.launch(activity, permissions, callback)
    }
}

/** Asks the system for the permissions and hands the granted ones to the callback. */
class PermissionFragment : Fragment() {
    private var permissions: List<String> = emptyList()
    private var callback: OnPermissionCallback? = null
    private var launched = false
    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        val granted = result.filterValues { it }.keys.toList()
        callback?.onGranted(granted, granted.size == permissions.size)
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        if (!launched && callback != null) launcher.launch(permissions.toTypedArray())
        launched = true
    }

    companion object {
        fun launch(activity: FragmentActivity, permissions: List<String>, callback: OnPermissionCallback) {
            val fragment = PermissionFragment()
            fragment.permissions = permissions
            fragment.callback = callback
            activity.supportFragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss()
        }
    }
}

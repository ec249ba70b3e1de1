/*
 * Puts an explanatory dialog in front of the permission library's request; the system request is
 * made only through the default interface method, from the positive button.
 */
package com.draneria.base.permissions

import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.hjq.permissions.IPermissionInterceptor
import com.hjq.permissions.OnPermissionCallback

/** Tells the user why before the system asks: 去授权 lets the request go on, 取消 stops it. */
class PermissionInterceptor(private val permissionIntro: String) : IPermissionInterceptor {
    override fun launchPermissionRequest(activity: FragmentActivity, permissions: List<String>, callback: OnPermissionCallback) {
        MaterialDialog(activity).show {
            title(text = "权限说明")
            // Each permission is cut to its last segment: android.permission.CAMERA and
            // android.permission.RECORD_AUDIO give the intro followed by CAMERA、RECORD_AUDIO.
            message(text = permissionIntro + permissions.joinToString("、") { it.substringAfterLast('.') })
            positiveButton(text = "去授权") { super.launchPermissionRequest(activity, permissions, callback) }
            negativeButton(text = "取消")
        }
    }
}

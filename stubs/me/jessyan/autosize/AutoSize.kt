package me.jessyan.autosize

import android.app.Activity
import android.content.res.Resources

/**
 * Stand-in for AndroidAutoSize (not served): sets the density of the activity and of the
 * application so that the design size in dp fills the screen's width (or height).
 */
object AutoSize {
    /**
     * This starts at 375 and follows the last call; AndroidAutoSize reads the design size from the
     * manifest meta-data.
     */
    private var designSizeInDp = 375f
    private var baseOnWidth = true

    /** Adapts with the design size last given to [autoConvertDensity]. */
    @JvmStatic
    fun autoConvertDensityOfGlobal(activity: Activity) = autoConvertDensity(activity, designSizeInDp, baseOnWidth)

    @JvmStatic
    fun autoConvertDensity(activity: Activity, sizeInDp: Float, isBaseOnWidth: Boolean) {
        designSizeInDp = sizeInDp
        baseOnWidth = isBaseOnWidth
        val system = Resources.getSystem().displayMetrics
        val screen = if (isBaseOnWidth) system.widthPixels else system.heightPixels
        val density = screen / sizeInDp
        for (metrics in listOf(activity.resources.displayMetrics, activity.application.resources.displayMetrics)) {
            metrics.density = density
            metrics.densityDpi = (160 * density).toInt()
            metrics.scaledDensity = density * system.scaledDensity / system.density
        }
    }
}

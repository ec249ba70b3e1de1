/*
 * Default global activity setting: keeps every default of ISettingBaseActivity and implements both
 * title hooks as empty methods, so this setting leaves the title views unchanged.
 */
package com.draneria.mvp.holder

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView

class DefaultSettingActivity : ISettingBaseActivity {
    override fun setTitleLayoutView(
        activity: Activity,
        ibBarBack: AppCompatImageButton?,
        tvBarTitle: AppCompatTextView?,
        tvBarRight: AppCompatTextView?,
        ibBarRight: AppCompatImageButton?
    ) {
    }

    override fun setCustomTitleLayoutView(activity: Activity, view: View) {
    }
}

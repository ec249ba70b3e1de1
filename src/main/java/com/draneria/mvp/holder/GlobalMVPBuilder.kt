/*
 * One process-wide holder of two replaceable settings objects, each starting as its default
 * implementation.
 */
package com.draneria.mvp.holder

/**
 * The settings in force for every base page; an app sets its own before its first page opens.
 */
object GlobalMVPBuilder {
    var iSettingActivity: ISettingBaseActivity = DefaultSettingActivity()
    var iSettingBaseFragment: ISettingBaseFragment = DefaultSettingFragment()
}

package com.draneria.mvp.holder

/**
 * 默认全局配置
 */
class DefaultSettingFragment : ISettingBaseFragment

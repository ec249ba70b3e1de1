package com.draneria.utils

import com.blankj.utilcode.util.ToastUtils

/** Shows this text in a short toast. */
fun String.show() = ToastUtils.showShort(this)

/*
 * Lets a caller fill a MaterialDialog, then always adds the 取消 negative button.
 */
package com.draneria.base.utils

import com.afollestad.materialdialogs.MaterialDialog

/** Sets up the share sheet: the caller gives its title and picture; 取消 closes it. */
fun MaterialDialog.shareDialog(content: MaterialDialog.() -> Unit) = apply {
    content()
    negativeButton(text = "取消")
}

/*
 * Helpers that pump the main looper while AppServer answers on its own threads, plus a reader for
 * the text of the latest toast.
 */
package com.draneria.medical.pharmacist

import android.os.Looper
import android.widget.TextView
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs the main looper until [done], while the server answers on other threads. */
fun idleUntil(done: () -> Boolean) {
    // 300 rounds with 10 ms sleeps give about three seconds before the test fails.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    fail("timed out")
}

/** Lets the answers of requests in flight arrive. */
fun settle() = repeat(30) {
    // 30 rounds of idle and a 10 ms sleep, about 300 ms, with no condition to stop early.
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(10)
}

/** The text of the latest toast (utilcode's toasts carry their own view). */
fun toastText(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/*
 * Robolectric tests of MainActivity's own screen behaviour. They cover the four bottom tabs
 * staying in step with the pager, the double back press to exit, and the notification permission
 * prompt with its two-minute spacing. They also check that resuming clears notifications and that
 * start registers push. Each test builds a new activity through create, start and resume.
 */
package com.draneria.medical.pharmacist.view.activity

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.alibaba.sdk.android.push.CloudPushService
import com.draneria.base.utils.SPUtil
import com.draneria.medical.pharmacist.toastText
import com.hjq.permissions.Permission
import com.jnyh.pharmacist.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup()

    @Test
    fun tabsShowTheirPagesAndFollowThePager() {
        val activity = start().get()
        val b = activity.binding
        val icons = listOf(b.ivHome, b.ivConsult, b.ivMessage, b.ivMine)
        val labels = listOf(b.tvHome, b.tvConsult, b.tvMessage, b.tvMine)
        val selected = listOf(R.drawable.app_home_true, R.drawable.app_consult_true, R.drawable.app_message_true, R.drawable.app_mine_true)
        // A page counts as selected when the pager shows it, and only its tab has the selected
        // icon and the color_218DFF label; every other tab must show neither and use color_999999.
        fun assertSelected(page: Int) {
            assertEquals(page, b.vp2Main.currentItem)
            for (i in 0..3) {
                assertEquals(i == page, shadowOf(icons[i].drawable).createdFromResId == selected[i])
                assertEquals(activity.getColor(if (i == page) R.color.color_218DFF else R.color.color_999999), labels[i].currentTextColor)
            }
        }
        assertSelected(0)
        // Clicking each tab moves the pager, clicking home while already on it keeps page 0, and
        // setting the pager directly updates the tabs, so the link runs both ways.
        for ((tab, page) in listOf(b.btnConsult to 1, b.btnMessage to 2, b.btnMine to 3, b.btnHome to 0)) {
            tab.performClick()
            assertSelected(page)
        }
        b.btnHome.performClick()
        assertSelected(0)
        b.vp2Main.currentItem = 2
        assertSelected(2)
    }

    @Test
    fun secondBackWithinTheToastExits() {
        val activity = start().get()
        // The first press only toasts; after three seconds of looper time the window has passed,
        // so the next press toasts again instead of exiting, and an immediate third press
        // finishes.
        activity.onBackPressed()
        assertEquals("再按一次退出程序.", toastText())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun notificationPermissionIsAskedOncePerTwoMinutes() {
        val activity = start().get()
        // The prompt appears on start, and its positive button requests both notification posting
        // and ignoring battery optimisations.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Permission.POST_NOTIFICATIONS, Permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        // A second start right after shows no new dialog, because the stored request time is
        // recent.
        start()
        assertSame(dialog, ShadowDialog.getLatestDialog())
        // Moving the stored time back by 2 * 60 * 1000 + 1 = 120001 ms puts it just past two
        // minutes, so the next start shows a new dialog.
        SPUtil.requestPostNotificationTime -= 2 * 60 * 1000 + 1
        start()
        assertTrue(ShadowDialog.getLatestDialog() !== dialog)
    }

    @Test
    fun resumeCancelsNotificationsAndStartRegistersPush() {
        val controller = start()
        // Push is registered with the application context, not with the activity.
        assertSame(controller.get().applicationContext, CloudPushService.context)
        val manager = controller.get().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(1, Notification())
        // Pausing and resuming clears the notification posted with id 1.
        controller.pause().resume()
        assertEquals(0, shadowOf(manager).allNotifications.size)
    }
}

/*
 * Robolectric tests of what MainActivity does with the session. On start it refreshes the stored
 * token. It reacts to LoginEvent codes on EventBus, either by fetching the user, binding push and
 * the crash reporter's user id, and logging into IM, or by unbinding and ending the session. The
 * tests also check that ARouter injects the app's services. Each test resets EventBus's default
 * instance and talks to the shared AppServer, waiting with idleUntil or settle because its replies
 * arrive on other threads.
 */
package com.draneria.medical.pharmacist

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.sdk.android.push.CloudPushService
import com.draneria.base.activity.WebActivity
import com.draneria.base.bean.LoginEvent
import com.draneria.base.bean.UserInfo
import com.draneria.base.utils.SPUtil
import com.draneria.medical.pharmacist.consult.service.IMServiceImpl
import com.draneria.medical.pharmacist.login.service.LoginServiceImpl
import com.draneria.medical.pharmacist.view.activity.MainActivity
import com.tencent.bugly.crashreport.CrashReport
import io.rong.imlib.RongIMClient
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** MainActivity's session jobs against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private val server = RobolectricApp.server

    /** EventBus's default instance outlives each test with the screens it holds: a new one per test. */
    @Before
    fun newEventBus() = EventBus::class.java.getDeclaredField("defaultInstance").run {
        // Setting the private static field to null makes the next getDefault build a new bus, so
        // activities from earlier tests no longer receive posts.
        isAccessible = true
        set(null, null)
    }

    /**
     * Each call creates a new MainActivity through create, start and resume.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup()

    /** Starts the main screen logged in as a new user, once its token refresh is done. */
    private fun startLoggedIn(id: String): MainActivity {
        val token = server.addUser(id, "im-$id", "药师$id")
        SPUtil.token = token
        val activity = start().get()
        // The wait ends when the stored token differs from the one just issued, which is how the
        // refresh reply shows it has arrived.
        idleUntil { SPUtil.token != token }
        return activity
    }

    @Test
    fun startRefreshesTheStoredToken() {
        startLoggedIn("refresh")
        assertEquals(server.users["refresh"]!!.token, SPUtil.token)
        // An unknown token is left unchanged after the requests settle, so a failed refresh does
        // not clear it.
        SPUtil.token = "unknown"
        start()
        settle()
        assertEquals("unknown", SPUtil.token)
    }

    @Test
    fun cachedLoginFetchesUserBindsPushAndLogsIntoIm() {
        startLoggedIn("cached")
        // LoginEvent(3) starts the cached-login path; once the IM client holds the user's IM id,
        // the stored UserInfo, the crash reporter's user id and the push account are checked.
        EventBus.getDefault().post(LoginEvent(3))
        idleUntil { RongIMClient.currentUserId == "im-cached" }
        assertEquals(UserInfo("cached", "im-cached", "药师cached"), SPUtil.userInfo)
        assertEquals("cached", CrashReport.getUserId())
        assertEquals("cached", CloudPushService.account)
    }

    @Test
    fun failedCachedLoginLogsOut() {
        start()
        // The server does not know this token, so the cached login fails and the session is
        // cleared: the user info becomes null and the token empty.
        SPUtil.token = "stale"
        SPUtil.userInfo = UserInfo("old", "im-old", "旧")
        EventBus.getDefault().post(LoginEvent(3))
        idleUntil { SPUtil.userInfo == null }
        assertEquals("", SPUtil.token)
    }

    @Test
    fun logoutEventsUnbindPushAndEndTheSession() {
        startLoggedIn("events")
        EventBus.getDefault().post(LoginEvent(3))
        idleUntil { CloudPushService.account == "events" }
        val token = SPUtil.token
        // Codes 7 and 2 unbind the push account but leave the server's copy of the token
        // untouched.
        EventBus.getDefault().post(LoginEvent(7))
        EventBus.getDefault().post(LoginEvent(2))
        settle()
        assertNull(CloudPushService.account)
        assertEquals(token, server.users["events"]!!.token)
        // Only code 1 logs out on the server, clearing its token, and empties the stored one.
        EventBus.getDefault().post(LoginEvent(1))
        idleUntil { SPUtil.token.isEmpty() }
        assertNull(server.users["events"]!!.token)
    }

    @Test
    fun arouterInjectsTheAppsServicesAndOpensTheWebScreen() {
        val activity = start().get()
        // ARouter can inject these services only because RobolectricApp filled its route cache
        // before start-up.
        assertTrue(activity.loginService is LoginServiceImpl)
        assertTrue(activity.imService is IMServiceImpl)
        // Navigating to the web route from the activity starts WebActivity with the built extras.
        ARouter.getInstance().build("/base/webActivity").with(WebActivity.params("https://example.org/")).navigation(activity)
        assertEquals(WebActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}

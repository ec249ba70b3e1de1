/*
 * Extends the app class for Robolectric. onCreate first starts the shared AppServer. It then fills
 * ARouter's preference cache with every route class found on the test class path, stamped with the
 * current version. Only after that does it run the app's own start-up.
 */
package com.draneria.medical.pharmacist

import server.AppServer
import java.io.File

/**
 * The host's part under Robolectric, for the tests and the start: the app's server stand-in on this
 * machine, and ARouter's route table put where ARouter looks on a device whose dex it has scanned.
 */
class RobolectricApp : App() {
    override fun onCreate() {
        // Reading the lazy property starts the server and sets pharmacist.server before
        // super.onCreate runs.
        server
        val routes = File(javaClass.classLoader!!.getResource("com/alibaba/android/arouter/routes")!!.toURI())
        val info = packageManager.getPackageInfo(packageName, 0)
        // commit writes synchronously, so the route set and version stamp are stored before
        // super.onCreate initialises ARouter.
        getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
            .putStringSet("ROUTER_MAP", routes.list()!!.map { "com.alibaba.android.arouter.routes." + it.removeSuffix(".class") }.toSet())
            .putString("LAST_VERSION_NAME", info.versionName)
            .putInt("LAST_VERSION_CODE", info.versionCode)
            .commit()
        super.onCreate()
    }

    companion object {
        /** Started once; the app's setting pharmacist.server points at it. */
        val server by lazy { AppServer().start().also { System.setProperty("pharmacist.server", it.url) } }
    }
}

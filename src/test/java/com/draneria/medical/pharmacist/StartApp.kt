/*
 * Runs MainActivity under Robolectric with native graphics, draws its whole window into a bitmap,
 * writes it as a PNG under target and prints the absolute path; it asserts nothing.
 */
package com.draneria.medical.pharmacist

import android.graphics.Bitmap
import android.graphics.Canvas
import com.draneria.medical.pharmacist.view.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start (not a test): the launcher activity under Robolectric, its screen written to a PNG. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val view = activity.window.decorView
        // The size comes from the decor view as laid out by setup; a zero width or height would
        // make createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, so where the file lands depends on where
        // the run starts.
        val file = File("target/screenshot.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot of MainActivity: $file")
    }
}

/*
 * Starts the manifest's launcher activity inside a Robolectric test, so its first screen can be
 * captured without a device. The test gets the launch intent from the package manager, builds and
 * sets up the activity that the intent names, and advances the paused main looper so posted work
 * runs. It then draws the window's decor view into a bitmap and writes that bitmap out as a PNG.
 */
package com.cyravel.melopuzzlegames

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The app's host under Robolectric (the README's start command): starts the manifest's launcher
 * activity, lets its main looper run, saves a PNG screenshot of the screen reached and prints the
 * file's path.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @Test
    fun launch() {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        // Forty idle steps of 250 ms advance the main looper's clock by ten seconds in all, and
        // each 5 ms sleep adds a little real time between the steps.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(5)
        }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The screenshot.dir system property picks the directory, with target as the fallback;
        // absoluteFile makes the printed path complete.
        val file = File(System.getProperty("screenshot.dir", "target"), "screen.png").absoluteFile
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot of ${activity.javaClass.simpleName}: ${file.path}")
    }
}

/*
 * Robolectric tests of the launch screen. The start button must be visible once the looper runs,
 * with the loading overlay gone. A click hides the button at once, and after the looper runs again
 * MainActivity is started, StartActivity finishes and a start key is stored in Preferences. Once
 * the button has been hidden, a long wait must not show it again.
 */
package com.cyravel.melopuzzlegames

import android.view.View
import core.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun launcherRevealsStartButtonWhichOpensMainScreenAfterTheAd() {
        // !! fails the test if the package declares no launch intent.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()
        idleMain()
        val button = activity.findViewById<View>(R.id.startButton)
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingOverlay).visibility)

        button.performClick()
        assertEquals(View.INVISIBLE, button.visibility)
        idleMain()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        assertTrue(Preferences.contains(app, Preferences.fileName(), Preferences.getStartKey()))
    }

    @Test
    fun timeoutAfterTheAdDoesNotRevealAgain() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        idleMain()
        val button = activity.findViewById<View>(R.id.startButton)
        assertEquals(View.VISIBLE, button.visibility)
        // The button is hidden by hand, which gives the state after a click without starting
        // MainActivity.
        button.visibility = View.INVISIBLE
        // Nine seconds of looper time are meant to cover any reveal timer.
        idleMain(9_000)
        assertEquals(View.INVISIBLE, button.visibility)
    }
}

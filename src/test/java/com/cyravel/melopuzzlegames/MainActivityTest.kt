/*
 * Robolectric tests of the main screen's puzzle carousel, its category picker and its settings
 * menu. Each test builds the real MainActivity, clicks its views, and runs the main looper with
 * idleMain so that puzzle loads and fragment transactions finish. The tests then check row views,
 * the intents started through the shadow activity, and the values written to Preferences. Saved
 * results are written to Preferences before the activity is built, because the carousel reads them
 * while loading.
 */
package com.cyravel.melopuzzlegames

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyravel.melopuzzlegames.controls.ValueSelector
import core.Preferences
import core.PuzzleCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun row(activity: MainActivity, position: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // findViewHolderForAdapterPosition gives null for a position without a bound holder, so !!
        // fails the test if the row was not laid out.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun carouselShowsSavedBestTimeAndOpensTappedPuzzle() {
        // 65000 ms is 1 minute 5 seconds, which the row is expected to show as 01:05.
        Preferences.setValue(app, Preferences.fileName(), "CATEGORY1_1_JIGSAW_2", "65000|1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The 200 ms let the puzzle load post its list back to the main thread.
        idleMain(200)
        val puzzles = BaseApplication.appState.puzzles
        assertEquals(6, puzzles.size)
        assertEquals("Orange", puzzles[1].name)
        val item = row(activity, 1)
        assertEquals("01:05", item.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(R.drawable.action_completed, shadowOf(item.findViewById<ImageView>(R.id.action).drawable).createdFromResId)
        assertEquals(R.drawable.star_filled, shadowOf(item.findViewById<ImageView>(R.id.star2).drawable).createdFromResId)
        assertEquals(R.drawable.star_empty, shadowOf(item.findViewById<ImageView>(R.id.star3).drawable).createdFromResId)
        assertEquals(View.GONE, item.findViewById<View>(R.id.lock).visibility)
        // No banner is visible on this screen in these tests.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bannerAdView).visibility)
        // Puzzle 0 has no saved result, so its row shows 00:00.
        assertEquals("00:00", row(activity, 0).findViewById<TextView>(R.id.title).text.toString())

        item.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(GamePlayActivity::class.java.name, started.component!!.className)
        // The tapped puzzle travels as a parcelable extra and keeps its index 1.
        assertEquals(1, started.getParcelableExtra<Puzzle>(Puzzle.KEY)!!.index)
        // Tapping a row also stores that puzzle's index under puzzleKey.
        assertEquals(1, Preferences.getValue(app, Preferences.fileName(), Preferences.puzzleKey(), -1))
    }

    @Test
    fun categoryPickerReloadsListAndKeepsCategoryOnResume() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        idleMain()
        // The next button advances the picker, which reloads the list with the second category.
        activity.findViewById<View>(R.id.btnNext).performClick()
        idleMain()
        assertEquals(PuzzleCategory.CATEGORY2, BaseApplication.appState.puzzles[0].category)
        // Pausing and resuming must not fall back to the first category: puzzle 0 is still Circle.
        controller.pause().resume()
        idleMain()
        assertEquals("Circle", BaseApplication.appState.puzzles[0].name)
        row(activity, 0).performClick()
        // Tapping a row stores the picker's index, 1 for the second category, under categoryKey.
        assertEquals(1, Preferences.getValue(app, Preferences.fileName(), Preferences.categoryKey(), 0))
        val picker = activity.findViewById<ValueSelector>(R.id.categoryPicker)
        // Giving the picker a new list of values resets its selection to 0.
        picker.setValues(arrayListOf("One", "Two"))
        assertEquals(0, picker.getSelectedIndex())
    }

    @Test
    fun openMenuSurvivesRecreationAndBackClosesIt() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleMain()
        controller.get().findViewById<View>(R.id.settingsButton).performClick()
        idleMain()
        // recreate rebuilds the activity, and the open menu must come back in settingsContainer,
        // or the !! on the next line fails.
        val activity = controller.recreate().get()
        idleMain()
        val menu = activity.supportFragmentManager.findFragmentById(R.id.settingsContainer)!!
        activity.onBackPressed()
        // The 500 ms of looper time let the menu's removal finish before isAdded is checked.
        idleMain(500)
        assertFalse(menu.isAdded)
        // The first back closes only the menu and leaves the activity running.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun menuSharesShowsNoBrowserToastClosesAndBackLeaves() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleMain()
        activity.findViewById<View>(R.id.settingsButton).performClick()
        idleMain()
        val menu = activity.supportFragmentManager.findFragmentById(R.id.settingsContainer) as MenuFragment
        assertTrue(menu.isAdded)

        activity.findViewById<View>(R.id.shareButton).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text must end with details?id= followed by this package's name.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=" + app.packageName))

        activity.findViewById<View>(R.id.privacyButton).performClick()
        // Robolectric resolves no browser for the privacy link, so the screen shows the no-browser
        // toast instead.
        assertEquals(app.getString(R.string.error_no_browser), ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.closeButton).performClick()
        idleMain(500)
        assertFalse(menu.isAdded)

        activity.findViewById<View>(R.id.settingsButton).performClick()
        idleMain()
        val reopened = activity.supportFragmentManager.findFragmentById(R.id.settingsContainer)!!
        activity.onBackPressed()
        idleMain(500)
        assertFalse(reopened.isAdded)
        assertFalse(activity.isFinishing)
        // With the menu closed, back leaves the screen.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        // Leaving also empties the shared puzzle list in appState.
        assertTrue(BaseApplication.appState.puzzles.isEmpty())
    }
}

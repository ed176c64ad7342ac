/*
 * Robolectric tests of the settings panel inside the game screen, on a 640 by 360 dp landscape
 * screen. toggleSettings clicks the same settings toggle to open or close the panel and gives the
 * looper 500 ms to finish. The tests move the level seek bar, the style radios and the switches,
 * then check both the views and what stored reads back from Preferences. A level or style change
 * takes effect only when the panel closes, while the effects switch acts at once.
 */
package com.cyravel.melopuzzlegames

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Chronometer
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import core.GameMode
import core.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h360dp-land")
class SettingsPanelTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun GamePlayActivity.toggleSettings() {
        findViewById<View>(R.id.settingsButton).performClick()
        idleMain(500)
    }

    /**
     * default is returned when key has no stored value.
     */
    private fun stored(key: String, default: Any) = Preferences.getValue(app, Preferences.fileName(), key, default)

    @Test
    fun levelAndStyleChangedInThePanelStartTheNewGameOnClose() {
        val activity = openGame().get()
        activity.toggleSettings()
        val timer = activity.findViewById<Chronometer>(R.id.timerView)
        val shown = timer.text.toString()
        // Progress 1 shows 16, a 4 by 4 grid, and progress 0 shows 9, as the reset test checks.
        activity.findViewById<SeekBar>(R.id.level_seek_bar).progress = 1
        assertEquals("16", activity.findViewById<TextView>(R.id.level_text).text.toString())
        activity.findViewById<RadioButton>(R.id.slide_radio).performClick()
        // Choosing the slide style relabels the option switch with the slide option text.
        assertEquals(app.getString(R.string.slide_option), activity.findViewById<SwitchCompat>(R.id.style_switch).text)
        idleMain(3_000)
        // The timer text does not change over 3 s while the panel is open.
        assertEquals(shown, timer.text.toString())
        // The old 3 by 3 jigsaw stays on the board until the panel closes.
        assertEquals(9, activity.groups().size)

        activity.toggleSettings()
        // Closing the panel applies the new choices: the jigsaw groups are gone and the slide view
        // holds 4 x 4 = 16 tiles.
        assertEquals(0, activity.groups().size)
        assertEquals(View.VISIBLE, activity.binding.slideContainer.visibility)
        assertEquals(16, activity.findViewById<PuzzleView>(R.id.slidePuzzleView).mTiles!!.size)
        // findViewById may give null once the panel is closed, so null counts as not shown.
        assertFalse(activity.findViewById<SeekBar>(R.id.level_seek_bar)?.isShown ?: false)
    }

    @Test
    fun topLevelStarsFollowTheStyleAndItsOption() {
        val activity = openGame().get()
        activity.toggleSettings()
        activity.findViewById<SeekBar>(R.id.level_seek_bar).progress = 3
        val option = activity.findViewById<SwitchCompat>(R.id.style_switch)
        assertFalse(option.isChecked)
        // Progress 3 with the option off stores 3 stars.
        assertEquals(3, stored(Preferences.starsKey(), 0))
        option.isChecked = true
        // In the jigsaw style, turning the option on raises the stored stars to 4.
        assertEquals(4, stored(Preferences.starsKey(), 0))
        activity.findViewById<RadioButton>(R.id.slide_radio).performClick()
        assertTrue(option.isChecked)
        // In the slide style the switch stays checked but the stars drop to 3, so the option
        // counts the other way there.
        assertEquals(3, stored(Preferences.starsKey(), 0))
        option.isChecked = false
        assertEquals(4, stored(Preferences.starsKey(), 0))
        activity.findViewById<SeekBar>(R.id.level_seek_bar).progress = 2
        // Progress 2 in the slide style with the option off gives 3 stars.
        assertEquals(3, stored(Preferences.starsKey(), 0))
    }

    @Test
    fun resetConfirmedInItsDialogRestoresTheDefaults() {
        Preferences.setValue(app, Preferences.fileName(), Preferences.styleKey(), GameMode.SLIDE.toString())
        Preferences.setValue(app, Preferences.fileName(), Preferences.gridSizeKey(), 5)
        Preferences.setValue(app, Preferences.fileName(), Preferences.effectsKey(), false)
        // Non-default style, grid size, effects and a saved slide result are all stored before
        // opening, so the reset has something to undo.
        Preferences.setValue(app, Preferences.fileName(), "CATEGORY1_0_SLIDE_3", "5000|1")
        val activity = openGame().get()
        activity.toggleSettings()
        activity.findViewById<View>(R.id.reset_button).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Here the negative button is the one that confirms the reset.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleMain()

        assertTrue(activity.findViewById<RadioButton>(R.id.jigsaw_radio).isChecked)
        assertEquals(0, activity.findViewById<SeekBar>(R.id.level_seek_bar).progress)
        assertEquals("9", activity.findViewById<TextView>(R.id.level_text).text.toString())
        assertTrue(activity.findViewById<SwitchCompat>(R.id.effects_switch).isChecked)
        // The reset also deletes saved results such as the slide one stored above.
        assertFalse(Preferences.contains(app, Preferences.fileName(), "CATEGORY1_0_SLIDE_3"))

        activity.findViewById<View>(R.id.help_button).performClick()
        idleMain(500)
        // The help button also closes the panel, so the toggle is unchecked.
        assertFalse(activity.findViewById<View>(R.id.settingsButton).let { (it as android.widget.ToggleButton).isChecked })
        // The game restarts as a 3 by 3 jigsaw after the reset.
        assertEquals(9, activity.groups().size)
    }

    @Test
    fun effectsSwitchHidesTheTimerAtOnce() {
        val activity = openGame().get()
        activity.toggleSettings()
        val timer = activity.findViewById<View>(R.id.timerView)
        assertEquals(View.VISIBLE, timer.visibility)
        activity.findViewById<SwitchCompat>(R.id.effects_switch).performClick()
        // The timer hides while the panel is still open, and false is stored under effectsKey.
        assertEquals(View.INVISIBLE, timer.visibility)
        assertEquals(false, stored(Preferences.effectsKey(), true))
    }
}

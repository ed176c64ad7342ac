/*
 * Drives the slide game through its end under Robolectric. A board one move from solved is tapped,
 * the trivia is answered, and then the result screen, the main list and the stored best time are
 * checked. Further tests cover the next-puzzle wrap, a locked next puzzle, the interstitial on
 * back and the rating dialog. solveAndAnswer plays up to the answer. gameOver builds the result
 * screen from the intent the game started, and openGameOver builds it straight from the loaded
 * puzzles.
 */
package com.cyravel.melopuzzlegames

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.interstitial.InterstitialAd
import core.GameMode
import core.Preferences
import core.PuzzleCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h360dp-land")
class AfterSolveTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The solved puzzle's best time is stored under this key as the solve time, a bar, then 1 or 0
     * for the trivia answer, as the asserts read it.
     */
    private val bestTimeKey = "CATEGORY1_0_SLIDE_1"

    @Before
    fun slideGameWithSounds() {
        Preferences.setValue(app, Preferences.fileName(), Preferences.styleKey(), GameMode.SLIDE.toString())
        for (sound in intArrayOf(R.raw.piano_correct, R.raw.piano_wrong)) {
            // Each sound is registered under its android.resource URI with a 200 ms duration and
            // no preparation delay, so the shadow player can prepare and play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/$sound"),
                ShadowMediaPlayer.MediaInfo(200, 0))
        }
    }

    /** Plays the first puzzle to solved with the last move, and answers the trivia. */
    private fun solveAndAnswer(correct: Boolean): Pair<GamePlayActivity, TriviaDialogFragment> {
        val activity = openGame().get()
        // Robolectric leaves the window hidden, which keeps the stars animation paused; a window
        // manager would show it.
        ReflectionHelpers.callInstanceMethod<Any>(activity.window.decorView.parent, "dispatchAppVisibility",
            ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        val view = activity.findViewById<PuzzleView>(R.id.slidePuzzleView)
        // The tiles end as 0 to 6 in place, the blank at slot 7 and tile 7 at slot 8. The mapped
        // PuzzleTile(8) and null are overwritten by the also block, so moving tile 7 left solves
        // the board.
        view.mTiles = (0..8).map { if (it == 8) null else PuzzleTile(if (it == 7) 8 else it) }
            .let { tiles -> arrayOf(*tiles.toTypedArray()).also { it[7] = null; it[8] = PuzzleTile(7) } }
        view.mBlankLocation = 7
        val time = SystemClock.uptimeMillis()
        // Two and a half thirds of the width and height is the centre of the bottom-right cell,
        // slot 8; on a 300-pixel board that is x = 250.
        val x = 2.5f * view.width / 3
        val y = 2.5f * view.height / 3
        // A down and an up at the same time and point make a tap on that tile.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
        idleMain(200)
        // The cast fails the test if no trivia dialog was shown under its tag.
        val trivia = activity.supportFragmentManager.findFragmentByTag(TriviaDialogFragment.getTag()) as TriviaDialogFragment
        val options = listOf(R.id.que1, R.id.que2, R.id.que3, R.id.que4).map { trivia.requireView().findViewById<TextView>(it) }
        assertEquals(1, options.count { it.text == "Red" })
        val chosen = options.first { (it.text == "Red") == correct }
        chosen.performClick()
        val colour = if (correct) R.color.alert_success_text else R.color.alert_error_text
        // The tapped option takes the success or error colour before the wait that follows.
        assertEquals(app.getColor(colour), chosen.currentTextColor)
        idleMain(3_000)
        return activity to trivia
    }

    /**
     * nextStartedActivity also takes the started intent off the queue, so each game can be read
     * once.
     */
    private fun gameOver(activity: GamePlayActivity) =
        Robolectric.buildActivity(GameOver::class.java, shadowOf(activity).nextStartedActivity).setup()

    private fun storedBestTime() = Preferences.getValue(app, Preferences.fileName(), bestTimeKey, "") as String

    @Test
    fun rightAnswerSavesTheBestTimeAndGameOverLeadsBackToTheListShowingIt() {
        val (activity, _) = solveAndAnswer(correct = true)
        assertTrue(activity.isFinishing)
        val over = gameOver(activity).get()
        val solved = over.intent.getParcelableExtra<Puzzle>(Puzzle.KEY)!!
        assertTrue(solved.answeredCorrectly)
        // A fresh time is saved with flag 1 when no earlier time is stored.
        assertEquals("${solved.solveTime}|1", storedBestTime())
        assertEquals(AdManager.formatDuration(solved.solveTime), over.findViewById<TextView>(R.id.timeText).text.toString())
        assertEquals(app.getString(R.string.win_message), over.findViewById<TextView>(R.id.resultMessage).text.toString())
        assertEquals(app.getString(R.string.slide_title), over.findViewById<TextView>(R.id.titleText).text.toString())
        // The first star is filled and the second is empty for this solve.
        assertEquals(R.drawable.star_filled, shadowOf(over.findViewById<ImageView>(R.id.star1).drawable).createdFromResId)
        assertEquals(R.drawable.star_empty, shadowOf(over.findViewById<ImageView>(R.id.star2).drawable).createdFromResId)

        over.findViewById<android.view.View>(R.id.homeButton).performClick()
        assertTrue(over.isFinishing)
        // A new main activity reads the saved time: row 0 shows it as its title and carries the
        // completed icon.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleMain()
        val row = main.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(AdManager.formatDuration(solved.solveTime), row.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(R.drawable.action_completed, shadowOf(row.findViewById<ImageView>(R.id.action).drawable).createdFromResId)
    }

    @Test
    fun wrongAnswerKeepsTheTimeUnsolvedAndShowsTheLoss() {
        val (activity, trivia) = solveAndAnswer(correct = false)
        // After the wait, the dialog's mediaPlayer field is null.
        assertNull(ReflectionHelpers.getField(trivia, "mediaPlayer"))
        // A wrong answer still stores a time, but with flag 0.
        assertTrue(storedBestTime().endsWith("|0"))
        val over = gameOver(activity).get()
        assertEquals(app.getString(R.string.lose_message), over.findViewById<TextView>(R.id.resultMessage).text.toString())
    }

    @Test
    fun slowerTimeDoesNotReplaceAFasterOne() {
        // A stored time of 1 with flag 1 beats any real solve, so it must stay.
        Preferences.setValue(app, Preferences.fileName(), bestTimeKey, "1|1")
        solveAndAnswer(correct = true)
        assertEquals("1|1", storedBestTime())
    }

    private fun openGameOver(index: Int): GameOver {
        // Fills the app state's puzzle list for category 1, so a puzzle can go straight into the
        // result screen's intent.
        MainActivity.loadPuzzles(app, PuzzleCategory.CATEGORY1)
        val intent = Intent(app, GameOver::class.java).putExtra(Puzzle.KEY, BaseApplication.appState.puzzles[index])
        return Robolectric.buildActivity(GameOver::class.java, intent).setup().get()
    }

    @Test
    fun nextAfterTheLastPuzzleWrapsToTheFirst() {
        // Index 5 is the category's last puzzle, so the next puzzle must wrap to index 0.
        val over = openGameOver(5)
        over.findViewById<android.view.View>(R.id.watchAdButton).performClick()
        val next = shadowOf(over).nextStartedActivity
        assertEquals(GamePlayActivity::class.java.name, next.component!!.className)
        assertEquals(0, next.getParcelableExtra<Puzzle>(Puzzle.KEY)!!.index)
    }

    @Test
    fun watchAdForALockedNextPuzzleShowsTheRewardedAdAndStaysWithoutAReward() {
        MainActivity.loadPuzzles(app, PuzzleCategory.CATEGORY1)
        // Locking puzzle 1 makes the button after puzzle 0 ask for a rewarded ad first.
        BaseApplication.appState.puzzles[1].setNeedsReward(true)
        val intent = Intent(app, GameOver::class.java).putExtra(Puzzle.KEY, BaseApplication.appState.puzzles[0])
        val over = Robolectric.buildActivity(GameOver::class.java, intent).setup().get()
        idleMain()
        over.findViewById<android.view.View>(R.id.watchAdButton).performClick()
        // Confirming shows the ad; with no reward a toast says so and no activity starts.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btnConfirm).performClick()
        idleMain()
        assertEquals(app.getString(R.string.reward_not_granted), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(over).nextStartedActivity)
    }

    @Test
    fun interstitialShowsOnTheDueBackPressAndLeavesWhenDismissed() {
        // A launch count of 2 makes the interstitial due on this back press; afterwards the count
        // is reset to 0 and a new ad replaces the one shown.
        Preferences.setValue(app, Preferences.fileName(), Preferences.getLaunchCountKey(), 2)
        idleMain()
        val over = openGameOver(0)
        val ad = BaseApplication.appState.interstitialAd!!
        over.onBackPressed()
        // Back does not leave while the ad shows; leaving waits for its dismissal, which the idle
        // runs.
        assertFalse(over.isFinishing)
        idleMain()
        assertTrue(over.isFinishing)
        assertEquals(0, AdManager.getLaunchCount(app))
        assertNotSame(ad, BaseApplication.appState.interstitialAd)
    }

    @Test
    fun ratingDialogOnTheFirstSolveSetsTheRatedFlagAndIsNotShownAgain() {
        // The first solve shows the rating dialog; No thanks closes it and sets the rated flag.
        openGameOver(0)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<android.view.View>(R.id.btnNoThanks).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(true, Preferences.getValue(app, Preferences.fileName(), Preferences.getRatedKey(), false))
        // With the solve count set to 3, no new dialog appears, and the latest is still the first
        // one.
        Preferences.setValue(app, Preferences.fileName(), Preferences.getSolveCountKey(), 3)
        openGameOver(1)
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }
}

/*
 * Robolectric tests of the sliding-tile mode. The @Before method stores the slide style so that
 * openGame shows the slide view. The tests write mTiles and mBlankLocation directly to set up a
 * known board, then tap cells by sending touch events at cell centres. A tile numbered i belongs
 * at cell i, and null marks the blank. A solved 3 by 3 board ends with its blank at cell 8.
 */
package com.cyravel.melopuzzlegames

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import core.GameMode
import core.Preferences
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h360dp-land")
class SlideTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun slideStyle() {
        Preferences.setValue(app, Preferences.fileName(), Preferences.styleKey(), GameMode.SLIDE.toString())
    }

    private fun GamePlayActivity.slideView() = findViewById<PuzzleView>(R.id.slidePuzzleView)

    /** Touches the cell, as a finger would: down, then up on the same spot. */
    private fun PuzzleView.tap(cell: Int, side: Int) {
        // Cell centres: cell 7 on side 3 in a 300 px view is column 1, row 2, so the tap lands at
        // x = 1.5 x 100 = 150 and y = 2.5 x 100 = 250.
        val x = (cell % side + 0.5f) * width / side
        val y = (cell / side + 0.5f) * height / side
        val time = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
        // The 300 ms let whatever the tap posts run before the board is checked.
        idleMain(300)
    }

    /**
     * Each number becomes a PuzzleTile, and null stays null as the blank.
     */
    private fun tiles(vararg numbers: Int?): Array<PuzzleTile?> = numbers.map { it?.let(::PuzzleTile) }.toTypedArray()

    @Test
    fun playsKnownBoardToSolvedAndOpensTheTrivia() {
        val activity = openGame().get()
        assertEquals(View.VISIBLE, activity.binding.slideContainer.visibility)
        val view = activity.slideView()
        view.mTiles = tiles(0, 1, 2, 3, 4, 5, null, 6, 7)
        view.mBlankLocation = 6
        // Tile 6 in cell 7 slides left into the blank at cell 6, which moves the blank to 7.
        view.tap(7, 3)
        assertFalse(view.isSolved())
        assertNull(activity.supportFragmentManager.findFragmentByTag(TriviaDialogFragment.getTag()))
        // Tile 7 in cell 8 slides into cell 7, leaving tiles 0 to 7 in order with the blank at 8.
        view.tap(8, 3)
        assertTrue(view.isSolved())
        assertEquals(8, view.mBlankLocation)
        assertTrue(activity.supportFragmentManager.findFragmentByTag(TriviaDialogFragment.getTag()) is TriviaDialogFragment)
    }

    @Test
    fun tileAwayFromTheBlankDoesNotMove() {
        val view = openGame().get().slideView()
        view.mTiles = tiles(0, 1, 2, 3, 4, 5, 6, 7, null)
        view.mBlankLocation = 8
        // Cell 0 is not next to the blank at 8, so nothing moves.
        view.tap(0, 3)
        assertEquals(8, view.mBlankLocation)
        assertEquals(0, view.mTiles!![0]!!.number)
        // Cell 4 touches cell 8 only at a corner, so the blank stays where it is.
        view.tap(4, 3)
        assertEquals(8, view.mBlankLocation)
    }

    @Test
    fun shuffledBoardIsUnsolvedButSolvable() {
        Preferences.setValue(app, Preferences.fileName(), Preferences.gridSizeKey(), 4)
        val view = openGame().get().slideView()
        // The blank is counted as 15, so a valid 4 by 4 board is a permutation of 0 to 15.
        val order = view.mTiles!!.map { it?.number ?: 15 }
        assertEquals((0..15).toList(), order.sorted())
        assertFalse(view.isSolved())
        val numbers = order.filter { it != 15 }
        // Counts the pairs of tiles that appear in reverse order, leaving the blank out.
        val inversions = numbers.indices.sumOf { i -> numbers.drop(i + 1).count { it < numbers[i] } }
        // On a board of even side, the inversions and the blank's row from the bottom differ in parity.
        val blankRowFromBottom = 4 - view.mBlankLocation / 4
        assertEquals(1, (inversions + blankRowFromBottom) % 2)
    }

    @Test
    fun tilesAndBlankSurviveRecreation() {
        val controller = openGame()
        val before = controller.get().slideView()
        val saved = before.mTiles!!.map { it?.number }
        val blank = before.mBlankLocation
        // The same tile order and blank cell must come back after the activity is rebuilt.
        controller.recreate()
        idleMain(100)
        val after = controller.get().slideView()
        assertArrayEquals(saved.toTypedArray(), after.mTiles!!.map { it?.number }.toTypedArray())
        assertEquals(blank, after.mBlankLocation)
    }

    @Test
    fun showImageOpensThePreviewOfThePicture() {
        val activity = openGame().get()
        activity.findViewById<View>(R.id.btnShowImage).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val preview = dialog.findViewById<ImageView>(R.id.previewImage)
        // The preview must show the very bitmap object the slide view is using, not a copy of it.
        assertSame(activity.slideView().currentImage, (preview.drawable as android.graphics.drawable.BitmapDrawable).bitmap)
        dialog.findViewById<View>(R.id.previewClose).performClick()
        assertFalse(dialog.isShowing)
    }
}

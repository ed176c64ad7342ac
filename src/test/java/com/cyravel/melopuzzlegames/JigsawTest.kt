/*
 * Robolectric tests of the jigsaw board on a 640 by 360 dp landscape screen. Each test opens the
 * first puzzle, which is cut 3 by 3, so group i holds the single piece with idNo i at row i/3 and
 * column i%3. Groups are played with drop and dropAtSpot from Games.kt. A group that joins the
 * board or another group is left with no pieces, and the tests use that to tell that a join
 * happened.
 */
package com.cyravel.melopuzzlegames

import android.view.View
import android.widget.RelativeLayout
import com.cyravel.melopuzzlegames.PuzzlePiece.BumpType
import core.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h360dp-land")
class JigsawTest {
    /**
     * The snap threshold, in pixels. An offset of margin - 1 is expected to join and margin + 2 is
     * not.
     */
    private val margin = AdManager.dpToPx(SettingsFragment.snapThresholdDp)

    @Test
    fun cutsThreeByThreeAndDropsOnEachSpotUntilTheTriviaOpens() {
        val activity = openGame().get()
        val groups = activity.groups()
        assertEquals(9, groups.size)
        assertEquals(9, activity.binding.piecesList.adapter!!.itemCount)
        // Before any drop, every group waits invisible on the board while its row shows in the
        // list.
        assertTrue(groups.all { it.visibility == View.INVISIBLE })
        for (group in groups) {
            // Checked before each drop, so the trivia must not open until the ninth piece is
            // placed.
            assertNull(activity.supportFragmentManager.findFragmentByTag(TriviaDialogFragment.getTag()))
            assertTrue(activity.dropAtSpot(group))
            assertTrue(group.grouppedPieces.isEmpty())
        }
        assertEquals(0, activity.binding.piecesList.adapter!!.itemCount)
        assertTrue(activity.supportFragmentManager.findFragmentByTag(TriviaDialogFragment.getTag()) is TriviaDialogFragment)
    }

    @Test
    fun leftNeighbourJoinsWithinTheMarginOnly() {
        val activity = openGame().get()
        val groups = activity.groups()
        // Piece 3 (row 1, column 0) is placed first, so that piece 4 has a left neighbour.
        activity.dropAtSpot(groups[3])
        activity.dropAtSpot(groups[4], dx = margin + 2)
        // Piece 4 is still not parented by group 3 after the drop 2 px beyond the margin.
        assertNotEquals(groups[3], groups[4].grouppedPieces.firstOrNull()?.parent)
        // The same drop 1 px inside the margin joins piece 4 into group 3 with its left side
        // connected.
        activity.dropAtSpot(groups[4], dx = margin - 1)
        val piece = activity.groups()[3].grouppedPieces.single { it.idNo == 4 }
        assertTrue(piece.isConnectedLeft)
        assertTrue(groups[4].grouppedPieces.isEmpty())
    }

    @Test
    fun topNeighbourJoinsButARotatedGroupDoesNot() {
        val activity = openGame().get()
        val groups = activity.groups()
        // Piece 1 (row 0, column 1) sits directly above piece 4.
        activity.dropAtSpot(groups[1])
        // A rotated group dropped exactly on its spot must keep its single piece.
        groups[4].groupRotation = 1
        activity.dropAtSpot(groups[4])
        assertEquals(1, groups[4].grouppedPieces.size)
        groups[4].groupRotation = 0
        groups[4].rotation = 0f
        // Piece 4 is dropped margin - 1 px above its spot, which is still within the threshold.
        activity.dropAtSpot(groups[4], dy = -(margin - 1))
        assertTrue(groups[1].grouppedPieces.any { it.idNo == 4 && it.isConnectedTop })
    }

    @Test
    fun bumpsAreFlatOnTheEdgesAndFitTheirNeighbours() {
        // On a fresh board each group holds exactly one piece, so single() would throw otherwise.
        val pieces = openGame().get().groups().map { it.grouppedPieces.single() }
        for (p in pieces) {
            assertEquals(p.row == 0, p.topBump == BumpType.NO_BUMP)
            assertEquals(p.col == 0, p.leftBump == BumpType.NO_BUMP)
            assertEquals(p.row == 2, p.bottomBump == BumpType.NO_BUMP)
            assertEquals(p.col == 2, p.rightBump == BumpType.NO_BUMP)
            // idNo - 3 is the piece above in a 3-wide grid; for example, piece 7 faces piece 4.
            // Facing bumps must differ so that one fits the other.
            if (p.row > 0) assertNotEquals(pieces[p.idNo - 3].bottomBump, p.topBump)
            if (p.col > 0) assertNotEquals(pieces[p.idNo - 1].rightBump, p.leftBump)
        }
    }

    @Test
    fun pieceAtTheEndOfTheRowAboveIsNoNeighbour() {
        val activity = openGame().get()
        val groups = activity.groups()
        assertTrue(activity.dropAtSpot(groups[2]))
        assertTrue(groups[2].grouppedPieces.isEmpty())
        // Piece 3 starts row 1, so piece 2, which ends row 0, is not its neighbour even though
        // their ids are adjacent.
        activity.dropAtSpot(groups[3])
        assertEquals(1, groups[3].grouppedPieces.size)
    }

    @Test
    fun mergedPiecesLineUpFromTheLeftmostColumnWhateverTheScanOrder() {
        val groups = openGame().get().groups()
        val right = groups[1].grouppedPieces.single()
        // Piece 1 is given a male left bump that reaches a quarter of its width beyond its square.
        right.leftBump = BumpType.MALE_BUMP
        right.offsetXLeft = right.widthWithoutOffset / 4
        val left = groups[3].grouppedPieces.single()
        // Piece 3 is merged into group 1, so the group holding the column-1 piece is scanned
        // first.
        groups[1].mergeGroup(groups[3])
        assertEquals(0, (left.layoutParams as RelativeLayout.LayoutParams).leftMargin)
        // Layout starts from column 0. With widthWithoutOffset 120 the offset is 30, so piece 3
        // gets leftMargin 0 and piece 1 gets 120 - 30 = 90.
        assertEquals(right.widthWithoutOffset - right.offsetXLeft, (right.layoutParams as RelativeLayout.LayoutParams).leftMargin)
    }

    @Test
    fun dueInterstitialShowsOnBackThenTheGameLeaves() {
        // A stored launch count of 2 is the state in which this test expects an interstitial to be
        // due.
        Preferences.setValue(RuntimeEnvironment.getApplication(), Preferences.fileName(), Preferences.getLaunchCountKey(), 2)
        val activity = openGame().get()
        activity.onBackPressed()
        // Back does not finish the activity at once; it finishes only after the main looper runs
        // again.
        assertFalse(activity.isFinishing)
        idleMain()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dropOverTheToolbarIsRefused() {
        val activity = openGame().get()
        val group = activity.groups()[0]
        // On this screen (10, 100) lies over the toolbar. The drop returns false, the group stays
        // invisible and all nine rows remain.
        assertFalse(activity.drop(group, 10f, 100f))
        assertEquals(View.INVISIBLE, group.visibility)
        assertEquals(9, activity.binding.piecesList.adapter!!.itemCount)
    }
}

/*
 * Test helpers that open the game screen in Robolectric and play it by hand. openGame loads the
 * first category's puzzles into the shared app state and passes the chosen puzzle as an intent
 * extra. It then runs the main looper so that loads posted from background threads are finished.
 * The other helpers read that activity's binding, so they need a controller from openGame first.
 * drop sends a made-up drop, then a drag-ended event, straight to the board's drag listener, and
 * dropAtSpot works out where that drop's centre goes.
 */
package com.cyravel.melopuzzlegames

import android.content.ClipData
import android.content.Intent
import android.view.DragEvent
import android.view.View
import android.widget.RelativeLayout
import core.PuzzleCategory
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.DragEventBuilder
import org.robolectric.util.ReflectionHelpers

/** Opens the game on a puzzle of the first category, as the main screen does. */
fun openGame(index: Int = 0): ActivityController<GamePlayActivity> {
    val app = RuntimeEnvironment.getApplication()
    MainActivity.loadPuzzles(app, PuzzleCategory.CATEGORY1)
    val intent = Intent(app, GamePlayActivity::class.java)
        .putExtra(Puzzle.KEY, BaseApplication.appState.puzzles[index])
    val controller = Robolectric.buildActivity(GamePlayActivity::class.java, intent).setup()
    idleMain(100)
    return controller
}

val GamePlayActivity.board: RelativeLayout get() = binding.puzzleBoard

/** The groups on the board, by their index in the activity's list. */
fun GamePlayActivity.groups(): List<PuzzleGroup> =
    (0 until board.childCount).map { board.getChildAt(it) }.filterIsInstance<PuzzleGroup>().sortedBy { it.groupID }

/** The list rows' groups, in their shuffled order. */
fun GamePlayActivity.listGroups(): List<PuzzleGroup> =
    ReflectionHelpers.getField(binding.piecesList.adapter, "groups")

/** Drops the group, dragged from its row, with its centre at (x, y) on the board. */
fun GamePlayActivity.drop(group: PuzzleGroup, x: Float, y: Float): Boolean {
    val adapter = binding.piecesList.adapter as PieceListAdapter
    // The adapter is told which row is being dragged before the drop arrives. The position comes
    // from the shuffled list order, and indexOf gives -1 for a group that has already left the
    // list.
    adapter.setDraggedPosition(listGroups().indexOf(group))
    // View keeps its drag listener in a hidden ListenerInfo object with no public getter, so both
    // are reached by reflection.
    val listener: View.OnDragListener = ReflectionHelpers.getField(
        ReflectionHelpers.callInstanceMethod<Any>(board, "getListenerInfo"), "mOnDragListener")
    val event = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(x).setY(y)
        .setClipData(ClipData.newPlainText("groupID", group.groupID.toString())).build()
    val accepted = listener.onDrag(board, event)
    // A drag-ended event follows every drop, whether or not it was accepted, as it would in a real
    // drag.
    listener.onDrag(board, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build())
    idleMain(100)
    return accepted
}

/** Drops the group so that its first piece lies dx, dy away from its spot. */
fun GamePlayActivity.dropAtSpot(group: PuzzleGroup, dx: Int = 0, dy: Int = 0): Boolean {
    val piece = group.grouppedPieces[0]
    // The drop point is the group's centre. For example, a first piece at (100, 50), a 200 by 100
    // group and dx 5 give a drop at (205, 100).
    return drop(group, piece.xCoord + dx + group.width / 2f, piece.yCoord + dy + group.height / 2f)
}

/*
 * Handles drag events on the game board where puzzle pieces are dropped from the side list. A drop
 * carries the piece's index as clip text. The listener rejects drops that land too near the list
 * or the toolbar; otherwise it centres the matching PuzzleGroup under the drop point, brings it to
 * the front and marks it placed. It then notifies the list adapter and, after the drop handler
 * returns, asks GamePlayActivity to snap the piece. When any drag ends, the adapter's dragged row
 * is refreshed and its dragged position is reset to -1.
 */
package com.cyravel.melopuzzlegames

import android.content.Context
import android.util.Log
import android.view.DragEvent
import android.view.View
import android.widget.RelativeLayout

class PieceDragListener(
    private val context: Context,
    private val allPuzzleGroups: ArrayList<PuzzleGroup>,
    private val piecesListAdapter: PieceListAdapter,
    private val puzzleItem: Puzzle) : View.OnDragListener {

    /**
     * Returns true only for a started drag, an ended drag and an accepted drop; every other
     * action, including a rejected drop, returns false.
     */
    override fun onDrag(layoutView: View, event: DragEvent): Boolean {
        when(event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                Log.d("GamePlayLayoutDragListener", "ACTION_DRAG_STARTED - view : " + layoutView)
                // Returning true here makes the framework keep sending this view the later events
                // of the drag, including the drop.
                return true
            }
            DragEvent.ACTION_DRAG_ENTERED -> {
                Log.d("GamePlayLayoutDragListener", "ACTION_DRAG_ENTERED - view : " + layoutView)
            }
            DragEvent.ACTION_DRAG_EXITED -> Log.d("GamePlayLayoutDragListener", "ACTION_DRAG_EXITED - view  : " + layoutView)

            DragEvent.ACTION_DRAG_LOCATION -> {
                Log.d("GamePlayLayoutDragListener", "ACTION_DRAG_LOCATION - view : " + layoutView)

            }

            DragEvent.ACTION_DRAG_ENDED -> {
                // The row at the dragged position is redrawn before that position is reset, so it
                // is refreshed whether the drop was accepted or not.
                piecesListAdapter.notifyItemChanged(piecesListAdapter.getDraggedPosition())
                piecesListAdapter.setDraggedPosition(-1)
                return true
            }
            DragEvent.ACTION_DROP -> {
                Log.d("GamePlayLayoutDragListener",
                    "View is dropped! on position x = " + event.x  + " and y = " + event.y + " view width is " + layoutView.width + " and list width is " +  context.resources.getDimension(R.dimen.pieces_list_width))

                // prevent view is dropped when it's too close to list view
                if(puzzleItem.orientation == Puzzle.Orientation.LANDSCAPE) {
                    // In landscape the pieces list sits along the right edge. With a view 1080 px
                    // wide and a list 200 px wide, any drop at x 880 or more is refused, as is any
                    // x within toolbar_size of the left edge.
                    if (event.x >= layoutView.width - context.resources.getDimension(R.dimen.pieces_list_width)) {
                        return false
                    }
                    if (event.x <= context.resources.getDimension(R.dimen.toolbar_size)) {
                        return false
                    }
                } else {
                    // Portrait applies the same two bounds on the y axis, with the list along the
                    // bottom edge.
                    if (event.y >= layoutView.height - context.resources.getDimension(R.dimen.pieces_list_width)) {
                        return false
                    }
                    if (event.y <= context.resources.getDimension(R.dimen.toolbar_size)) {
                        return false
                    }
                }

                val item = event.clipData.getItemAt(0)
                val dragData: String = item.text.toString()
                // The clip text must be a decimal index into allPuzzleGroups.
                val position = dragData.toInt()

                Log.d("GamePlayLayoutDragListener", "position $position")

                val draggedPiece: PuzzleGroup = allPuzzleGroups[position]
                val rootRlps = draggedPiece.layoutParams as? RelativeLayout.LayoutParams
                // Margins are offset by half the piece size so its centre lands at the drop point;
                // a drop at x 500 on a piece 200 px wide gives leftMargin 400.
                rootRlps?.leftMargin = (event.x - draggedPiece.width / 2).toInt()
                rootRlps?.topMargin = (event.y - draggedPiece.height / 2).toInt()

                rootRlps?.bottomMargin = -1000
                rootRlps?.rightMargin = -1000
                draggedPiece.visibility = View.VISIBLE
                draggedPiece.layoutParams = rootRlps
                draggedPiece.bringToFront()
                draggedPiece.onPlaced()
                Log.d("GamePlayLayoutDragListener",
                    "Left margin " + rootRlps?.leftMargin + " top margin->" + rootRlps?.topMargin)
                // Posting defers the snap until after this handler returns; the snap threshold is
                // converted from dp to pixels first.
                draggedPiece.post {
                    if(context is GamePlayActivity) {
                        context.stopMove(draggedPiece,AdManager.dpToPx(SettingsFragment.snapThresholdDp),draggedPiece.layoutParams as RelativeLayout.LayoutParams)
                    }
                }

                piecesListAdapter.onPieceDropped()
                return true
            }
            else -> {
                //Handle other actions
                Log.e("GamePlayLayoutDragListener", "Unknown action type received by GameplayLayoutDragListener.")
            }
        }
        return false
    }
}

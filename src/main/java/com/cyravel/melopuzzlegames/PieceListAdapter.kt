/*
 * Feeds the RecyclerView of unplaced pieces and starts drag-and-drop from it. Each row is an
 * ImageView showing a fresh copy of its group's first piece image, rotated by the group's quarter
 * turns. A touch down begins a system drag that uses shadowView as the drag shadow and puts the
 * group's groupID in the clip's plain text. draggedPosition marks the row that stays hidden during
 * the drag; onPieceDropped removes that row and clears the mark.
 */
package com.cyravel.melopuzzlegames

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * The list of pieces still to be placed, one shuffled PuzzleGroup a row. Touching a row starts a
 * drag whose clip text is the group's index in the activity's allPuzzleGroups.
 */
class PieceListAdapter(
    private val context: Context,
    private val groups: ArrayList<PuzzleGroup>,
    private val shadowView: ImageView
) : RecyclerView.Adapter<PieceListAdapter.PieceHolder>() {

    /**
     * -1 means no row is being dragged; onPieceDropped ignores any value that is not an index of
     * groups.
     */
    private var draggedPosition = -1

    class PieceHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PieceHolder {
        val imageView = ImageView(context)
        /**
         * Each row's height is the pieces_list_width dimension, so in a list that wide every row
         * is square.
         */
        val size = context.resources.getDimensionPixelSize(R.dimen.pieces_list_width)
        imageView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        return PieceHolder(imageView)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: PieceHolder, position: Int) {
        val group = groups[position]
        holder.imageView.setImageDrawable(pieceImage(group))
        // groupRotation counts quarter turns, so a value of 2 turns the image 180 degrees.
        holder.imageView.rotation = 90f * group.groupRotation
        // The dragged row stays empty until the drag ends.
        holder.imageView.visibility = if (position == draggedPosition) View.INVISIBLE else View.VISIBLE
        holder.imageView.setOnTouchListener { view, event ->
            if (event.action != MotionEvent.ACTION_DOWN) return@setOnTouchListener false
            // The position is read when the touch happens rather than taken from the bind, so a
            // row that has shifted after a removal still drags its own group.
            val row = holder.bindingAdapterPosition
            if (row == RecyclerView.NO_POSITION) return@setOnTouchListener false
            startDrag(view, row)
            true
        }
    }

    private fun startDrag(row: View, position: Int) {
        val group = groups[position]
        shadowView.setImageDrawable(pieceImage(group))
        shadowView.rotation = 90f * group.groupRotation
        val clip = ClipData.newPlainText("groupID", group.groupID.toString())
        // startDragAndDrop returns false when the drag cannot start; in that case no row is marked
        // or hidden.
        if (row.startDragAndDrop(clip, View.DragShadowBuilder(shadowView), null, 0)) {
            draggedPosition = position
            row.visibility = View.INVISIBLE
        }
    }

    /** A copy of the group's piece image: a drawable shared between views would share its bounds. */
    private fun pieceImage(group: PuzzleGroup) =
        group.grouppedPieces.firstOrNull()?.drawable?.constantState?.newDrawable(context.resources)

    override fun getItemCount(): Int = groups.size

    fun getDraggedPosition(): Int = draggedPosition

    fun setDraggedPosition(position: Int) {
        draggedPosition = position
    }

    /** The dragged group now lies on the board, so its row leaves the list. */
    fun onPieceDropped() {
        val position = draggedPosition
        // Because the mark is reset to -1 afterwards, a second call does nothing and only one row
        // is ever removed per drag.
        if (position !in groups.indices) return
        groups.removeAt(position)
        notifyItemRemoved(position)
        draggedPosition = -1
    }
}

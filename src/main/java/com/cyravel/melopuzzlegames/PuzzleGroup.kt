/*
 * Keeps a set of joined puzzle pieces together as one layout that can be moved and rotated, and
 * tracks where that layout appears on screen after quarter turns. Pieces enter through addView or
 * mergeGroup. mergeGroup takes in another group's children and lays every piece out by row and
 * column, starting from the top-left one. The private pieces list must stay in step with the view
 * children, so the add and remove overrides update both. rotate and updateVirtualBounds maintain
 * the virt* bounds; correctPosition reads them to slide a group back when too little of it shows,
 * then writes them again once its animation ends.
 */
package com.cyravel.melopuzzlegames

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import core.Preferences

class PuzzleGroup(
    context: Context,
    val groupID: Int
) : RelativeLayout(context) {

    companion object {
        private const val TAG = "PUZZLE_GROUP"
    }

    enum class Edge { LEFT, RIGHT, TOP, BOTTOM }

    /**
     * Gives the distance a group must keep from one parent edge. It is the touch target alone,
     * plus the start_inset dimension on TOP in portrait or on LEFT in landscape, and plus
     * end_inset on BOTTOM in portrait or on RIGHT in landscape. Any other orientation gets only
     * the touch target. Resources are read again on every call.
     */
    private fun computeEdgeBound(
        orientation: Puzzle.Orientation,
        touchTargetSizePx: Int,
        edge: Edge
    ): Int {
        return when (edge) {
            Edge.TOP -> when (orientation) {
                Puzzle.Orientation.LANDSCAPE -> touchTargetSizePx
                Puzzle.Orientation.PORTRAIT -> touchTargetSizePx + context.resources.getDimension(R.dimen.start_inset).toInt()
                else -> touchTargetSizePx
            }

            Edge.BOTTOM -> when (orientation) {
                Puzzle.Orientation.LANDSCAPE -> touchTargetSizePx
                Puzzle.Orientation.PORTRAIT -> touchTargetSizePx + context.resources.getDimension(R.dimen.end_inset).toInt()
                else -> touchTargetSizePx
            }

            Edge.LEFT -> when (orientation) {
                Puzzle.Orientation.LANDSCAPE -> touchTargetSizePx + context.resources.getDimension(R.dimen.start_inset).toInt()
                Puzzle.Orientation.PORTRAIT -> touchTargetSizePx
                else -> touchTargetSizePx
            }

            Edge.RIGHT -> when (orientation) {
                Puzzle.Orientation.LANDSCAPE -> touchTargetSizePx + context.resources.getDimension(R.dimen.end_inset)
                    .toInt()

                Puzzle.Orientation.PORTRAIT -> touchTargetSizePx
                else -> touchTargetSizePx
            }
        }
    }


    /**
     * Size, in dp, of the strip of a group that correctPosition keeps inside the parent at each
     * edge.
     */
    private val touchTargetDp = 48
    var canMove: Boolean = true
    /**
     * Bounds of the group as it appears after its quarter turns, in parent coordinates. left, top,
     * right and bottom are layout values, which the rotation property does not change.
     */
    private var virtLeft: Int = 0
    private var virtTop: Int = 0
    private var virtRight: Int = 0
    private var virtBottom: Int = 0
    private var virtHeight: Int = 0
    private var virtWidth: Int = 0
    /**
     * Number of quarter turns applied; rotate steps it and wraps it back into 0..3.
     */
    var groupRotation = 0
    /**
     * Backing list for grouppedPieces. The getter hands out this same list, so callers see later
     * adds and removals.
     */
    private val pieces = ArrayList<PuzzlePiece>()
    val grouppedPieces: List<PuzzlePiece>
        get() = pieces

    /**
     * A view that has just been constructed has not been laid out, so these read zero; right and
     * bottom keep their zero defaults.
     */
    init {
        setVirtHeight(height)
        setVirtWidth(width)
        setVirtLeft(left)
        setVirtTop(top)
    }

    /** After puzzle group is connected, each piece knows whether it has its neighbor or not */
    private fun setPieceGroupConnections(piece: PuzzlePiece) {

        // Only sets flags to true and never clears them. Every grouped piece is compared by row
        // and column, and row minus one counts as above: a piece at row 2, col 3 gets connectedTop
        // from a piece at row 1, col 3.
        for (p in grouppedPieces) {

            if (p.col == piece.col && p.row == piece.row - 1) {
                piece.connectedTop = true
            }
            if (p.col == piece.col + 1 && p.row == piece.row) {
                piece.connectedRight = true
            }
            if (p.col == piece.col && p.row == piece.row + 1) {
                piece.connectedBottom = true
            }
            if (p.col == piece.col - 1 && p.row == piece.row) {
                piece.connectedLeft = true
            }
        }
    }

    /**
     * Precondition: every child is a PuzzlePiece, or the cast throws after the view is already
     * attached. Only this one-argument overload records the child in pieces.
     */
    override fun addView(child: View) {
        super.addView(child)
        pieces.add(child as PuzzlePiece)
    }

    fun getVirtLeft(): Int = virtLeft

    fun getVirtTop(): Int = virtTop

    fun getVirtRight(): Int = virtRight

    fun getVirtBottom(): Int = virtBottom

    fun getVirtHeight(): Int = virtHeight

    fun getVirtWidth(): Int = virtWidth

    /**
     * The setters only store and log, and nothing keeps the opposite sides consistent. Callers set
     * one side and derive the other themselves, as correctPosition does.
     */
    fun setVirtLeft(virtLeft: Int) {
        this.virtLeft = virtLeft
        Log.d(TAG, "setVirtLeft: virtLeft: $virtLeft real left : $left")
    }

    fun setVirtTop(virtTop: Int) {
        this.virtTop = virtTop
        Log.d(TAG, "setVirtTop: $virtTop realTop:  $top")
    }

    fun setVirtRight(virtRight: Int) {
        this.virtRight = virtRight
        Log.d(TAG, "setVirtRigth: $virtRight real right : $right")
    }

    fun setVirtBottom(virtBottom: Int) {
        this.virtBottom = virtBottom
        Log.d(TAG, "setVirtBottom: $virtBottom real bottom : $bottom")
    }

    fun setVirtHeight(virtHeight: Int) {
        this.virtHeight = virtHeight
        Log.d(TAG, "setVirtHeight: $virtHeight real pieceHeight : $height")
    }

    fun setVirtWidth(virtWidth: Int) {
        this.virtWidth = virtWidth
        Log.d(TAG, "setVirtWidth: $virtWidth real pieceWidth : $width")
    }

    /**
     * For one or three turns the box is treated as turned about its centre, so width and height
     * swap and each edge shifts by half their difference. Example: left 0, top 0, width 300,
     * height 100, one turn gives virtLeft 100, virtTop -100, virtRight 200, virtBottom 200,
     * virtWidth 100, virtHeight 300. For zero or two turns the box equals the layout bounds.
     */
    fun updateVirtualBounds() {
        if (groupRotation == 1 || groupRotation == 3) {
            setVirtLeft(left + (width - height) / 2)
            setVirtTop(top + (height - width) / 2)
            setVirtBottom(bottom + (width - height) / 2)
            setVirtRight(right + (height - width) / 2)
            setVirtHeight(width)
            setVirtWidth(height)
        } else {
            setVirtLeft(left)
            setVirtTop(top)
            setVirtBottom(bottom)
            setVirtRight(right)
            setVirtWidth(width)
            setVirtHeight(height)
        }
    }

    /**
     * Decides whether the group may join the board. It returns true at once if the group holds any
     * corner piece of a level-by-level grid. Otherwise it returns true if some piece in
     * allPuzzlePieces that neighbours a grouped piece reports isPlaced(). An empty group returns
     * false.
     */
    fun canLinkWithPieces(allPuzzlePieces: ArrayList<PuzzlePiece>): Boolean {
        // Grid size from preferences, falling back to SettingsFragment.defaultGridSize. It fixes
        // both the corner rows and columns and the id step between rows.
        val level = Preferences.getValue(
            context,
            Preferences.fileName(),
            Preferences.gridSizeKey(),
            SettingsFragment.defaultGridSize
        ) as Int

        // With level 4 the corners are (0,0), (0,3), (3,3) and (3,0), so a group holding row 3,
        // col 0 returns true here.
        for (piece: PuzzlePiece in grouppedPieces) {
            if (((piece.col == 0 && piece.row == 0) ||
                        (piece.col == 0 && piece.row == level - 1) ||
                        (piece.col == level - 1 && piece.row == level - 1) ||
                        (piece.col == level - 1 && piece.row == 0))
            ) {
                return true
            }
        }
        // Neighbours are searched in allPuzzlePieces, not in the group, and the first placed one
        // ends the search.
        for (piece: PuzzlePiece in grouppedPieces) {
            for (puzzlePiece: PuzzlePiece in allPuzzlePieces) {
                // Neighbours are found by id: ±1 in the same row for left and right, ±level for
                // above and below. With level 4, piece 5 checks 4, 6, 1 and 9; piece 4 skips 3.
                if ((puzzlePiece.idNo == piece.idNo - 1 ||
                            puzzlePiece.idNo == piece.idNo + 1) && puzzlePiece.row == piece.row ||
                    puzzlePiece.idNo == piece.idNo - level ||
                    puzzlePiece.idNo == piece.idNo + level
                ) {
                    if (puzzlePiece.isPlaced()) return true
                }
            }
        }
        return false
    }

    /**
     * Moves every piece of puzzle into this group and lays all pieces out again, leaving puzzle
     * with no children. The group's margins move to the smaller left and top of the two groups.
     */
    fun mergeGroup(puzzle: PuzzleGroup) {
        // Precondition: the group's layoutParams are RelativeLayout.LayoutParams, or the cast
        // throws.
        val puzzleParams = layoutParams as RelativeLayout.LayoutParams
        puzzleParams.apply {

            leftMargin = minOf(left, puzzle.left)
            topMargin = minOf(top, puzzle.top)
        }
        layoutParams = puzzleParams
        // grouppedPieces is the live list that removeAllViews clears, so the pieces are copied out
        // first. They must also leave puzzle before addView, because a view can have only one
        // parent.
        val arrayList: ArrayList<PuzzlePiece?> = ArrayList<PuzzlePiece?>()
        for (puzzlePiece: PuzzlePiece? in puzzle.grouppedPieces) {
            arrayList.add(puzzlePiece)
        }
        puzzle.removeAllViews()



        /** ADD NEW PIECES TO GROUP*/
        for (puzzlePiece: PuzzlePiece? in arrayList) {
            addView(puzzlePiece!!)
        }

        /** find most top left piece*/
        var smallestRow =
            Preferences.getValue(
                context, Preferences.fileName(), Preferences.gridSizeKey(),
                SettingsFragment.baseLevel
            ) as Int

        // Both minimums start from the stored grid size and only shrink as pieces are
        // scanned.
        var smallestCol =
            Preferences.getValue(
                context, Preferences.fileName(), Preferences.gridSizeKey(),
                SettingsFragment.baseLevel
            ) as Int

        // Inset of the leftmost column and the topmost row. A male bump on that side sticks out by
        // its offset, so pieces without one start at that offset to line up with the bumped
        // pieces.
        var defleftX = 0
        var defTopY: Int = 0

        for (puzzlePiece: PuzzlePiece in grouppedPieces) {
            // The comparison uses <=, so a piece equal to the current minimum can still supply its
            // bump offset; the last such piece with a male bump wins. A new minimum drops the
            // offset taken from a column further right.
            if (puzzlePiece.col <= smallestCol) {
                if (puzzlePiece.col < smallestCol) defleftX = 0
                smallestCol = puzzlePiece.col
                if (puzzlePiece.leftBump == PuzzlePiece.BumpType.MALE_BUMP) {
                    defleftX = puzzlePiece.offsetXLeft
                }
            }

            if (puzzlePiece.row <= smallestRow) {
                if (puzzlePiece.row < smallestRow) defTopY = 0
                smallestRow = puzzlePiece.row
                if (puzzlePiece.topBump == PuzzlePiece.BumpType.MALE_BUMP) {
                    defTopY = puzzlePiece.offsetYTop
                }
            }
        }

        /** set real positions */
        for (puzzlePiece: PuzzlePiece in grouppedPieces) {
            // Example with widthWithoutOffset 100, smallestCol 2 and defleftX 20: a column-2 piece
            // with a left male bump sits at 0 and one without sits at 20. A column-4 piece with
            // offsetXLeft 20 gets 20 + 2*100 - 20 = 200, so its body starts at 220, two widths
            // after the column-2 body.
            val piecePrms = puzzlePiece.layoutParams as LayoutParams

            if (puzzlePiece.col == smallestCol) {
                if (puzzlePiece.leftBump == PuzzlePiece.BumpType.MALE_BUMP) {
                    piecePrms.leftMargin = 0
                } else {
                    piecePrms.leftMargin = defleftX
                }

            } else {
                piecePrms.leftMargin =
                    defleftX + (puzzlePiece.col - smallestCol) * puzzlePiece.widthWithoutOffset - puzzlePiece.offsetXLeft
            }
            // Rows follow the same rule, using defTopY, heightWithoutOffset and offsetYTop.
            if (puzzlePiece.row == smallestRow) {
                if (puzzlePiece.topBump == PuzzlePiece.BumpType.MALE_BUMP) {
                    piecePrms.topMargin = 0
                } else {
                    piecePrms.topMargin = defTopY
                }
            } else {
                piecePrms.topMargin =
                    defTopY + (puzzlePiece.row - smallestRow) * puzzlePiece.heightWithoutOffset - puzzlePiece.offsetYTop

            }

            puzzlePiece.layoutParams = piecePrms
            // Runs after all merged pieces are in the group, so each piece sees every neighbour
            // from both groups.
            setPieceGroupConnections(puzzlePiece)
        }
    }

    /**
     * Checks each edge in turn. Where the group has been dragged so far out that less than the
     * edge bound stays inside the parent, it animates a margin over 400 ms to bring that much
     * back. The four checks are independent, so a vertical and a horizontal slide can run
     * together. Virtual bounds change only when an animation ends. Any exception, such as the
     * group having no ViewGroup parent, is printed and sent to Crashlytics.
     */
    fun correctPosition(orientation: Puzzle.Orientation) {
        try {


            val parentWidth = (parent as ViewGroup).width
            val parentHeight = (parent as ViewGroup).height

            // Pixel size of touchTargetDp from AdManager.dpToPx, shared by all four edge bounds.
            val touchTargetSizePx = AdManager.dpToPx(touchTargetDp)

            // Every animator below writes into this one params object and reassigns it to the
            // group, which triggers a new layout.
            val prms = this@PuzzleGroup.layoutParams as LayoutParams

            /**
             * -------------------------BOTTOM EDGE---------------------------
             */

            Log.d(
                TAG,
                "-----------------------------------CORRECTION TEST-----------------------------"
            )

            Log.d(TAG, "vitrual top $virtTop")
            Log.d(TAG, "real top ${top}")
            Log.d(TAG, "parentHeight $parentHeight")
            Log.d(TAG, "touchTargetSizePx $touchTargetSizePx")


            // Bottom edge: the group's top lies below parentHeight minus the bound. Example:
            // parentHeight 2000, bound 150 and virtTop 1900 give dy = 2000 - 150 - 1900 = -50, so
            // topMargin animates 50 px up.
            if (virtTop > parentHeight - computeEdgeBound(
                    orientation,
                    touchTargetSizePx,
                    Edge.BOTTOM
                )
            ) {
                val dy = parentHeight - computeEdgeBound(
                    orientation,
                    touchTargetSizePx,
                    Edge.BOTTOM
                ) - virtTop
                Log.d(TAG, "correctViewPosition: dy$dy touchTargetSizePx $touchTargetSizePx")

                val va = ValueAnimator.ofInt(
                    prms.topMargin,
                    prms.topMargin + dy
                )
                va.apply {
                    duration = 400

                    // Each frame stores the animated margin and reassigns the params, so the group
                    // moves step by step.
                    addUpdateListener { animation: ValueAnimator ->
                        val value = animation.animatedValue as Int
                        prms.topMargin = value
                        this@PuzzleGroup.layoutParams = prms
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            // virtTop is set first because virtBottom is derived from it; the
                            // other order would use the old top.
                            setVirtTop(
                                parentHeight - computeEdgeBound(
                                    orientation,
                                    touchTargetSizePx,
                                    Edge.BOTTOM
                                )
                            )
                            setVirtBottom(virtTop + virtHeight)


                            Log.d(
                                TAG,
                                "-----------------------------------CORRECTION BOTTOM COMPLETE-----------------------------"
                            )

                        }
                    })
                }
                va.start()
            }

            /**
             * -------------------------TOP EDGE---------------------------
             */

            if (virtBottom < computeEdgeBound(orientation, touchTargetSizePx, Edge.TOP)) {
                // Top edge: the group's bottom is above the bound. With a bound of 150 and
                // virtBottom 100, dy is 50 and the group moves down.
                val dy = computeEdgeBound(orientation, touchTargetSizePx, Edge.TOP) - virtBottom
                Log.d(TAG, "correctViewPosition: dy$dy touchTargetSizePx $touchTargetSizePx")

                val va = ValueAnimator.ofInt(
                    prms.topMargin,
                    prms.topMargin + dy
                )
                va.apply {
                    duration = 400

                    addUpdateListener { animation: ValueAnimator ->
                        val value = animation.animatedValue as Int
                        prms.topMargin = value
                        this@PuzzleGroup.layoutParams = prms
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            setVirtBottom(
                                computeEdgeBound(
                                    orientation,
                                    touchTargetSizePx,
                                    Edge.TOP
                                )
                            )
                            // Here the bottom is fixed first and the top derived from it, the
                            // reverse of the bottom-edge case.
                            setVirtTop(virtBottom - virtHeight)
                            Log.d(
                                TAG,
                                "-----------------------------------CORRECTION TOP COMPLETE-----------------------------"
                            )

                        }
                    })
                }

                va.start()
            }

            /**
             * -------------------------LEFT EDGE---------------------------
             */

            if (virtRight < computeEdgeBound(orientation, touchTargetSizePx, Edge.LEFT)) {
                // Left edge: the group's right side lies left of the bound, so dx is positive and
                // leftMargin grows.
                val dx = computeEdgeBound(orientation, touchTargetSizePx, Edge.LEFT) - virtRight
                Log.d(TAG, "correctViewPosition: dx$dx touchTargetSizePx $touchTargetSizePx")


                val va = ValueAnimator.ofInt(
                    prms.leftMargin,
                    prms.leftMargin + dx
                )
                va.apply {
                    duration = 400
                    addUpdateListener { animation: ValueAnimator ->
                        val value = animation.animatedValue as Int
                        prms.leftMargin = value
                        this@PuzzleGroup.layoutParams = prms
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            setVirtRight(
                                computeEdgeBound(
                                    orientation,
                                    touchTargetSizePx,
                                    Edge.LEFT
                                )
                            )
                            setVirtLeft(virtRight - virtWidth)
                            Log.d(
                                TAG,
                                "-----------------------------------CORRECTION LEFT COMPLETE-----------------------------"
                            )


                        }
                    })
                }
                va.start()
            }


            /**
             * -------------------------RIGHT EDGE---------------------------
             */
            if (virtLeft > parentWidth - computeEdgeBound(orientation, touchTargetSizePx, Edge.RIGHT)) {
                // Right edge: the group's left side lies beyond parentWidth minus the bound, so dx
                // is negative and leftMargin shrinks.
                val dx = parentWidth - computeEdgeBound(
                    orientation,
                    touchTargetSizePx,
                    Edge.RIGHT
                ) - virtLeft
                Log.d(TAG, "correctViewPosition: dx$dx touchTargetSizePx $touchTargetSizePx")

                val va = ValueAnimator.ofInt(
                    prms.leftMargin,
                    prms.leftMargin + dx
                )
                va.apply {
                    duration = 400
                    addUpdateListener { animation: ValueAnimator ->
                        val value = animation.animatedValue as Int
                        prms.leftMargin = value
                        this@PuzzleGroup.layoutParams = prms
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            setVirtLeft(
                                parentWidth - computeEdgeBound(
                                    orientation, touchTargetSizePx, Edge.RIGHT
                                )
                            )
                            // Derived from the new virtLeft, mirroring the bottom-edge case.
                            setVirtRight(virtLeft + virtWidth)
                            Log.d(
                                TAG,
                                "-----------------------------------CORRECTION RIGHT COMPLETE-----------------------------"
                            )


                        }
                    })
                }
                va.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }


    /**
     * Turns the view a further 90 degrees over 200 ms, starting from the angle groupRotation gives
     * rather than from the current rotation property. groupRotation and the virtual bounds change
     * at once, without waiting for the animation. That works because updateVirtualBounds reads
     * layout bounds, which the rotation property leaves alone.
     */
    fun rotate() {
        val rotation = ObjectAnimator.ofFloat(
            this,
            "rotation",
            90f * groupRotation, 90f * (groupRotation + 1)
        )
        rotation.apply {
            duration = 200
        }
        rotation.start()

        Log.d(
            TAG,
            "-----------------------------------ROTATION COMPLETE-----------------------------"
        )

        // Wraps after four turns: 3 becomes 0, while the animation just started runs from 270 to
        // 360 degrees.
        groupRotation = (groupRotation + 1) % 4
        updateVirtualBounds()
        Log.d(
            TAG, "this.getRotation() + " + this@PuzzleGroup.rotation +
                    " rotate no " + this.groupRotation +
                    " this.getVirtLeft() " + this.virtLeft +
                    " this.getVirtTop() " + this.virtTop +
                    " this.getVirtHeight() " + this.virtHeight +
                    "this.getVirtWidth() " + this.virtWidth
        )
    }

    /** Dropped on the board: the group now shows the quarter turns it was dealt with. */
    fun onPlaced() {
        // Set without animation; a groupRotation of 3 gives 270 degrees.
        rotation = 90f * groupRotation
    }

    /**
     * Clears pieces along with the children; mergeGroup depends on this to empty the group it
     * takes in.
     */
    override fun removeAllViews() {
        super.removeAllViews()
        pieces.clear()
    }

    /**
     * Also drops the view from pieces; a view that is not in the list leaves it unchanged.
     */
    override fun removeView(view: View) {
        super.removeView(view)
        pieces.remove(view)
    }

}

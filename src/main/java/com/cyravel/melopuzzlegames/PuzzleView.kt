/*
 * Draws and plays the sliding-tile puzzle on a grid with numSplit cells per side. mTiles maps each
 * board cell to the tile now in it, and mBlankLocation names the empty cell; every move goes
 * through swapWithBlank, which keeps the two in step. Touching and drawing do nothing until
 * setupPuzzle has supplied tiles and an image. onTouchUp slides a tile and starts a short
 * animation, and onDraw uses that animation to draw the tile partway back toward the cell it left.
 */
package com.cyravel.melopuzzlegames

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.Chronometer
import core.Preferences
import kotlin.random.Random

/**
 * The slide puzzle: numSplit x numSplit cells cut from the puzzle's picture, one of them blank. A
 * tile beside the blank slides into it; the puzzle is solved when every tile is home.
 */
class PuzzleView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /** The tile in each cell, row by row; null in the blank cell. */
    var mTiles: Array<PuzzleTile?>? = null
    var mBlankLocation: Int = 0
    var currentImage: Bitmap? = null
    private var numSplit = 3
    private var timerView: Chronometer? = null
    private var showBackground = SettingsFragment.defaultSlideOn
    /**
     * Holds the cell under the finger at touch down, or -1 when the touch missed the view or the
     * finger has left that cell.
     */
    private var touchedCell = -1
    /** The cell the last moved tile slides into; it starts from the blank it left. */
    private var movingTo = -1
    /**
     * Animation progress from 0 to 1; onDraw shifts the moving tile back by 1 - moveFraction of a
     * cell.
     */
    private var moveFraction = 1f
    private var animator: ValueAnimator? = null
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val fadedPaint = Paint(Paint.FILTER_BITMAP_FLAG).apply { alpha = 70 }
    private val gridPaint = Paint().apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 2f }

    /** Restores the saved tiles when they fit the grid, else deals a new shuffled board. */
    fun setupPuzzle(savedTiles: Array<PuzzleTile?>?, savedBlankLocation: Int, timerView: Chronometer,
                    puzzle: Puzzle, numSplit: Int) {
        animator?.cancel()
        this.timerView = timerView
        this.numSplit = numSplit
        currentImage = BitmapFactory.decodeResource(resources, puzzle.imageRes)
        val cells = numSplit * numSplit
        // Saved tiles are used only when their count and blank fit the grid: a 3x3 grid needs 9
        // entries and a blank from 0 to 8.
        if (savedTiles != null && savedTiles.size == cells && savedBlankLocation in 0 until cells) {
            // copyOf keeps later moves from writing into the caller's array.
            mTiles = savedTiles.copyOf()
            mBlankLocation = savedBlankLocation
        } else {
            // This is the solved layout: for a 3x3 grid, cells 0 to 7 hold tiles 0 to 7 and cell 8
            // is blank.
            mTiles = Array(cells) { if (it == cells - 1) null else PuzzleTile(it) }
            mBlankLocation = cells - 1
            shuffle()
        }
        movingTo = -1
        updateSettings()
        invalidate()
    }

    /** Random legal moves of the blank, so the board can always be solved. */
    private fun shuffle() {
        var previous = -1
        repeat(numSplit * numSplit * 20) {
            // Leaving out the cell the blank just came from stops a move from being undone at
            // once, and even a corner blank keeps one choice.
            val choices = neighbours(mBlankLocation).filter { it != previous }
            previous = mBlankLocation
            swapWithBlank(choices[Random.nextInt(choices.size)])
        }
        if (isSolved()) swapWithBlank(neighbours(mBlankLocation).first())
    }

    private fun neighbours(cell: Int): List<Int> {
        // Example on a 3x3 grid: cell 5 is row 1, col 2, so its neighbours are 2, 8 and 4, and
        // there is no neighbour to its right.
        val row = cell / numSplit
        val col = cell % numSplit
        return listOfNotNull(
            if (row > 0) cell - numSplit else null,
            if (row < numSplit - 1) cell + numSplit else null,
            if (col > 0) cell - 1 else null,
            if (col < numSplit - 1) cell + 1 else null
        )
    }

    private fun swapWithBlank(cell: Int) {
        val tiles = mTiles ?: return
        tiles[mBlankLocation] = tiles[cell]
        tiles[cell] = null
        mBlankLocation = cell
    }

    private fun cellAt(x: Float, y: Float): Int {
        if (width == 0 || height == 0 || x < 0 || y < 0 || x >= width || y >= height) return -1
        // The touch point is scaled into cell units: on a 300 px view with numSplit 3, x = 250
        // gives 2.5, which truncates to col 2.
        val col = (x * numSplit / width).toInt()
        val row = (y * numSplit / height).toInt()
        return row * numSplit + col
    }

    fun onTouchDown(x: Float, y: Float) {
        touchedCell = cellAt(x, y)
    }

    fun onTouchMove(x: Float, y: Float) {
        // A finger that leaves the touched tile gives up the move.
        if (cellAt(x, y) != touchedCell) touchedCell = -1
    }

    /** Slides the touched tile into the blank when they are neighbours; true when it moved. */
    fun onTouchUp(x: Float, y: Float): Boolean {
        // When the down touch missed the view, or the finger left its tile, the cell under the
        // lift point is used instead.
        val cell = if (touchedCell >= 0) touchedCell else cellAt(x, y)
        touchedCell = -1
        if (cell < 0 || mTiles == null || cell !in neighbours(mBlankLocation)) return false
        // This is recorded before the swap, while mBlankLocation still names the cell the tile
        // moves into.
        movingTo = mBlankLocation
        swapWithBlank(cell)
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 150
            addUpdateListener { moveFraction = it.animatedValue as Float; invalidate() }
            start()
        }
        if (isSolved()) timerView?.stop()
        return true
    }

    fun isAnimating(): Boolean = animator?.isRunning == true

    /**
     * The blank cell is skipped, so the board counts as solved when every tile sits in the cell of
     * its own number; a null mTiles counts as unsolved.
     */
    fun isSolved(): Boolean = mTiles?.withIndex()?.all { (cell, tile) -> tile == null || tile.number == cell } == true

    /** Reads the slide option: with it on, the faded picture shows behind the tiles. */
    fun updateSettings() {
        showBackground = Preferences.getValue(context, Preferences.fileName(), Preferences.slideOptionKey(),
            SettingsFragment.defaultSlideOn) as Boolean
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val image = currentImage ?: return
        val tiles = mTiles ?: return
        val dest = Rect(0, 0, width, height)
        canvas.drawColor(Color.DKGRAY)
        if (showBackground) canvas.drawBitmap(image, null, dest, fadedPaint)
        // These are integer divisions, so on a 1000 px view with 3 cells each cell is 333 px and a
        // 1 px strip at the edge gets no tile.
        val cellWidth = width / numSplit
        val cellHeight = height / numSplit
        for ((cell, tile) in tiles.withIndex()) {
            if (tile == null) continue
            dest.set(cellRect(cell, cellWidth, cellHeight))
            // While the animation runs, the moved tile is drawn shifted toward the blank, which is
            // the cell it left, by the part of the move still to go.
            if (cell == movingTo && isAnimating()) {
                val back = 1f - moveFraction
                dest.offset(((mBlankLocation % numSplit - cell % numSplit) * cellWidth * back).toInt(),
                    ((mBlankLocation / numSplit - cell / numSplit) * cellHeight * back).toInt())
            }
            // The source rectangle is the tile's home cell in the bitmap, scaled into the board
            // cell, so the picture's size does not have to match the view's.
            canvas.drawBitmap(image, cellRect(tile.number, image.width / numSplit, image.height / numSplit), dest, paint)
            canvas.drawRect(dest, gridPaint)
        }
    }

    private fun cellRect(cell: Int, cellWidth: Int, cellHeight: Int): Rect {
        val left = cell % numSplit * cellWidth
        val top = cell / numSplit * cellHeight
        return Rect(left, top, left + cellWidth, top + cellHeight)
    }
}

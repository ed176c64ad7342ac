/*
 * Represents one jigsaw piece as an ImageView that carries its grid cell, the shapes of its sides
 * and its layout measurements. Pieces must be cut row by row, with setupBumps given the list of
 * pieces cut so far in that order. The reason is that each piece copies its top and left shapes,
 * inverted, from the neighbours above it and to its left. The offsets, sizes and coordinates are
 * plain values set by whoever lays the piece out, and the connected flags and placed record how
 * far it has been assembled.
 */
package com.cyravel.melopuzzlegames;

import android.content.Context;
import android.graphics.Bitmap;

import android.widget.ImageView;

import java.util.List;
import java.util.Random;

/** One jigsaw piece: its cell in the grid, the shape of its four sides and where it belongs. */
public class PuzzlePiece extends ImageView {

    public enum BumpType { NO_BUMP, MALE_BUMP, FEMALE_BUMP }

    /**
     * One generator is shared by all pieces; it has no fixed seed, so each cut differs from run to
     * run.
     */
    private static final Random random = new Random();

    public int row;
    public int col;
    public int idNo;
    public BumpType topBump = BumpType.NO_BUMP;
    public BumpType rightBump = BumpType.NO_BUMP;
    public BumpType bottomBump = BumpType.NO_BUMP;
    public BumpType leftBump = BumpType.NO_BUMP;
    public int offsetXLeft;
    public int offsetXRight;
    public int offsetYTop;
    public int offsetYBottom;
    public int xCoord;
    public int yCoord;
    public int pieceWidth;
    public int pieceHeight;
    public int widthWithoutOffset;
    public int heightWithoutOffset;
    public boolean connectedTop;
    public boolean connectedRight;
    public boolean connectedBottom;
    public boolean connectedLeft;
    private boolean placed;
    private Bitmap borderPuzzleBitmap;

    public PuzzlePiece(Context context) {
        super(context);
    }

    /**
     * Sides on the grid's edge stay flat. The top and left sides fit the neighbours already cut
     * above and to the left (a male bump against a female one); the bottom and right sides are
     * chosen at random.
     */
    public void setupBumps(int rows, int cols, List<PuzzlePiece> piecesSoFar) {
        // piecesSoFar is indexed row by row: in a 4-column grid, the piece at row 2, col 1 reads
        // its upper neighbour at (2-1)*4+1 = 5.
        topBump = row == 0 ? BumpType.NO_BUMP
                : opposite(piecesSoFar.get((row - 1) * cols + col).bottomBump);
        // The left neighbour is the previous index, so row 2, col 1 in 4 columns reads 2*4+1-1 =
        // 8.
        leftBump = col == 0 ? BumpType.NO_BUMP
                : opposite(piecesSoFar.get(row * cols + col - 1).rightBump);
        // The bottom and right sides are decided here and later inverted by the pieces below and
        // to the right, so every inner shared edge gets one male side and one female side.
        bottomBump = row == rows - 1 ? BumpType.NO_BUMP : randomBump();
        rightBump = col == cols - 1 ? BumpType.NO_BUMP : randomBump();
    }

    /**
     * NO_BUMP maps to itself, so a flat side stays flat.
     */
    private static BumpType opposite(BumpType bump) {
        if (bump == BumpType.MALE_BUMP) return BumpType.FEMALE_BUMP;
        if (bump == BumpType.FEMALE_BUMP) return BumpType.MALE_BUMP;
        return BumpType.NO_BUMP;
    }

    private static BumpType randomBump() {
        return random.nextBoolean() ? BumpType.MALE_BUMP : BumpType.FEMALE_BUMP;
    }

    /** The sides in the order top, right, bottom, left. */
    public BumpType[] getPieceBumps() {
        // Each call builds a new array, so changing the array does not change the piece.
        return new BumpType[] {topBump, rightBump, bottomBump, leftBump};
    }

    public void setRow(int row) { this.row = row; }
    public void setCol(int col) { this.col = col; }
    public void setIdNo(int idNo) { this.idNo = idNo; }
    public void setOffsetXLeft(int offset) { offsetXLeft = offset; }
    public void setOffsetXRight(int offset) { offsetXRight = offset; }
    public void setOffsetYTop(int offset) { offsetYTop = offset; }
    public void setOffsetYBottom(int offset) { offsetYBottom = offset; }
    public void setXCoord(int xCoord) { this.xCoord = xCoord; }
    public void setYCoord(int yCoord) { this.yCoord = yCoord; }
    public void setPieceWidth(int pieceWidth) { this.pieceWidth = pieceWidth; }
    public void setPieceHeight(int pieceHeight) { this.pieceHeight = pieceHeight; }
    public void setWidthWithoutOffset(int width) { widthWithoutOffset = width; }
    public void setHeightWithoutOffset(int height) { heightWithoutOffset = height; }
    public boolean isPlaced() { return placed; }
    public void setPlaced(boolean placed) { this.placed = placed; }
    public boolean isConnectedTop() { return connectedTop; }
    public void setConnectedTop(boolean connected) { connectedTop = connected; }
    public boolean isConnectedRight() { return connectedRight; }
    public void setConnectedRight(boolean connected) { connectedRight = connected; }
    public boolean isConnectedBottom() { return connectedBottom; }
    public void setConnectedBottom(boolean connected) { connectedBottom = connected; }
    public boolean isConnectedLeft() { return connectedLeft; }
    public void setConnectedLeft(boolean connected) { connectedLeft = connected; }
    public void setBorderPuzzleBitmap(Bitmap bitmap) { borderPuzzleBitmap = bitmap; }
}

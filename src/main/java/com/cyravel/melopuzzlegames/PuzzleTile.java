/*
 * Holds one slide-puzzle tile as a Parcelable whose only state is number, the index of the picture
 * cell it shows. PuzzleView counts a tile as home when number equals the index of the cell that
 * holds it. KEY is a string key under which tiles can be stored.
 */
package com.cyravel.melopuzzlegames;

import android.os.Parcel;
import android.os.Parcelable;

/** One tile of the slide puzzle: the cell of the picture it shows, which is also its home cell. */
public class PuzzleTile implements Parcelable {
    public static final String KEY = "puzzle_tiles";

    public final int number;

    public PuzzleTile(int number) {
        this.number = number;
    }

    protected PuzzleTile(Parcel in) {
        number = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(number);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PuzzleTile> CREATOR = new Creator<PuzzleTile>() {
        @Override
        public PuzzleTile createFromParcel(Parcel in) {
            return new PuzzleTile(in);
        }

        @Override
        public PuzzleTile[] newArray(int size) {
            return new PuzzleTile[size];
        }
    };
}

/*
 * Carries one puzzle's data and the player's progress between screens as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them. Enums travel as
 * their constant names, with a null enum written as a null string, and booleans travel as the ints
 * 0 or 1.
 */
package com.cyravel.melopuzzlegames;

import android.os.Parcel;
import android.os.Parcelable;

import core.PuzzleCategory;

/** One puzzle of a category, with the player's record on it; travels between screens as an extra. */
public class Puzzle implements Parcelable {
    public static final String KEY = "puzzle_item";

    public enum Orientation { LANDSCAPE, PORTRAIT }

    public int index;
    public String name;
    public PuzzleCategory category;
    public int imageRes;
    public long bestTime;
    public boolean completed;
    public int stars;
    public Orientation orientation;
    public boolean locked;
    public long solveTime;
    public boolean answeredCorrectly;

    public Puzzle() {
    }

    /**
     * Any change to the order or type of fields must be made both here and in writeToParcel, or
     * every later field is read from the wrong bytes.
     */
    protected Puzzle(Parcel in) {
        index = in.readInt();
        name = in.readString();
        String categoryName = in.readString();
        // valueOf throws IllegalArgumentException when the parcelled name is not a PuzzleCategory
        // constant.
        category = categoryName == null ? null : PuzzleCategory.valueOf(categoryName);
        imageRes = in.readInt();
        bestTime = in.readLong();
        completed = in.readInt() != 0;
        stars = in.readInt();
        String orientationName = in.readString();
        orientation = orientationName == null ? null : Orientation.valueOf(orientationName);
        locked = in.readInt() != 0;
        solveTime = in.readLong();
        answeredCorrectly = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(index);
        out.writeString(name);
        out.writeString(category == null ? null : category.name());
        out.writeInt(imageRes);
        out.writeLong(bestTime);
        out.writeInt(completed ? 1 : 0);
        out.writeInt(stars);
        out.writeString(orientation == null ? null : orientation.name());
        out.writeInt(locked ? 1 : 0);
        out.writeLong(solveTime);
        out.writeInt(answeredCorrectly ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Puzzle> CREATOR = new Creator<Puzzle>() {
        @Override
        public Puzzle createFromParcel(Parcel in) {
            return new Puzzle(in);
        }

        @Override
        public Puzzle[] newArray(int size) {
            return new Puzzle[size];
        }
    };

    /**
     * Needing a reward and being locked share one flag, so setNeedsReward(false) also makes
     * isLocked return false.
     */
    public boolean needsReward() { return locked; }
    public void setNeedsReward(boolean needsReward) { locked = needsReward; }
    public boolean isLocked() { return locked; }
}

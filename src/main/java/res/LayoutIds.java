package res;

import com.cyravel.melopuzzlegames.R;

/** Resource ids of the app, under the names its screens use. */
public final class LayoutIds {
    public static final int puzzleItem = R.layout.puzzle_item;
}

package res;

import com.cyravel.melopuzzlegames.R;

/** Resource ids of the app, under the names its screens use. */
public final class Drawables {
    public static final int actionIcon = R.drawable.action_play;
    public static final int actionIconCompleted = R.drawable.action_completed;
    public static final int starEmpty = R.drawable.star_empty;
    public static final int starFull = R.drawable.star_filled;
}

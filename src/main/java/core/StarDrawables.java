package core;

import com.cyravel.melopuzzlegames.R;

/** Resource ids of the app, under the names its screens use. */
public final class StarDrawables {
    public static final int star_empty = R.drawable.star_empty;
    public static final int star_filled = R.drawable.star_filled;
}

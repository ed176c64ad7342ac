package core;

import com.cyravel.melopuzzlegames.R;

/** Resource ids of the app, under the names its screens use. */
public final class StringArrayIds {
    public static final int categories = R.array.categories;
}

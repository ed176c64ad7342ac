package core;

import com.cyravel.melopuzzlegames.R;

/** Resource ids of the app, under the names its screens use. */
public final class RawRes {
    public static final int snap = R.raw.snap;
    public static final int place = R.raw.place;
    public static final int stars = R.raw.stars;
    public static final int complete = R.raw.complete;
}

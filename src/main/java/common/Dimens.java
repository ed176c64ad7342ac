package common;

import com.cyravel.melopuzzlegames.R;

/** Resource ids of the app, under the names its screens use. */
public final class Dimens {
    public static final int startInset = R.dimen.start_inset;
    public static final int endInset = R.dimen.end_inset;
}

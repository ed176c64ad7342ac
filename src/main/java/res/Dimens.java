package res;

import com.cyravel.melopuzzlegames.R;

/** Resource ids of the app, under the names its screens use. */
public final class Dimens {
    public static final int cornerRadius = R.dimen.corner_radius;
}

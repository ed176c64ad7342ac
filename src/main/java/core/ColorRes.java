package core;

import com.cyravel.melopuzzlegames.R;

/** Resource ids of the app, under the names its screens use. */
public final class ColorRes {
    public static final int gradientStart = R.color.gradient_start;
    public static final int gradientEnd = R.color.gradient_end;
}

package common;

import com.cyravel.melopuzzlegames.R;

/** Resource ids of the app, under the names its screens use. */
public final class DrawableRes {
    public static final int starEmpty = R.drawable.star_empty;
    public static final int starFilled = R.drawable.star_filled;
    public static final int resultWin = R.drawable.result_win;
    public static final int resultLose = R.drawable.result_lose;
}

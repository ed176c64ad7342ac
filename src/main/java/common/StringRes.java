package common;

import com.cyravel.melopuzzlegames.R;

/** Resource ids of the app, under the names its screens use. */
public final class StringRes {
    public static final int jigsawTitle = R.string.jigsaw_title;
    public static final int otherTitle = R.string.slide_title;
    public static final int winMessage = R.string.win_message;
    public static final int loseMessage = R.string.lose_message;
    public static final int rewardDismissed = R.string.reward_not_granted;
    public static final int rewardFailed = R.string.ad_failed;
}

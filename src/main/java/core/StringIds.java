package core;

import com.cyravel.melopuzzlegames.R;

/** Resource ids of the app, under the names its screens use. */
public final class StringIds {
    public static final int adFailed = R.string.ad_failed;
    public static final int rewardNotGranted = R.string.reward_not_granted;
    public static final int jigsaw_option = R.string.jigsaw_option;
    public static final int slide_option = R.string.slide_option;
    public static final int reset_message = R.string.reset_message;
    public static final int reset_cancel = R.string.reset_cancel;
    public static final int reset_confirm = R.string.reset_confirm;
}

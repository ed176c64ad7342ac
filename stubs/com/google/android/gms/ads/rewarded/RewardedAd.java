/* Stand-in for Google Mobile Ads (not served here): no ad network; ads show nothing. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** Shows nothing and grants no reward. */
public abstract class RewardedAd extends FullScreenAd {
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        show(activity);
    }
}

/* Stand-in for Google Mobile Ads (not served here): no ad network; ads show nothing. */
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public abstract class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Always loads and ignores its arguments; real loads can fail.
        deliver(() -> callback.onAdLoaded(new InterstitialAd() { }));
    }
}

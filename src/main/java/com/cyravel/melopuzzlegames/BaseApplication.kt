/*
 * Keeps process-wide game state and drives the Mobile Ads full-screen formats. AppState is a
 * single object that holds the puzzle list and at most one preloaded interstitial. onCreate starts
 * the first interstitial load, and once a shown interstitial is dismissed or fails to show, the
 * held ad is cleared and the next one is requested. App-open ads are loaded on demand and shown as
 * soon as they arrive. Both show paths end in the caller's callback, so the waiting screen
 * continues whether or not an ad appears.
 */
package com.cyravel.melopuzzlegames

import android.app.Activity
import android.app.Application
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * The application: holds the state the screens share (the puzzle list and the loaded interstitial
 * ad) and shows the app-open and interstitial ads.
 */
class BaseApplication : Application() {

    object AppState {
        private const val INTERSTITIAL_AD_UNIT = "interstitial"
        /** Back presses counted by AdManager before an interstitial is due. */
        private const val LAUNCHES_PER_AD = 3

        var puzzles: ArrayList<Puzzle> = ArrayList()
        /**
         * Only the load callback sets this field, so it stays null until an ad arrives; a failed
         * load leaves it null until init is called again.
         */
        var interstitialAd: InterstitialAd? = null

        /** Loads an interstitial unless one is held. */
        fun init(context: Context) {
            // The early return stops a second load from replacing the held ad. Two calls made
            // before the first load completes still both send requests, because the field is set
            // only on success.
            if (interstitialAd != null) return
            InterstitialAd.load(context.applicationContext, INTERSTITIAL_AD_UNIT, AdRequest.Builder().build(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        interstitialAd = ad
                    }
                })
        }

        /** True when an ad is held and enough launches were counted; the count then starts again. */
        fun shouldShowInterstitial(context: Context): Boolean {
            // Example: with an ad held and a count of 3, the count is reset and true is returned;
            // a count of 2 returns false and is kept. Because the reset happens here, asking is
            // what consumes the count.
            if (interstitialAd == null || AdManager.getLaunchCount(context) < LAUNCHES_PER_AD) return false
            AdManager.resetLaunchCount(context)
            return true
        }
    }

    interface AdFinishedListener {
        fun onAdFinished()
    }

    companion object {
        private const val APP_OPEN_AD_UNIT = "app_open"
        val appState: AppState get() = AppState
    }

    override fun onCreate() {
        super.onCreate()
        AppState.init(this)
    }

    /** Loads and shows an app-open ad; the callback runs once it is gone or could not be had. */
    fun showAppOpenAd(activity: Activity, callback: AdManager.Callback) {
        AppOpenAd.load(activity, APP_OPEN_AD_UNIT, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                // One callback object handles both dismissal and a failed show, so
                // callback.perform runs in either case.
                ad.fullScreenContentCallback = finishing { callback.perform() }
                ad.show(activity)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                callback.perform()
            }
        })
    }

    /** Shows the held interstitial, then loads the next; without one the listener runs at once. */
    fun showInterstitialAd(activity: Activity, listener: AdFinishedListener) {
        val ad = AppState.interstitialAd
        if (ad == null) {
            listener.onAdFinished()
            return
        }
        // The field is cleared before init, because init returns early while an ad is still held
        // and would otherwise not request a replacement.
        ad.fullScreenContentCallback = finishing {
            AppState.interstitialAd = null
            AppState.init(this)
            listener.onAdFinished()
        }
        ad.show(activity)
    }

    private fun finishing(then: () -> Unit) = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() = then()
        override fun onAdFailedToShowFullScreenContent(error: AdError) = then()
    }

    /** Drops the shared puzzles and the held ad when the app is left. */
    fun release() {
        AppState.puzzles.clear()
        AppState.interstitialAd = null
    }
}

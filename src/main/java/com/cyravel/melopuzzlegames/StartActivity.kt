/*
 * Runs the launch screen. It shows a splash animation and loading overlay, gathers ad consent,
 * then initialises ads and tries to show an app-open ad. The content is revealed by whichever
 * comes first: the callback from that ad or an eight-second timer. Two atomic flags make both the
 * ad start and the reveal happen only once. Revealing shows the start button; tapping it shows an
 * interstitial, and when that ad finishes the activity resets the start key, opens MainActivity
 * and finishes itself.
 */
package com.cyravel.melopuzzlegames

import android.content.Intent
import android.util.Log
import android.view.View
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.MainScope
import core.Preferences
import com.cyravel.melopuzzlegames.databinding.ActivityStartBinding
import kotlinx.coroutines.launch

class StartActivity : androidx.appcompat.app.AppCompatActivity() {
    private lateinit var binding: ActivityStartBinding
    /**
     * Read as an integer from the default shared preferences, defaulting to 0 when absent.
     */
    private val gdprConsentKey: String = "IABTCF_gdprApplies"
    /**
     * Guards revealContent so the timeout and the app-open ad callback cannot both reveal the
     * content.
     */
    private val splashShown = java.util.concurrent.atomic.AtomicBoolean(false)
    /**
     * Guards initAds, which both the consent error path and the canRequestAds check in onCreate
     * may call.
     */
    private val adLoadStarted = java.util.concurrent.atomic.AtomicBoolean(false)

    private fun openMainActivity() {
        // The start key is reset to 0 before MainActivity opens, and finish removes this screen
        // from the back stack.
        Preferences.setValue(this, Preferences.fileName(), Preferences.getStartKey(), 0)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
    
    private fun initAds() {
        // getAndSet returns the old value, so only the first call sees false and goes on.
        if (adLoadStarted.getAndSet(true)) {
            return
        }

        showLoader()
        MobileAds.initialize(this) { onAdsInitialized(it) }

        val consentMap = org.json.JSONObject()
        try {
            // Fills a JSON map with whether consent was obtained and the stored GDPR flag; a
            // JSONException from put is printed and the method carries on.
            val isConsentAvailable =
                UserMessagingPlatform.getConsentInformation(applicationContext).consentStatus == ConsentInformation.ConsentStatus.OBTAINED
            consentMap.put(com.inmobi.sdk.InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, isConsentAvailable)
            val subjectToGdpr = android.preference.PreferenceManager.getDefaultSharedPreferences(applicationContext).getInt(gdprConsentKey, 0)
            consentMap.put("gdpr", subjectToGdpr)
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        }

        // Open App Ad Loading Timeout
        // Show start screen and play animation, the ad is not loaded for some reasons. we should show the content anyway
        MainScope().launch {
            // After eight seconds the content is revealed regardless of the ad; if the ad callback
            // already revealed it, the splashShown check makes this do nothing.
            kotlinx.coroutines.delay(8_000L)
            Log.d("appdebug","startAnimationAndLoadAds: Ad loading time is GREATER that MAX_AD_LOADING_TIME")
            revealContent()
        }

        //Open App Ad
        if(application is BaseApplication) {
            (application as BaseApplication).showAppOpenAd(this, object : AdManager.Callback {
                override fun perform() {
                    // The callback does nothing when the activity is already finishing.
                    if (isFinishing)
                        return
                    else {
                        Log.d("appdebug","openAdFinished: Callback called")
                        revealContent()
                    }
                }
            })
        }
    }

    // Opens the main screen once the ad shown after the start click has finished
    private class AdFinishedCallback(val startActivity: StartActivity) : BaseApplication.AdFinishedListener {
        override fun onAdFinished() {
            onAdClosed(startActivity)
        }
    }

    fun revealContent() {
        // The first caller wins; later calls return immediately.
        if (splashShown.getAndSet(true))
            return

        if (isFinishing) {
            return
        }

        binding.startButton.visibility = View.VISIBLE
        hideLoader()
    }

    private companion object {
        private fun onAdsInitialized(status: InitializationStatus) {}

        private fun onStartClicked(activity: StartActivity, view: View) {
            // The button is hidden so it cannot be tapped again while the interstitial is
            // requested.
            activity.binding.startButton.visibility = View.INVISIBLE

            val application = activity.application
            if (application is BaseApplication) {
                // If the application is not a BaseApplication, no ad is shown and this click never
                // opens MainActivity.
                application.showInterstitialAd(activity, AdFinishedCallback(activity))
            }
        }

        private fun onAdClosed(activity: StartActivity) {
            activity.openMainActivity()
        }

        private fun onSplashTimeout(activity: StartActivity) {
            activity.hideLoader()
        }

        private fun onConsentError(activity: StartActivity, e: FormError?) {
            e?.let {
                // A null error only skips the logging; ads start either way.
                Log.w("appdebug", String.format("%s: %s", it.errorCode, it.message))
            }
            activity.initAds()
        }
    }

    fun showLoader() {
        // The animation is started only if it is not already running, so repeated calls do not
        // restart it.
        if (!binding.splashAnimation.isAnimating)
            binding.splashAnimation.playAnimation()

        binding.loadingOverlay.visibility = View.VISIBLE
        binding.splashAnimation.visibility = View.VISIBLE
    }

    fun hideLoader() {
        // Only the overlay is hidden; the animation view stays visible but stops animating.
        binding.splashAnimation.cancelAnimation()
        binding.loadingOverlay.visibility = View.GONE
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, the activity finishes and, when the application is a
        // BaseApplication, asks it to release.
        finish()
        (application as? BaseApplication)?.release()
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        // The splash screen must be installed before super.onCreate.
        installSplashScreen()

        super.onCreate(savedInstanceState)

        binding = ActivityStartBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        binding.startButton.setOnClickListener {
            onStartClicked(this, it)
        }

        binding.splashAnimation.setAnimation("splash_animation.json")
        showLoader()


        // The first callback hides the loader, and the second logs any form error and then starts
        // ads.
        val consentManager = ConsentManager

        // Request consent; ads are started once it has been handled.
        consentManager.getInstance(this).gatherConsent(
            this,
            { onSplashTimeout(this) },
            { e -> onConsentError(this, e) }
        )

        // If we already know it's allowed now, we can start ads right away.
        if (consentManager.getInstance(this).canRequestAds()) {
            // initAds may also be reached through the consent error callback; adLoadStarted keeps
            // it to one run.
            initAds()
        }
    }
}

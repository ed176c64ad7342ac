/*
 * Wraps the User Messaging Platform consent information in one instance per process. getInstance
 * creates the instance lazily with double-checked locking and passes it the application context,
 * not the activity. gatherConsent first refreshes the consent status and then loads and shows the
 * form only when one is required. A successful update and a failed update both end in onDone.
 */
package com.cyravel.melopuzzlegames

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/** Gathers the user's consent through the User Messaging Platform before ads are requested. */
class ConsentManager private constructor(context: Context) {
    private val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(context)

    /**
     * Updates the consent information and shows the form when one is required; the loader gives
     * way first so the form can be seen. onDone hears the error, or null, when gathering ends.
     */
    fun gatherConsent(activity: Activity, onLoaderGiveWay: () -> Unit, onDone: (FormError?) -> Unit) {
        consentInformation.requestConsentInfoUpdate(activity, ConsentRequestParameters.Builder().build(), {
            // onLoaderGiveWay runs only when the status is REQUIRED, before the form call, so the
            // loader is not removed when no form will appear.
            if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) onLoaderGiveWay()
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error -> onDone(error) }
        }, { error -> onDone(error) })
    }

    fun canRequestAds(): Boolean = consentInformation.canRequestAds()

    companion object {
        @Volatile
        private var instance: ConsentManager? = null

        fun getInstance(context: Context): ConsentManager =
            instance ?: synchronized(this) {
                instance ?: ConsentManager(context.applicationContext).also { instance = it }
            }
    }
}

/*
 * Groups app-wide helpers: a sound switch stored in preferences, banner ad loading, launch and
 * solve counters, bitmap rotation, puzzle key building, duration formatting, and opening store
 * pages. Every persisted value goes through Preferences using the same file name. Each call to
 * incrementSolveCountAndMaybeRate reads the stored solve count, may show the rating dialog, and
 * then saves the new count. The rating dialog's buttons call openAppStorePage and save the rated
 * flag. The store helpers try a market: link first and fall back to a web link.
 */
package com.cyravel.melopuzzlegames

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.SoundPool
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.firebase.crashlytics.FirebaseCrashlytics
import androidx.appcompat.app.AlertDialog
import core.GameMode
import core.PuzzleCategory
import core.Preferences

object AdManager {
    interface Callback { fun perform() }

    /**
     * Sound counts as on when the preference has never been set.
     */
    fun isSoundEnabled(context: Context): Boolean =
        Preferences.getValue(context,
            Preferences.fileName(),
            Preferences.soundKey(),
            true) as Boolean

    fun playSound(pool: SoundPool?, soundId: Int, context: Context) {
        // Plays at full left and right volume with priority 0, no loop and normal rate. A null
        // pool or disabled sound makes this do nothing.
        if (isSoundEnabled(context) && pool != null) pool.play(soundId, 1f, 1f, 0, 0, 1f)
    }

    fun loadBannerAd(bannerAdView: com.google.android.gms.ads.AdView, activity: Activity) {
        val adRequest = AdRequest.Builder().build()
        bannerAdView.loadAd(adRequest)
        val lp = bannerAdView.layoutParams
        // The view's height is set to the standard banner height in pixels for this activity's
        // display.
        lp.height = AdSize.BANNER.getHeightInPixels(activity)
        bannerAdView.layoutParams = lp
        bannerAdView.setAdListener(AdHideListener(bannerAdView))
    }

    // Hides the banner when no ad could be loaded
    private class AdHideListener(private val adView: com.google.android.gms.ads.AdView) : com.google.android.gms.ads.AdListener() {
        override fun onAdFailedToLoad(p0: com.google.android.gms.ads.LoadAdError) { super.onAdFailedToLoad(p0); adView.visibility = View.GONE }
    }

    fun resetLaunchCount(context: Context) {
        Preferences.setValue(context,
            Preferences.fileName(),
            Preferences.getLaunchCountKey(),
            0)
    }

    fun incrementLaunchCount(context: Context) {
        // Reads the current count and writes back one more, so it starts from 0 when nothing is
        // stored.
        val launchCount = getLaunchCount(context)
        Preferences.setValue(context,
            Preferences.fileName(),
            Preferences.getLaunchCountKey(),
            launchCount + 1)
    }

    /**
     * A missing value, or one that is not an Int, yields 0.
     */
    fun getLaunchCount(context: Context): Int =
        Preferences.getValue(context,
            Preferences.fileName(),
            Preferences.getLaunchCountKey(),
            0) as? Int ?: 0

    /**
     * Uses the system display density rather than a context's. For example, 10 dp at density 2.5
     * gives 25 px, truncated toward zero.
     */
    fun dpToPx(dp: Int): Int =
        (dp * Resources.getSystem().displayMetrics.density).toInt()

    fun rotateBitmap(bInput: Bitmap, angleDeg: Float): Bitmap {
        val matrix = Matrix(); matrix.setRotate(angleDeg)
        // Filtering is on to smooth the rotated pixels. The result is sized to hold the rotated
        // image, so at 90 degrees the width and height swap.
        return Bitmap.createBitmap(bInput, 0, 0, bInput.width, bInput.height, matrix, true)
    }

    /**
     * Joins the parts with underscores using their toString. For example, index 3 and 2 rotation
     * steps give "<category>_3_<mode>_2".
     */
    fun buildPuzzleKey(puzzleCategory: PuzzleCategory, index: Int, puzzleType: GameMode, rotationSteps: Int): String =
        "${puzzleCategory}_${index}_${puzzleType}_$rotationSteps"

    fun incrementSolveCountAndMaybeRate(context: Context) {
        var solveCount = Preferences.getValue(context,
            Preferences.fileName(),
            Preferences.getSolveCountKey(),
            0) as Int
        // Check BEFORE increment, so 0,3,6,9... will trigger
        if (solveCount % 3 == 0) showRatingDialog(context)
        // For example, a stored 3 shows the dialog and then saves 4. The next prompt comes once
        // the stored value reaches 6.
        solveCount++
        Preferences.setValue(context,
            Preferences.fileName(),
            Preferences.getSolveCountKey(),
            solveCount)
    }

    private fun showRatingDialog(context: Context) {
        try {
            val builder = AlertDialog.Builder(context, R.style.DialogTheme)
                .setView(R.layout.dialog_rate_app)
            val dialog = builder.create()

            // The dialog is shown before its buttons are looked up, because an AlertDialog
            // installs its content view when it is shown.
            dialog.show()

            val btnCancel = dialog.findViewById<Button?>(R.id.btnCancel)
            btnCancel?.setOnClickListener {
                dialog.dismiss()
            }

            val btnNoThanks = dialog.findViewById<LinearLayout?>(R.id.btnNoThanks)
            // Both "no thanks" and "rate" store the rated flag as true. Cancel only dismisses the
            // dialog and stores nothing.
            btnNoThanks?.setOnClickListener {
                Preferences.setValue(context,
                    Preferences.fileName(),
                    Preferences.getRatedKey(),
                    true)
                dialog.dismiss()
            }

            val btnRate = dialog.findViewById<LinearLayout?>(R.id.btnConfirm)
            btnRate?.setOnClickListener {
                openAppStorePage(context, context.packageName)
                Preferences.setValue(context,
                    Preferences.fileName(),
                    Preferences.getRatedKey(),
                    true)
                dialog.dismiss()
            }
        } catch (e: Exception) {
            // Any failure while building or showing the dialog is recorded and swallowed, so the
            // caller's solve flow goes on.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    fun formatDuration(totalMillis: Long): String {
        // The seconds, minutes and hours are each taken modulo their unit. For example, 3,725,000
        // ms gives "01:02:05", and 65,000 ms has zero hours and gives "01:05".
        val s = (totalMillis / 1000) % 60
        val m = (totalMillis / 60000) % 60
        val h = (totalMillis / 3600000) % 24
        return if (h > 0) String.format("%02d:%02d:%02d", h, m, s)
        else String.format("%02d:%02d", m, s)
    }

    private const val MARKET_DETAILS_PREFIX = "market://details?id="
    private const val WEB_DETAILS_PREFIX = "https://play.google.com/store/apps/details?id="
    private const val MARKET_DEVELOPER_PREFIX = "market://developer?id="
    private const val WEB_DEVELOPER_PREFIX = "https://play.google.com/store/apps/developer?id="
    private const val DEVELOPER_QUERY = "Example%20Developer"

    /**
     * If no app handles the market: link, the web link is tried. If nothing handles that either,
     * the call does nothing. NEW_TASK lets this start from a context that is not an Activity.
     */
    fun openAppStorePage(context: Context, packageName: String) {
        try {
            val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS_PREFIX + packageName))
            marketIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(marketIntent)
        } catch (notFound: ActivityNotFoundException) {
            try {
                val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(WEB_DETAILS_PREFIX + packageName))
                webIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(webIntent)
            } catch (ignored: ActivityNotFoundException) { }
        }
    }

    /**
     * Uses the same two-step fallback as openAppStorePage, with the fixed developer query in place
     * of a package name.
     */
    fun openDeveloperPage(context: Context) {
        try {
            val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DEVELOPER_PREFIX + DEVELOPER_QUERY))
            marketIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(marketIntent)
        } catch (notFound: ActivityNotFoundException) {
            try {
                val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(WEB_DEVELOPER_PREFIX + DEVELOPER_QUERY))
                webIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(webIntent)
            } catch (ignored: ActivityNotFoundException) { }
        }
    }

    // Non-cancelable confirmation dialog; onDialogYes runs after the confirm button dismisses it
    fun showExitConfirmDialog(context: Context, onDialogYes: () -> Unit) {
        val builder = AlertDialog.Builder(context, R.style.DialogTheme)
            .setView(R.layout.dialog_confirm)
            .setCancelable(false)
        val dialog = builder.create()
        dialog.show()

        val btnYes = dialog.findViewById<Button?>(R.id.btnConfirm)
        btnYes?.setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback may finish or
            // leave the activity.
            dialog.dismiss()
            onDialogYes()
        }

        val btnNo = dialog.findViewById<Button?>(R.id.btnCancel)
        btnNo?.setOnClickListener { dialog.dismiss() }
    }

    fun getWebDetailsPrefix(): String = WEB_DETAILS_PREFIX
}

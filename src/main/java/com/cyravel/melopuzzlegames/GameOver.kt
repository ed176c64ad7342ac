/*
 * Shows the end-of-puzzle screen: a win or lose image and message, the solve time, a star rating
 * read from preferences, a title chosen by game mode, and buttons to replay, move on or go home.
 * The current puzzle comes from saved state or the launch intent, and falls back to an index
 * stored in preferences. When the next puzzle needs a reward, a rewarded ad is loaded early and
 * shown after a confirmation dialog. Earning the reward saves an unlock flag, and closing the ad
 * then either starts that puzzle or shows a toast. Going back may first show the shared
 * interstitial ad.
 */
package com.cyravel.melopuzzlegames

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import core.GameMode
import core.PuzzleCategory
import core.Preferences
import com.cyravel.melopuzzlegames.databinding.GameOverBinding

class GameOver : AppCompatActivity(), OnUserEarnedRewardListener {
    private lateinit var puzzleItem: Puzzle
    private var rewardedAd: RewardedAd? = null
    private lateinit var binding: GameOverBinding
    /**
     * Four slots, filled in onCreate from star1 to star4; setStarImages indexes into this array,
     * so its size caps the star count.
     */
    private val starImages = arrayOfNulls<ImageView>(4)
    private val context: Context = this

    companion object {
        private const val REWARDED_AD_UNIT = "rewarded"
    }

    /**
     * Shared by every rewarded ad loaded in applyPendingReward. If onUserEarnedReward has already
     * cleared the next puzzle's flag when the ad is dismissed, play moves on; otherwise the player
     * gets a toast. Either way a fresh ad is loaded but not shown.
     */
    private val rewardCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            Log.d("GameOver", "Reward Ad was dismissed.")
            applyPendingReward(false)
            if (nextPuzzleItem.needsReward()) {
                Toast.makeText(this@GameOver, R.string.reward_not_granted, Toast.LENGTH_LONG).show()
            } else startNextPuzzle()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            Log.d("GameOver", "Reward Ad failed to show.")
            // The reference is dropped so onWatchAdClicked loads a new ad instead of trying this
            // one again.
            rewardedAd = null
            Toast.makeText(this@GameOver, R.string.ad_failed, Toast.LENGTH_LONG).show()
        }

        override fun onAdShowedFullScreenContent() {
            Log.d("GameOver", "Ad showed fullscreen content.")
            // A shown rewarded ad is single-use, so the next tap must load another one.
            rewardedAd = null
        }
    }

    private val interstitialCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            BaseApplication.appState.interstitialAd = null
            Log.d("GameOver Ads", "Ad was dismissed, we should play next puzzle")
            startNextPuzzle()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            BaseApplication.appState.interstitialAd = null
            Log.d("GameOver Ads", "Ad failed to show, we should play next puzzle")
            startNextPuzzle()
        }

        override fun onAdShowedFullScreenContent() {
            Log.d("GameOver Ads", "Ad showed fullscreen content.")
        }
    }

    /**
     * Wraps to the first puzzle after the last. With 5 puzzles, index 2 gives 3 and index 4 gives
     * 0.
     */
    private val nextPuzzleIndex: Int
        get() = if (puzzleItem.index < BaseApplication.appState.puzzles.size - 1) puzzleItem.index + 1 else 0

    private val nextPuzzleItem: Puzzle
        get() {
            val index = nextPuzzleIndex
            return BaseApplication.appState.puzzles[index]
        }

    /**
     * The stored string must be the exact name of a GameMode constant, or valueOf throws.
     */
    private val gameMode: GameMode
        get() = GameMode.valueOf(
            Preferences.getValue(this, Preferences.fileName(), Preferences.styleKey(), SettingsFragment.defaultStyle.toString()) as String
        )

    /** Loads a rewarded ad with the reward callback; shows it at once when the player is waiting for it. */
    private fun applyPendingReward(showWhenLoaded: Boolean) {
        // Loading is asynchronous, so rewardedAd stays as it was until onAdLoaded runs. Only
        // success is handled. The activity is passed to show both as host and as the reward
        // listener.
        RewardedAd.load(this, REWARDED_AD_UNIT, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                ad.fullScreenContentCallback = rewardCallback
                rewardedAd = ad
                if (showWhenLoaded) ad.show(this@GameOver, this@GameOver)
            }
        })
    }

    /**
     * Relaunches the same puzzle object, including its current state, and finishes this screen so
     * it is not left on the back stack.
     */
    private fun onPlayAgainClicked(view: View) {
        startActivity(
            Intent(applicationContext, GamePlayActivity::class.java).putExtra(Puzzle.KEY, puzzleItem)
        )
        finish()
    }

    /**
     * A free next puzzle starts at once. Otherwise the player must confirm first, and then the
     * cached ad is shown or a new one is loaded and shown when ready.
     */
    private fun onWatchAdClicked(view: View) {
        if (!nextPuzzleItem.needsReward()) {
            startNextPuzzle()
        } else {
            AdManager.showExitConfirmDialog(this) {
                if (rewardedAd != null) {
                    rewardedAd!!.show(this, this@GameOver)
                } else {
                    applyPendingReward(true)
                }
            }
        }
    }

    /**
     * Goes through onBackPressed so the launch count and interstitial rules also apply to the home
     * button.
     */
    private fun onHomeClicked(view: View) {
        onBackPressed()
    }

    private fun startNextPuzzle() {
        startActivity(
            Intent(applicationContext, GamePlayActivity::class.java).putExtra(Puzzle.KEY, nextPuzzleItem)
        )
        finish()
    }

    /**
     * Empties the slots from stars upward, then fills 0 until stars. For stars = 2, slots 2 and 3
     * are empty and 0 and 1 are filled. stars must be in 0..4 to stay inside the array.
     */
    private fun setStarImages(stars: Int) {
        for (i in stars until starImages.size) {
            starImages[i]?.setImageResource(R.drawable.star_empty)
        }
        for (i in 0 until stars) {
            starImages[i]?.setImageResource(R.drawable.star_filled)
        }
    }

    /**
     * The key is the unlock prefix plus "_" plus the index, such as prefix + "_3" for puzzle 3.
     * The in-memory flag is cleared on nextPuzzleItem, which matches only because the one caller
     * passes nextPuzzleIndex.
     */
    private fun saveRewardClaim(puzzleIndex: Int) {
        Preferences.setValue(
            this,
            Preferences.fileName(),
            Preferences.unlockKeyPrefix() + "_" + puzzleIndex,
            true
        )
        nextPuzzleItem.setNeedsReward(false)
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        saveRewardClaim(nextPuzzleIndex)
    }

    /**
     * Every back press adds to the launch count. When an interstitial is due and loaded, leaving
     * waits for the ad's callback. Dismissal and failure both clear the shared ad before
     * navigating back.
     */
    override fun onBackPressed() {
        AdManager.incrementLaunchCount(this)
        val appState = BaseApplication.appState
        if (appState.shouldShowInterstitial(this)) {
            val ad: InterstitialAd? = appState.interstitialAd
            if (ad != null) {
                ad.setFullScreenContentCallback(object :
                    FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        BaseApplication.appState.interstitialAd = null
                        super@GameOver.onBackPressed()
                        finish()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        BaseApplication.appState.interstitialAd = null
                        super@GameOver.onBackPressed()
                        finish()
                    }
                })
                ad.show(this)
            }
        } else {
            super.onBackPressed()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GameOverBinding.inflate(layoutInflater)
        setContentView(binding.root)

        AdManager.loadBannerAd(binding.bannerAdView, this)

        // The puzzle list is restored before puzzleItem, because the fallback below indexes into
        // that list.
        if (savedInstanceState != null) {
            if (savedInstanceState.getParcelableArrayList<Puzzle>("PuzzleArrayList") != null) {
                BaseApplication.appState.puzzles = savedInstanceState.getParcelableArrayList<Puzzle>("PuzzleArrayList") as ArrayList<Puzzle>
            }
            // The fallback uses the stored category ordinal, by default CATEGORY1's, as a puzzle
            // index.
            puzzleItem = savedInstanceState.getParcelable<Puzzle>(Puzzle.KEY)
                ?: BaseApplication.appState.puzzles[
                    Preferences.getValue(this, Preferences.fileName(), Preferences.categoryKey(), PuzzleCategory.CATEGORY1.ordinal) as Int
                ]
        } else {
            puzzleItem = intent.getParcelableExtra<Puzzle>(Puzzle.KEY)
                ?: BaseApplication.appState.puzzles[
                    Preferences.getValue(this, Preferences.fileName(), Preferences.categoryKey(), PuzzleCategory.CATEGORY1.ordinal) as Int
                ]
        }

        // Preloads the ad so a later tap on the watch-ad button can show it without waiting.
        if (nextPuzzleItem.needsReward()) applyPendingReward(false)

        starImages[0] = findViewById(R.id.star1)
        starImages[1] = findViewById(R.id.star2)
        starImages[2] = findViewById(R.id.star3)
        starImages[3] = findViewById(R.id.star4)

        // The solve count and rating prompt run only while the rated flag is false.
        if (!(Preferences.getValue(this, Preferences.fileName(), Preferences.getRatedKey(), false) as Boolean)) AdManager.incrementSolveCountAndMaybeRate(
            this
        )
        binding.timeText.text = AdManager.formatDuration(puzzleItem.solveTime)
        // The star count comes from the settings value, not from this puzzle's result.
        val stars = Preferences.getValue(this, Preferences.fileName(), Preferences.starsKey(), SettingsFragment.defaultStars) as Int
        setStarImages(stars)
        binding.resultImage.visibility = View.VISIBLE
        binding.resultMessage.visibility = View.VISIBLE
        binding.titleText.visibility = View.VISIBLE
        if (puzzleItem.answeredCorrectly) {
            binding.resultImage.setImageResource(R.drawable.result_win)
            binding.resultMessage.setText(R.string.win_message)
        } else {
            binding.resultImage.setImageResource(R.drawable.result_lose)
            binding.resultMessage.setText(R.string.lose_message)
        }
        // Any mode other than JIGSAW gets the slide title.
        if (gameMode === GameMode.JIGSAW) binding.titleText.setText(R.string.jigsaw_title)
        else binding.titleText.setText(R.string.slide_title)
        binding.playAgainButton.setOnClickListener { v: View -> onPlayAgainClicked(v) }
        binding.watchAdButton.setOnClickListener { v: View -> onWatchAdClicked(v) }
        binding.homeButton.setOnClickListener { v: View -> onHomeClicked(v) }
    }

    /**
     * Saves both the puzzle and the whole list so onCreate can rebuild them after the process is
     * recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        Log.d("GameOver", "onSaveInstanceState: ")
        outState.putParcelable(Puzzle.KEY, puzzleItem)
        outState.putParcelableArrayList("PuzzleArrayList", BaseApplication.appState.puzzles)
        super.onSaveInstanceState(outState)
    }
}

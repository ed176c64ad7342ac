/*
 * Shows the puzzle picker screen: a horizontal, scaled carousel of puzzles for one category, with
 * a category picker, a settings menu fragment and banner and rewarded ads. Puzzle data comes from
 * string-array and drawable resources plus saved preferences. loadPuzzles turns it into the shared
 * BaseApplication.appState.puzzles list, which selectCategory then wraps in a new PuzzleAdapter.
 * Tapping an open puzzle saves the category and puzzle index and launches GamePlayActivity;
 * tapping a locked one offers a rewarded ad, whose reward unlocks the puzzle and persists that.
 * settingsOpen and fragmentContainerId track the menu fragment across recreation so back and the
 * settings button can close it.
 */
package com.cyravel.melopuzzlegames

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.leochuan.ScaleLayoutManager
import core.GameMode
import core.Preferences
import core.PuzzleCategory
import com.cyravel.melopuzzlegames.databinding.MainBinding
import listener.OnCategoryChangeListener
import app.puzzle.ui.PuzzleAdapter

class MainActivity : AppCompatActivity(), OnUserEarnedRewardListener {
    companion object {
        private const val STATE_KEY = "state_of_fragment"
        private const val CONTAINER_KEY = "container_of_fragment"
        /**
         * Fills the shared puzzle list for one category; it clears the list first, so any adapter
         * built over it sees only this category. Names and images come from two string arrays
         * looked up by name and matched by position, so both arrays need the same length; each
         * image entry is itself resolved as a drawable name.
         */
        fun loadPuzzles(context: Context, puzzleCategory: PuzzleCategory) {
            BaseApplication.appState.puzzles.clear()
            val puzzleNames =
                context.resources.getStringArray(context.resources.getIdentifier(puzzleCategory.namesArrayName, "array", context.packageName))
            val puzzlePaths =
                context.resources.getStringArray(context.resources.getIdentifier(puzzleCategory.imagesArrayName, "array", context.packageName))
            // The returned array is positional (times, stars, completion), each list with one
            // entry per puzzle name, matching the casts below.
            val puzzleStates = loadPuzzleStates(context, puzzleCategory, puzzleNames.size)
            val puzzleBestTimes = puzzleStates[0] as ArrayList<Long>
            val puzzleBestStars = puzzleStates[1] as ArrayList<Int>
            val puzzleIsComplete = puzzleStates[2] as ArrayList<Boolean>
            for (index in puzzleNames.indices) {
                val puzzle = Puzzle()
                puzzle.index = index
                puzzle.name = puzzleNames[index]
                puzzle.category = puzzleCategory
                puzzle.imageRes = context.resources.getIdentifier(puzzlePaths[index], "drawable", context.packageName)
                puzzle.bestTime = puzzleBestTimes[index]
                puzzle.completed = puzzleIsComplete[index]
                puzzle.stars = puzzleBestStars[index]
                puzzle.orientation = getPuzzleOrientation(context, puzzle)
                // Puzzles within this percentage of the list start unlocked
                if (index <= puzzleNames.size * 100 / 100) {
                    puzzle.locked = false
                } else {
                    // An unlock flag is stored per index under the unlock prefix plus "_" plus the
                    // index; a missing flag reads as false, which means locked.
                    puzzle.locked =
                        !(Preferences.getValue(context, Preferences.fileName(), Preferences.unlockKeyPrefix() + "_" + index, false) as Boolean)
                }
                BaseApplication.appState.puzzles.add(puzzle)
            }
        }

        /**
         * Reads only the image bounds through inJustDecodeBounds, so no pixel memory is allocated.
         * Equal sides count as landscape: 800x800 gives LANDSCAPE, 600x800 gives PORTRAIT.
         */
        private fun getPuzzleOrientation(context: Context, puzzle: Puzzle): Puzzle.Orientation {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeResource(context.resources, puzzle.imageRes, options)
            val imageHeight = options.outHeight
            val imageWidth = options.outWidth
            return if (imageWidth >= imageHeight) {
                Puzzle.Orientation.LANDSCAPE
            } else {
                Puzzle.Orientation.PORTRAIT
            }
        }

        /**
         * The saved style string must be a GameMode constant name; GameMode.valueOf throws
         * IllegalArgumentException for any other text.
         */
        private fun loadGameMode(context: Context) = GameMode.valueOf(
            Preferences.getValue(context, Preferences.fileName(), Preferences.styleKey(), SettingsFragment.defaultStyle.toString()) as String
        )

        /**
         * For each position, probes keys shaped category_position_mode_star from maxStars + 1 down
         * to firstLevel and stops at the first key present. The highest recorded star level
         * therefore wins, and lower ones are never read.
         */
        private fun loadPuzzleStates(context: Context, category: PuzzleCategory, size: Int): Array<Any> {
            val puzzleBestTimes = ArrayList<Long>()
            val puzzleBestStars = ArrayList<Int>()
            val puzzleIsComplete = ArrayList<Boolean>()
            val viewModeStyle = loadGameMode(context)
            for (position in 0 until size) {
                var bestTime = 0L
                var bestStars = 0
                var isCompleted = false
                for (star in SettingsFragment.maxStars + 1 downTo SettingsFragment.firstLevel) {
                    val bestTimeKey = category.toString() + "_" + position + "_" + viewModeStyle + "_" + star
                    val hasBestTimeKey = Preferences.contains(context, Preferences.fileName(), bestTimeKey)
                    if (hasBestTimeKey) {
                        // The star count is taken from the key's last underscore-separated part,
                        // so an underscore inside the category or mode name does not shift it; a
                        // hit at star 3 gives bestStars 3.
                        val bestTimeKeyData = bestTimeKey.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        bestStars = bestTimeKeyData[bestTimeKeyData.size - 1].toInt()
                        val bestTimeValue = Preferences.getValue(context, Preferences.fileName(), bestTimeKey, "") as String
                        // The stored value is the time and a completion flag joined by a pipe:
                        // "4520|1" gives bestTime 4520 and isCompleted true, "4520|0" gives false.
                        // An empty value keeps time 0 and not completed, while the star count
                        // still comes from the key.
                        if (bestTimeValue != "") {
                            val bestTimeStats =
                                bestTimeValue.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            bestTime = bestTimeStats[0].toLong()
                            isCompleted = bestTimeStats[1] == "1"
                        }
                        break
                    }
                }
                puzzleIsComplete.add(isCompleted)
                puzzleBestStars.add(bestStars)
                puzzleBestTimes.add(bestTime)
            }
            return arrayOf(puzzleBestTimes, puzzleBestStars, puzzleIsComplete)
        }
    }

    private lateinit var binding: MainBinding
    private lateinit var layoutManager: ScaleLayoutManager
    private val snapHelper = LinearSnapHelper()
    private var scrollListener: RecyclerView.OnScrollListener = ScrollListener()
    private var settingsOpen = false
    private var fragmentContainerId = 0
    private var adapter: PuzzleAdapter? = null
    /**
     * Position of the tapped puzzle in the shared list; read later by startGame, unlockPuzzle
     * through the reward listener, and the ad dismissal handler.
     */
    private var selectedPuzzle = 0
    private var rewardedAd: RewardedAd? = null
    /**
     * Ordinal of the shown category; onCreate overwrites it from preferences and the picker
     * updates it.
     */
    private var categoryIndex = PuzzleCategory.CATEGORY1.ordinal
    private var activityContext: Context = this

    class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }
    }

    private fun setLoading(loading: Boolean) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AdManager.loadBannerAd(binding.bannerAdView, this)
        setLoading(false)
        // Horizontal carousel in which items away from the centre shrink down to 75% scale.
        layoutManager = ScaleLayoutManager(ScaleLayoutManager.Builder(this, 0)
            .setMinScale(0.75f)
            .setOrientation(RecyclerView.HORIZONTAL))
        binding.recyclerView.layoutManager = layoutManager
        categoryIndex = Preferences.getValue(this, Preferences.fileName(), Preferences.categoryKey(), PuzzleCategory.CATEGORY1.ordinal) as Int
        // The picker is shown only when more than one category exists; its positions are used
        // directly as PuzzleCategory ordinals.
        if (PuzzleCategory.values().size > 1) {
            binding.categoryPicker.visibility = View.VISIBLE
            val categories = ArrayList(resources.getStringArray(R.array.categories).toMutableList())
            binding.categoryPicker.setValues(categories)
            binding.categoryPicker.setSelectedIndex(categoryIndex)
            binding.categoryPicker.setValueChangedListener(object : OnCategoryChangeListener {
                override fun onCategoryChanged() {
                    categoryIndex = binding.categoryPicker.getSelectedIndex()
                    selectCategory(binding.categoryPicker.getSelectedIndex())
                }
            })
        } else {
            binding.categoryPicker.visibility = View.INVISIBLE
        }
        binding.settingsButton.setOnClickListener { onSettingsClick(it) }
        // Restores menu state after recreation; on a fresh start the defaults false and 0 stay.
        if (savedInstanceState != null) {
            settingsOpen = savedInstanceState.getBoolean(STATE_KEY)
            fragmentContainerId = savedInstanceState.getInt(CONTAINER_KEY)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The menu fragment itself is restored by the fragment manager; these let back and the
        // settings button close it again.
        outState.putBoolean(STATE_KEY, settingsOpen)
        outState.putInt(CONTAINER_KEY, fragmentContainerId)
        super.onSaveInstanceState(outState)
    }

    private fun onSettingsClick(view: View) {
        if (!settingsOpen) {
            openSettings(R.id.settingsContainer)
        } else {
            closeSettings()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the list and adapter from resources and preferences on every resume, so values
        // written to preferences while this screen was hidden show up here.
        selectCategory(this.categoryIndex)
    }

    /**
     * Matches index against category ordinals; an index with no matching category, such as a stale
     * saved value, ends in NoSuchElementException.
     */
    private fun selectCategory(index: Int) {
        for (category in PuzzleCategory.values()) {
            if (category.ordinal == index) {
                loadPuzzles(this, category)
                adapter = PuzzleAdapter(this, BaseApplication.appState.puzzles)
                // Open puzzles start at once. Locked ones first show a confirmation dialog, then
                // the rewarded ad with this activity as reward listener, or set the loading state
                // when no ad is held.
                adapter!!.setItemClickListener(object : PuzzleAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        selectedPuzzle = position
                        if (!BaseApplication.appState.puzzles[position].locked) {
                            startGame()
                        } else {
                            AdManager.showExitConfirmDialog(this@MainActivity) {
                                if (rewardedAd != null) {
                                    rewardedAd!!.show(this@MainActivity, this@MainActivity)
                                } else {
                                    setLoading(true)
                                }
                            }
                        }
                    }
                })
                binding.recyclerView.adapter = adapter
                adapter?.notifyDataSetChanged()
                return
            }
        }
        throw NoSuchElementException("Array contains no element matching the predicate.")
    }

    private fun startGame() {
        // Saves the category and puzzle index before launching, and passes the Puzzle from the
        // adapter as an extra under Puzzle.KEY.
        Preferences.setValue(this, Preferences.fileName(), Preferences.categoryKey(), binding.categoryPicker.getSelectedIndex())
        Preferences.setValue(this, Preferences.fileName(), Preferences.puzzleKey(), this.selectedPuzzle)
        val intent = Intent(applicationContext, GamePlayActivity::class.java)
        startActivity(
            intent.putExtra(
                Puzzle.KEY,
                adapter!!.getPuzzle(this.selectedPuzzle)
            )
        )
    }

    /**
     * Runs while the rewarded ad is on screen; the unlock it makes is what the dismissal handler
     * checks afterwards.
     */
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        unlockPuzzle(selectedPuzzle)
    }

    private fun unlockPuzzle(index: Int) {
        // Writes the same preference key loadPuzzles reads, so the unlock survives the list being
        // rebuilt on the next resume.
        Preferences.setValue(this, Preferences.fileName(), Preferences.unlockKeyPrefix() + "_" + index, true)
        BaseApplication.appState.puzzles[index].locked = false
        adapter?.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        // Back closes the menu first; only with the menu closed does it leave the screen, after
        // calling BaseApplication.release.
        if (settingsOpen) {
            closeSettings()
        } else {
            super.onBackPressed()
            val app = application
            if (app is BaseApplication) {
                app.release()
            }
            finish()
        }
    }

    fun closeSettings() {
        val fm = supportFragmentManager
        // Looks up whatever fragment sits in the recorded container and removes it only if it is a
        // MenuFragment; settingsOpen is cleared either way.
        val menuScreen = fm.findFragmentById(fragmentContainerId)
        if (menuScreen is MenuFragment) {
            val ft = fm.beginTransaction()
            ft.setCustomAnimations(R.anim.enter, R.anim.exit)
            ft.remove(menuScreen).commit()
        }
        settingsOpen = false
    }

    fun openSettings(containerViewId: Int) {
        // Records the container so closeSettings and onSaveInstanceState can find the menu again.
        fragmentContainerId = containerViewId
        val menuScreen = MenuFragment.newInstance()
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        ft.setCustomAnimations(R.anim.enter, R.anim.exit)
        ft.add(containerViewId, menuScreen).addToBackStack(null).commit()
        settingsOpen = true
    }

    /**
     * Callbacks for the rewarded ad's full screen lifecycle. On dismissal the selected puzzle's
     * locked flag decides the outcome: if onUserEarnedReward already unlocked it, the game starts;
     * otherwise a not-granted toast is shown.
     */
    private val rewardAdCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            Log.d("appdebug", "Reward Ad was dismissed.")
            setLoading(false)
            if (BaseApplication.appState.puzzles[selectedPuzzle].locked) Toast.makeText(this@MainActivity, R.string.reward_not_granted, Toast.LENGTH_LONG).show() else startGame()
        }

        override fun onAdFailedToShowFullScreenContent(
            adError: AdError) {
            Log.d("appdebug", "Reward Ad failed to show.")
            // Dropping the reference after a failure, as after showing, means a used ad is not
            // shown again; the next locked tap falls back to setLoading(true).
            rewardedAd = null
            Toast.makeText(this@MainActivity, R.string.ad_failed, Toast.LENGTH_LONG).show()
        }

        override fun onAdShowedFullScreenContent() {
            Log.d("appdebug", "Ad showed fullscreen content.")
            rewardedAd = null
        }
    }

    /**
     * Callbacks for the interstitial held in shared app state. Whether it is dismissed or fails to
     * show, the reference is cleared and the game starts, so the ad outcome never stops play.
     */
    private val interstitialAdCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            BaseApplication.appState.interstitialAd = null
            Log.d("appdebug Ads", "Ad was dismissed, we should start game")
            startGame()
        }

        override fun onAdFailedToShowFullScreenContent(
            adError: AdError) {
            BaseApplication.appState.interstitialAd = null
            Log.d("appdebug Ads", "Ad failed to show, we should start game")
            startGame()
        }

        override fun onAdShowedFullScreenContent() {
            Log.d("appdebug Ads", "Ad showed fullscreen content.")
        }
    }
}

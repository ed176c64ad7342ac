/*
 * Runs one puzzle round in slide or jigsaw mode, picked from the stored style preference, while a
 * Chronometer counts the time. onCreate takes the puzzle from saved state, the launching intent or
 * a stored index, loads sounds and views, wires the listeners and calls startGame, which resets
 * the timer and builds the chosen board. Slide moves go to PuzzleView. Each jigsaw drag ends in
 * stopMove, which joins close neighbours and locks groups that reach their final spot. When
 * solved, the trivia dialog's answer reaches onAnswered, which stores the best time and opens
 * GameOver; pauses, settings and the preview stop the timer and keep its count in elapsedTime.
 */
package com.cyravel.melopuzzlegames

import android.animation.Animator
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.Chronometer
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ToggleButton

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.cyravel.melopuzzlegames.databinding.ActivityGamePlayBinding
import com.cyravel.melopuzzlegames.BaseApplication.AppState
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.crashlytics.FirebaseCrashlytics

import core.BoardDragListener
import core.GameMode
import core.Preferences
import core.PuzzleCategory

import java.util.ArrayList
import java.util.Calendar
import java.util.Random

/**
 * Implements both listener interfaces, so the settings panel and the trivia dialog call straight
 * back into this activity. Most settings callbacks only raise settingsChanged, and the board is
 * rebuilt once the panel closes.
 */
class GamePlayActivity : AppCompatActivity(),
    SettingsFragment.SettingsListener,
    TriviaDialogFragment.SettingsListener {

    /**
     * Assigned only inside the runnable that initJigsawPieces posts, so it stays uninitialised
     * while the slide mode is in use.
     */
    private lateinit var piecesListAdapter: PieceListAdapter
    /**
     * Built with SNAP_TO_START in initJigsawPieces. The two scroll buttons reuse it by setting
     * targetPosition before each startSmoothScroll.
     */
    private lateinit var smoothScroller: RecyclerView.SmoothScroller
    /**
     * Inflated first thing in onCreate, before any view lookups or listeners use it.
     */
    lateinit var binding: ActivityGamePlayBinding

    ///////////////////////////////////////////////
    private lateinit var slidePuzzleView: PuzzleView
    /**
     * Counts from its base. Pausing and resuming move base to now minus elapsedTime, so the shown
     * time carries on from the stored value instead of restarting.
     */
    private lateinit var timerView: Chronometer
    /**
     * Its checked state also serves as the "settings panel open" flag: both touch listeners,
     * onPause, onResume and the preview dialog test it before they touch the timer or accept
     * input.
     */
    lateinit var settingsButton: ToggleButton
    /**
     * Milliseconds already spent on the puzzle, kept while the chronometer is stopped. It is
     * zeroed by resetTimerAndButtons, saved under "time" in the instance state, and copied to
     * puzzleItem.solveTime when the player answers.
     */
    private var elapsedTime: Long = 0
    /**
     * Created in onCreate with room for two streams at once and released in onDestroy. The four
     * ids below come from its load calls and are passed to AdManager.playSound.
     */
    private lateinit var soundPool: SoundPool
    private var soundSnapId: Int = 0
    private var soundPlaceId: Int = 0
    private var soundStarsId: Int = 0
    private var soundCompleteId: Int = 0
    private var soundEnabled: Boolean = false
    private var hintsEnabled: Boolean = false
    /**
     * Mirrors whether the settings fragment is shown. It is saved under FRAGMENT_STATE_KEY and
     * copied into settingsButton during onCreate.
     */
    private var settingsOpen = false
    /**
     * Raised by the level, style, reset and jigsaw-option callbacks. onHelpRequested clears it and
     * restarts the game, so changes apply only once the panel closes.
     */
    private var settingsChanged = false
    private var gameFragment: SettingsFragment? = null

    //////slide puzzle properties
    private lateinit var dialog: Dialog

    //////jigsaw properties
    private var puzzlePieces: ArrayList<PuzzlePiece>? = null
    /**
     * One group per piece when the jigsaw is built; stopMove later merges pieces into fewer groups
     * through mergeGroup.
     */
    private var allPuzzleGroups: ArrayList<PuzzleGroup>? = arrayListOf()
    private lateinit var btnShowImage: ImageButton
    /**
     * The three tag values form a cycle for btnShowImage in jigsaw mode: 0 hidden, then 1 helper,
     * then 2 preview, then back to 0.
     */
    private var imageHiddenTag = 0
    private val imageHelperTag = 1
    private val imagePreviewTag = 2


    /// swipe listener
    private lateinit var puzzleGroupTouchListener: View.OnTouchListener

    /**
     * Shows the whole puzzle bitmap. splitPuzzleIntoPieces also measures its displayed image to
     * size the jigsaw pieces and to place them on the board.
     */
    private lateinit var helperImage: ImageView

    companion object {
        private const val TAG = "GamePlayActivity"
        private const val FRAGMENT_STATE_KEY = "state_of_fragment"
    }

    /**
     * Chosen in onCreate and sent on to PieceDragListener, the slide view and GameOver. Its
     * solveTime and answeredCorrectly are filled in by onAnswered.
     */
    lateinit var puzzleItem: Puzzle
    private lateinit var puzzleBitmap: Bitmap
    /**
     * True from the start of startGame until the board is ready. For the jigsaw it stays true
     * until initJigsawPieces' posted runnable finishes, and the restart button ignores taps
     * meanwhile.
     */
    private var isLoading: Boolean = false
    private var helperContainer: ViewGroup? = null
    /**
     * Slide tiles restored from the instance state. startGame hands them to setupPuzzle once and
     * then clears them, so a later restart does not reuse them.
     */
    private var savedTiles: Array<PuzzleTile?>? = null
    /**
     * Blank-tile position restored together with savedTiles. It falls back to 1 whenever there are
     * no saved tiles.
     */
    private var savedBlankLocation: Int = 1
    /**
     * Copied from puzzleItem in onCreate. saveBestTime unwraps it with !!, so it must be set
     * before any answer arrives.
     */
    private var category: PuzzleCategory? = null

    override fun onHintsToggled(enabled: Boolean) {
    }

    /**
     * Shows or hides the timer as soon as the effects option changes. INVISIBLE keeps the timer's
     * layout space, so the board does not shift.
     */
    override fun onEffectsToggled(enabled: Boolean) {
        if (enabled) {
            timerView.visibility = View.VISIBLE
        } else {
            timerView.visibility = View.INVISIBLE
        }
    }

    /**
     * Clearing the button fires its change listener only when it was checked. Trace: the listener
     * calls closeSettingsFragment, which calls this method again; on that inner call the button is
     * already unchecked, the pending restart runs and the flag is cleared. The outer call then
     * finds the flag false and does not restart a second time. The listener finally calls
     * startTimer with the zeroed elapsedTime.
     */
    override fun onHelpRequested() {
        settingsButton.isChecked = false
        if (settingsChanged) {
            settingsChanged = false
            startGame()
        }
    }

    /**
     * Like the handlers below, this only marks the game as stale; the rebuild waits until the
     * settings panel closes.
     */
    override fun onProgressReset() {
        settingsChanged = true
    }

    override fun onStyleChanged(newPuzzleType: GameMode?) {
        settingsChanged = true

    }

    override fun onLevelChanged(newLevel: Int) {
        settingsChanged = true
    }

    override fun onJigsawOptionChanged(shouldRotate: Boolean) {
        settingsChanged = true
    }


    /**
     * Unlike the other options, this one is applied at once by redrawing the slide view, without a
     * restart.
     */
    override fun onSlideOptionChanged(shouldChangeBackgroundImage: Boolean) {
        refreshSlidePuzzle()
    }

    private fun refreshSlidePuzzle() {
        slidePuzzleView.updateSettings()
        slidePuzzleView.invalidate()
    }


    /**
     * Called by the trivia dialog. saveElapsedTime stops the clock first, so solveTime and the
     * best-time record both use the exact moment of the answer.
     */
    override fun onAnswered(isCorrect: Boolean) {
        saveElapsedTime()
        puzzleItem.solveTime = elapsedTime
        if (isCorrect) {
            puzzleItem.answeredCorrectly = true
            saveBestTime(true)
            binding.starsAnimation.bringToFront()

            // Stars follow the stored star count, 1 to 4. Any other value keeps whatever animation was
            // already set.
            when (Preferences.getValue(
                this@GamePlayActivity,
                Preferences.fileName(),
                Preferences.starsKey(),
                SettingsFragment.defaultStars) as Int) {
                1 -> binding.starsAnimation.setAnimation("one_star_animation.json")
                2 -> binding.starsAnimation.setAnimation("two_stars_animation.json")
                3 -> binding.starsAnimation.setAnimation("three_stars_animation.json")
                4 -> binding.starsAnimation.setAnimation("four_stars_animation.json")
            }

            // The sound plays when the stars animation starts, and GameOver opens only after it
            // ends. A correct answer therefore leaves the screen only once the animation
            // completes.
            binding.starsAnimation.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {
                    AdManager.playSound(soundPool, soundCompleteId, this@GamePlayActivity)
                }

                override fun onAnimationEnd(p0: Animator) {
                    openGameOver()
                }

                override fun onAnimationCancel(p0: Animator) {

                }

                override fun onAnimationRepeat(p0: Animator) {

                }

            })
            // The listener above is attached before playback starts, so onAnimationStart cannot be
            // missed.
            binding.starsAnimation.playAnimation()
        } else {

            // A wrong answer skips the animation and still records the time, marked as unsolved.
            saveBestTime(false)
            puzzleItem.answeredCorrectly = false
            openGameOver()
        }
    }

    /**
     * Show result Dialog fragment
     */
    private fun showResultDialog() {

        // Any trivia dialog already shown under the same tag is removed first, so only one is on
        // screen. Because it is not cancelable, the player must answer, and that answer reaches
        // onAnswered.
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag(TriviaDialogFragment.getTag())
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)
        val dialogFragment = TriviaDialogFragment()
        dialogFragment.isCancelable = false
        dialogFragment.show(ft, TriviaDialogFragment.getTag())
    }

    /**
     * Save Time taken to solve this puzzle type.
     */
    private fun saveBestTime(solved: Boolean) {
        // The best-time key combines category, puzzle id, puzzle type and star count, so each
        // combination keeps its own record.
        val puzzleKey = AdManager.buildPuzzleKey(category!!, puzzleItem.index, getPuzzleType(),
            Preferences.getValue(this, Preferences.fileName(), Preferences.starsKey(),
                SettingsFragment.defaultStars) as Int)

        // preference value for this puzzle
        val puzzlePref = Preferences.getValue(this, Preferences.fileName(), puzzleKey, "") as String
        // Stored values have the form "time|flag", for example "45000|1". An elapsed time of 38000
        // ms replaces it with "38000|1" (or "38000|0" if not solved), while 50000 ms leaves it
        // unchanged. The solved flag is written only together with a faster time.
        val prefTime: Long = prefsTimeValue(puzzlePref)

        if (prefTime == 0L || elapsedTime < prefTime) {
            // no time saved yet or the new time is less than the previous one
            val newPrefs: String = elapsedTime.toString() + "|" + if (solved) { "1" } else { "0" }
            Preferences.setValue(this, Preferences.fileName(), puzzleKey, newPrefs)
        }
    }

    /**
     *
     * @param prefs saved value in the form "time|solved"
     * @return Value 0 if nothing saved else value of time as Long
     */
    private fun prefsTimeValue(prefs: String?): Long {
        // An empty string yields 0, which saveBestTime reads as "no record yet". For example,
        // "38000|1" splits into ["38000", "1"] and yields 38000. A null argument throws at !!, and
        // a non-numeric first field throws NumberFormatException.
        var value: Long = 0
        if (prefs != "") {
            val s = prefs!!.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            value = s[0].toLong()
        }
        return value
    }

    /**
     * With the settings panel open, back only closes the panel; unchecking the button runs the
     * close path in its listener. Otherwise the launch counter is raised and either an
     * interstitial ad is shown or the activity finishes at once.
     */
    override fun onBackPressed() {
        if (settingsOpen) {
            settingsButton.isChecked = false
        } else {
            AdManager.incrementLaunchCount(this)
            val appstate = AppState
            if (appstate.shouldShowInterstitial(this)) {
                val interstitialAd: InterstitialAd? = appstate.interstitialAd
                if (interstitialAd != null) {
                    // Both callbacks clear the stored ad so it is not shown twice, and they leave
                    // the screen only after the ad is dismissed or has failed to show.
                    interstitialAd.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent()
                                appstate.interstitialAd = null
                                superOnBackPressed()
                                finish()

                            }

                            override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                                super.onAdFailedToShowFullScreenContent(p0)
                                appstate.interstitialAd = null
                                superOnBackPressed()
                                finish()
                            }
                        }
                    interstitialAd.show(this)
                }
            } else {
                super.onBackPressed()
                finish()
            }
        }
    }


    /**
     * Needed because inside the anonymous FullScreenContentCallback, super would refer to that
     * callback and not to the activity.
     */
    private fun superOnBackPressed() {
        super.onBackPressed()
    }

    /**
     * The order matters. The puzzle is resolved first, because the bitmap, the category and
     * startGame depend on it. settingsButton.isChecked is set before setupListeners runs, so
     * restoring an open panel does not fire the open animation or a second showSettingsFragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGamePlayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val appState = AppState
        appState.init(this)
        if (savedInstanceState != null) {
            // Puts the saved puzzle list back into AppState, so the index fallback below works
            // even when the app state was rebuilt empty.
            if (savedInstanceState.getParcelableArrayList<Puzzle>("PuzzleArrayList") != null) {
                val puzzleArrayList = savedInstanceState.getParcelableArrayList<Puzzle>(
                    "PuzzleArrayList") as ArrayList<Puzzle>
                appState.puzzles = puzzleArrayList
            }
            // With no saved puzzle, the value stored under the category key is used as an index
            // into the puzzle list. It defaults to CATEGORY1's ordinal.
            if (savedInstanceState.getParcelable<Puzzle>(Puzzle.KEY) == null) {
                val puzzlelist: ArrayList<Puzzle> = appState.puzzles
                puzzleItem =
                    puzzlelist[Preferences.getValue(this, Preferences.fileName(),
                        Preferences.categoryKey(),
                        PuzzleCategory.CATEGORY1.ordinal) as Int]
            } else {
                puzzleItem = savedInstanceState.getParcelable<Parcelable>(Puzzle.KEY) as Puzzle
            }

            elapsedTime = savedInstanceState.getLong("time")

            // Each element is cast with as?, so any entry that is not a PuzzleTile becomes null in
            // the restored array.
            val savedSlideTiles = savedInstanceState.getParcelableArray(PuzzleTile.KEY)
            if (savedSlideTiles != null) {
                savedTiles = (0 until savedSlideTiles.size)
                    .map { index -> savedSlideTiles[index] as? PuzzleTile }
                    .toTypedArray()
                savedBlankLocation = savedInstanceState.getInt("blank_first")

            } else {
                savedTiles = null
                savedBlankLocation = 1
            }
            // Only the flag is restored here. The fragment itself comes back through the
            // FragmentManager, which is why it is looked up by its container id.
            settingsOpen = savedInstanceState.getBoolean(FRAGMENT_STATE_KEY)
            val fm = supportFragmentManager

            gameFragment =
                fm.findFragmentById(R.id.settingsContainer) as SettingsFragment?
        } else {
            // On a fresh start the puzzle sent in the intent wins; without one, the same
            // stored-index fallback as above applies.
            val puzzlelist: ArrayList<Puzzle> = appState.puzzles

            val intentPuzzleItem = intent.getParcelableExtra<Puzzle>(Puzzle.KEY)
            if (intentPuzzleItem == null) {
                puzzleItem =
                    puzzlelist[Preferences.getValue(this, Preferences.fileName(),
                        Preferences.categoryKey(),
                        PuzzleCategory.CATEGORY1.ordinal) as Int]
            } else {
                puzzleItem = intentPuzzleItem
            }
            // A fresh start has no slide state to reuse, so setupPuzzle receives null tiles and
            // the default blank location.
            savedTiles = null
            savedBlankLocation = 1
        }

        category = puzzleItem.category
        // Decoded at full resource size. The helper image shows this bitmap, and the jigsaw pieces
        // are cut from it later.
        puzzleBitmap = BitmapFactory.decodeResource(resources, puzzleItem.imageRes)
        // load sounds
        soundPool = SoundPool(2, AudioManager.STREAM_MUSIC, 0)
        // The stored ids are later passed to AdManager.playSound: snap for slide moves, place for
        // jigsaw joins and locks, stars for rotations, complete for the win animation.
        soundSnapId = soundPool.load(this, R.raw.snap, 0)
        soundPlaceId = soundPool.load(this, R.raw.place, 0)
        soundStarsId = soundPool.load(this, R.raw.stars, 0)
        soundCompleteId = soundPool.load(this, R.raw.complete, 0)

        // These lookups must come before setupListeners, which attaches handlers to these views.
        helperImage = findViewById(R.id.helperImage)
        helperContainer = findViewById(R.id.helperContainer)
        slidePuzzleView = findViewById(R.id.slidePuzzleView)
        timerView = findViewById(R.id.timerView)
        btnShowImage = findViewById(R.id.btnShowImage)

        settingsButton = findViewById(R.id.settingsButton)
        settingsButton.isChecked = settingsOpen

        setupListeners()

        soundEnabled = Preferences.getValue(this, Preferences.fileName(), Preferences.soundKey(),
            SettingsFragment.defaultSlideOn) as Boolean
        hintsEnabled = Preferences.getValue(this, Preferences.fileName(), Preferences.hintsKey(), true) as Boolean
        // splitPuzzleIntoPieces reads this drawable back as a BitmapDrawable, so it must be set
        // before any jigsaw build.
        helperImage.setImageBitmap(puzzleBitmap)


        // set the gradient color on the timer
        val paint: Paint = timerView.paint
        // The gradient runs from the top-left corner to the width of the timer text as measured
        // now, and down to the text size. Text that later grows wider than this is clamped to the
        // end colour.
        val width: Float = paint.measureText(timerView.text.toString())
        val textSize: Float = timerView.textSize
        val textShader: Shader = LinearGradient(0f, 0f,
            width,
            textSize,
            intArrayOf(
                resources.getColor(R.color.gradient_start),
                resources.getColor(R.color.gradient_end)),
            null,
            Shader.TileMode.CLAMP)
        timerView.paint.shader = textShader

        // Runs last, when the views, sounds and listeners are all in place.
        startGame()
    }

    override fun onDestroy() {
        super.onDestroy()
        soundPool.release()
    }

    /**
     * Computes the time directly instead of calling saveElapsedTime, so that it can skip solved
     * puzzles and an open settings panel separately.
     */
    override fun onPause() {
        super.onPause()
        val isSolved = isPuzzleSolved()
        // Elapsed time is captured only while unsolved, so a finished puzzle keeps its final time.
        // With settings open the timer was already stopped and its time kept by saveElapsedTime.
        if (!isSolved && !settingsButton.isChecked) elapsedTime = SystemClock.elapsedRealtime() - timerView.base
        // With settings open, the timer was already stopped when the panel opened.
        if (!settingsButton.isChecked) timerView.stop()

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Log.d(TAG, "onRestoreInstanceState: Variables are restored")
    }

    /**
     * startTimer and the code below both move the base to now minus elapsedTime. For example,
     * 45000 ms stored and a clock of 100000 ms give a base of 55000, so the display resumes at
     * 0:45.
     */
    override fun onResume() {
        super.onResume()
        if (!settingsButton.isChecked) startTimer()
        // Lets the slide view pick up any preference changes made while the activity was paused.
        slidePuzzleView.updateSettings()

        // Rebasing the chronometer to now minus elapsedTime resumes counting from the saved time
        // instead of from zero; with settings open it stays stopped until they close.
        timerView.base = SystemClock.elapsedRealtime() - elapsedTime
        if (!isPuzzleSolved() && !settingsButton.isChecked)
            timerView.start()
    }

    /**
     * Restarts counting from the stored elapsedTime rather than from zero. The settings close
     * handler and the preview close button both rely on this.
     */
    private fun startTimer() {
        timerView.base = SystemClock.elapsedRealtime() - elapsedTime
        timerView.start()
    }

    /**
     * Every key written here is read back in onCreate: time, settings flag, current puzzle, the
     * whole puzzle list, and the slide tiles with the blank position.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        Log.d(TAG, "onSaveInstanceState: ")
        outState.putLong("time", elapsedTime)
        outState.putBoolean(FRAGMENT_STATE_KEY, settingsOpen)
        outState.putParcelable(Puzzle.KEY, puzzleItem)
        outState.putParcelableArrayList("PuzzleArrayList", AppState.puzzles)
        outState.putParcelableArray(PuzzleTile.KEY, slidePuzzleView.mTiles)
        outState.putInt("blank_first", slidePuzzleView.mBlankLocation)

        super.onSaveInstanceState(outState)

    }


    private fun setupListeners() {

        // The spin animation runs on every tap, but a new game starts only when no board is still
        // being built. This stops a second jigsaw build from overlapping one whose posted runnable
        // has not yet run.
        binding.btnRestart.setOnClickListener { view ->
            val anim = RotateAnimation(0f, -360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f)
            anim.duration = 400
            anim.repeatCount = 0
            anim.setAnimationListener(BindingAnimationListener(this))
            binding.btnRestart.startAnimation(anim)
            if (!isLoading) {
                startGame()
            }
        }

        // Returning false while a tile animates or the settings are open lets the event go
        // unhandled. Returning true on ACTION_DOWN is required for the view to receive the MOVE
        // and UP events that follow.
        slidePuzzleView.setOnTouchListener { view, motionEvent ->
            if (slidePuzzleView.isAnimating() || settingsButton.isChecked) return@setOnTouchListener false
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {

                    slidePuzzleView.onTouchDown(motionEvent.x, motionEvent.y)
                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_UP -> {
                    // onTouchUp returns true when the release counts as a tile move, which plays
                    // the snap sound. The solved check runs after every release either way.
                    when (slidePuzzleView.onTouchUp(motionEvent.x, motionEvent.y)) {
                        true -> AdManager.playSound(soundPool, soundSnapId, this)
                        false -> {}
                    }

                    showResultIfSolved()
                    return@setOnTouchListener true
                }

                MotionEvent.ACTION_MOVE -> {

                    slidePuzzleView.onTouchMove(motionEvent.x, motionEvent.y)
                    return@setOnTouchListener true
                }
            }
            false
        }

        // Opening rotates the icon by 180 degrees and closing by -180. Opening stops the clock
        // through saveElapsedTime, and closing restarts it from elapsedTime, so time spent in
        // settings is not counted.
        settingsButton.setOnCheckedChangeListener { compoundButton, isOpen ->
            val anim: RotateAnimation
            if (isOpen) {
                anim = RotateAnimation(0f, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f)
            } else {
                anim = RotateAnimation(0f, -180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f)
            }
            anim.duration = 400
            anim.repeatCount = 0
            anim.setAnimationListener(ViewAnimationListener(this))
            settingsButton.startAnimation(anim)

            if (isOpen) {
                showSettingsFragment()
            } else {
                closeSettingsFragment()
            }

            if (isOpen) saveElapsedTime() else startTimer()

        }

        // In slide mode this only opens the preview dialog. In jigsaw mode it moves through the
        // tag cycle. Helper and preview both show the image; they differ in the icon and in that
        // hideHelperImage hides only the helper state, so a preview stays visible during drags.
        btnShowImage.setOnClickListener {

            if (getPuzzleType() == GameMode.SLIDE) {
                showPreviewDialog()
            } else {
                if (btnShowImage.tag as Int == imageHiddenTag) {
                    btnShowImage.tag = imageHelperTag
                    btnShowImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.hint_on))
                    helperImage.visibility = View.VISIBLE
                } else if (btnShowImage.tag as Int == imageHelperTag) {
                    btnShowImage.tag = imagePreviewTag
                    btnShowImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.hint_preview))
                    helperImage.visibility = View.VISIBLE
                } else if (btnShowImage.tag as Int == imagePreviewTag) {
                    btnShowImage.tag = imageHiddenTag
                    btnShowImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.show_image))
                    helperImage.visibility = View.INVISIBLE
                }
            }
        }


        binding.btnScrollUp.setOnClickListener(View.OnClickListener {
            // Posted so the visible positions are read after any pending layout pass. The layout
            // manager and the adapter are unwrapped with !!, so the list must already be built by
            // initJigsawPieces.
            binding.piecesList.post(Runnable {
                if ((binding.piecesList.layoutManager as LinearLayoutManager?)!!.findFirstVisibleItemPosition() != 0) {
                    // One page is the distance from the first fully visible item to the last
                    // visible one. For example, first complete 10 and last visible 14 give 4, so
                    // the target is 6. First complete 2 gives 2 - 4 < 0, so the target is clamped
                    // to 0.
                    val scrollPositions =
                        ((binding.piecesList.layoutManager as LinearLayoutManager?)!!.findLastVisibleItemPosition()
                                - (binding.piecesList.layoutManager as LinearLayoutManager?)!!.findFirstCompletelyVisibleItemPosition())
                    Log.d("SCROLL", "positions to scroll : $scrollPositions")
                    if ((binding.piecesList.layoutManager as LinearLayoutManager?)!!.findFirstCompletelyVisibleItemPosition()
                        - scrollPositions >= 0
                    ) {
                        smoothScroller.targetPosition = (binding.piecesList.layoutManager as LinearLayoutManager?)!!.findFirstCompletelyVisibleItemPosition() - scrollPositions
                    } else {
                        smoothScroller.targetPosition = 0
                    }
                    (binding.piecesList.layoutManager as LinearLayoutManager?)!!.startSmoothScroll(smoothScroller)
                }
            })
        })

        binding.btnScrollDown.setOnClickListener(View.OnClickListener {
            binding.piecesList.post(Runnable {
                // When the last item is not fully visible, the last visible position becomes the
                // target. SNAP_TO_START scrolls it to the top, so position 14 at the bottom moves
                // up to become the first row.
                if ((binding.piecesList.layoutManager as LinearLayoutManager?)!!.findLastCompletelyVisibleItemPosition() != binding.piecesList.adapter!!.itemCount - 1) {
                    smoothScroller.targetPosition =
                        (binding.piecesList.layoutManager as LinearLayoutManager?)!!.findLastVisibleItemPosition()
                    if (smoothScroller.targetPosition != RecyclerView.NO_POSITION) // don't scroll if no items
                    {
                        (binding.piecesList.layoutManager as LinearLayoutManager?)!!.startSmoothScroll(
                            smoothScroller)
                    }
                }
            })
        })


        // swipe listener
        puzzleGroupTouchListener = object : View.OnTouchListener {
            // Touch state for one drag: finger offsets from the group's margins, the margins at
            // ACTION_DOWN and the press time. clickTimeOut is the 200 ms limit under which a
            // release still counts as a tap.
            private var lastTouchX = 0f
            private var lastTouchY = 0f
            private var startLeftMargin = 0
            private var startTopMargin = 0
            private var downTime: Long = 0
            private val clickTimeOut = 200

            // Returning false while settings are open leaves the event unhandled. Every other
            // event is consumed with true, including events on locked groups, so they never reach
            // views underneath.
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                // ignore touch events if Settings fragment has been opened by user
                when (settingsButton.isChecked) {
                    true -> return false
                    false -> {}
                }
                val raw_x = event.rawX
                val raw_y = event.rawY
                val touchSlop =
                    ViewConfiguration.get(view.context).scaledTouchSlop

                var rotationOn = false

                // The snap distance in pixels used by stopMove for both joining neighbours and
                // locking pieces in place.
                val stoppingMargin = AdManager.dpToPx(SettingsFragment.snapThresholdDp)

                val group: PuzzleGroup = view as PuzzleGroup
                // Groups locked by stopMove have canMove false and ignore drags. Their pieces were
                // also moved onto the board, so such groups no longer hold pieces to move.
                if (!group.canMove) return true
                hideHelperImage()
                val lParams = view.getLayoutParams() as RelativeLayout.LayoutParams

                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN -> {
                        // lastTouch keeps the finger's offset from the group's margins, so the
                        // group does not jump under the finger. For example, margin 100 and rawX
                        // 130 give 30; moving to rawX 180 then sets the margin to 150.
                        downTime = Calendar.getInstance().timeInMillis
                        startLeftMargin = lParams.leftMargin
                        startTopMargin = lParams.topMargin
                        lastTouchX = raw_x - startLeftMargin
                        lastTouchY = raw_y - startTopMargin
                        group.bringToFront()
                    }
                    MotionEvent.ACTION_UP -> {
                        // A release counts as a tap only if the group moved less than the touch
                        // slop on both axes within 200 ms. Only a tap can rotate the group, and
                        // only when the jigsaw rotation option is on.
                        val timeElapsed: Long =
                            Calendar.getInstance().timeInMillis - downTime

                        if (Math.abs(lParams.leftMargin
                                    - startLeftMargin) < touchSlop && Math.abs(lParams.topMargin
                                    - startTopMargin) < touchSlop && timeElapsed < clickTimeOut
                        ) {
                            rotationOn = Preferences.getValue(this@GamePlayActivity,
                                Preferences.fileName(), Preferences.jigsawOptionKey(),
                                SettingsFragment.defaultJigsawOn) as Boolean
                        }

                        if (rotationOn) {
                            group.rotate()
                            AdManager.playSound(soundPool, soundStarsId, this@GamePlayActivity)
                        }

                        // Posted so the margins set during ACTION_MOVE are laid out before
                        // updateVirtualBounds and stopMove read the group's left and top.
                        view.post(Runnable {
                            val thisGroup: PuzzleGroup = view as PuzzleGroup
                            thisGroup.updateVirtualBounds()
                            thisGroup.correctPosition(puzzleItem.orientation!!)
                            Log.d(TAG, "Left margin ${lParams.leftMargin} top margin->${lParams.topMargin}")
                            stopMove(thisGroup, stoppingMargin, lParams)
                        })
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val x = raw_x - lastTouchX
                        val y = raw_y - lastTouchY

                        // Large negative right and bottom margins keep RelativeLayout from
                        // shrinking the group when it is dragged toward the board's right or
                        // bottom edge.
                        lParams.leftMargin = x.toInt()
                        lParams.topMargin = y.toInt()
                        lParams.bottomMargin = -1000
                        lParams.rightMargin = -1000
                        view.setLayoutParams(lParams)
                    }
                }
                return true
            }
        }
    }

    /**
     * Only unrotated groups try to join neighbours. The break in each side check leaves the loop
     * over pieces, so one call joins at most one neighbouring group. The second pass locks the
     * group to the board when every piece is within stoppingMargin of its final position.
     */
    fun stopMove(
        thisGroup: PuzzleGroup,
        stoppingMargin: Int,
        lParams: RelativeLayout.LayoutParams
    ) {
        if (thisGroup.groupRotation == 0) {
            for (i in 0 until thisGroup.grouppedPieces!!.size) {
                // Neighbours are found from idNo in a numSplit-wide grid: left is idNo - 1, top is
                // idNo - numSplit, right is idNo + 1, bottom is idNo + numSplit. For example, in a
                // 4x4 grid piece 6 (row 1, col 2) checks 5, 2, 7 and 10.
                val currentPiece = thisGroup.grouppedPieces!![i]

                // check left
                if (currentPiece.col != 0 && !currentPiece.isConnectedLeft) {
                    // Column 0 is skipped by the test above, because idNo - 1 would be the last
                    // piece of the previous row, not a real left neighbour.
                    var index = currentPiece.idNo
                    index--
                    if (index >= 0 && index < puzzlePieces!!.size) {
                        val friendPiece = puzzlePieces!![index]
                        if (!friendPiece.isPlaced) {
                            // Positions are compared in board coordinates (piece offset inside its
                            // group plus the group's offset). The offsets strip the bump strips,
                            // so the current piece's left body edge is compared with the
                            // neighbour's right body edge, and the two body tops are compared.
                            var xDiff =
                                currentPiece.left + thisGroup.left + currentPiece.offsetXLeft -
                                        (friendPiece.left + (friendPiece.parent as ViewGroup).left + friendPiece.pieceWidth - friendPiece.offsetXRight)
                            var yDiff = currentPiece.top + thisGroup.top + currentPiece.offsetYTop - (friendPiece.top
                                    + (friendPiece.parent as ViewGroup).top + friendPiece.offsetYTop)
                            xDiff = Math.abs(xDiff)
                            yDiff = Math.abs(yDiff)
                            Log.d("STOP_MOVE_CONNECT_LEFT",
                                "xdiff: $xDiff yDiff: $yDiff")
                            // Both gaps must be within stoppingMargin and the neighbour's group
                            // must also be unrotated. For left and top joins the neighbour's group
                            // absorbs the dragged group; for right and bottom joins it is the
                            // other way round.
                            if (xDiff <= stoppingMargin && yDiff <= stoppingMargin && (
                                        friendPiece.parent as PuzzleGroup).groupRotation == 0
                            ) {
                                Log.d("STOP_MOVE_CREATED", "------------------>")
                                currentPiece.isConnectedLeft = true
                                friendPiece.isConnectedRight = true
                                (friendPiece.parent as PuzzleGroup).mergeGroup(thisGroup)
                                AdManager.playSound(soundPool, soundPlaceId, this)

                                break
                            }
                        }
                    }
                }

                // check top
                if (currentPiece.row != 0 && !currentPiece.isConnectedTop) {
                    // The grid size is read from preferences here and again below; it must match
                    // the value used when splitPuzzleIntoPieces built the pieces, or the index
                    // arithmetic points at the wrong pieces.
                    var index = currentPiece.idNo
                    val numSplit = Preferences.getValue(this@GamePlayActivity,
                        Preferences.fileName(), Preferences.gridSizeKey(),
                        SettingsFragment.defaultGridSize) as Int
                    index -= numSplit
                    if (index >= 0 && index < puzzlePieces!!.size) {
                        val friendPiece = puzzlePieces!![index]
                        if (!friendPiece.isPlaced) {
                            // For a top join, the left body edges must line up, and the current
                            // body top is compared with the neighbour's bottom body edge, which is
                            // the neighbour's height minus its bottom bump strip.
                            var xDiff =
                                currentPiece.left + thisGroup.left + currentPiece.offsetXLeft -
                                        (friendPiece.left + (friendPiece.parent as ViewGroup).left + friendPiece.offsetXLeft)
                            var yDiff = currentPiece.top + thisGroup.top + currentPiece.offsetYTop - (friendPiece.top +
                                    (friendPiece.parent as ViewGroup).top + friendPiece.pieceHeight - friendPiece.offsetYBottom)
                            xDiff = Math.abs(xDiff)
                            yDiff = Math.abs(yDiff)
                            Log.d("STOP_MOVE_CONNECT_TOP",
                                "xdiff: $xDiff yDiff: $yDiff")
                            if (xDiff <= stoppingMargin && yDiff <= stoppingMargin && (
                                        friendPiece.parent as PuzzleGroup).groupRotation == 0
                            ) {
                                Log.d("STOP_MOVE_CREATED", "------------------>")
                                currentPiece.isConnectedTop = true
                                friendPiece.isConnectedBottom = true
                                (friendPiece.parent as PuzzleGroup).mergeGroup(thisGroup)
                                AdManager.playSound(soundPool, soundPlaceId, this)

                                break
                            }
                        }
                    }
                }

                // check right
                val numSplit = Preferences.getValue(this@GamePlayActivity,
                    Preferences.fileName(), Preferences.gridSizeKey(),
                    SettingsFragment.defaultGridSize) as Int
                // The last column has no right neighbour, so it is skipped even though idNo + 1
                // may still be a valid index.
                if (currentPiece.col != numSplit - 1 && !currentPiece.isConnectedRight) {
                    var index = currentPiece.idNo
                    index++
                    if (index >= 0 && index < puzzlePieces!!.size) {
                        val friendPiece = puzzlePieces!![index]
                        if (!friendPiece.isPlaced) {
                            // For a right join, the current piece's right body edge (width minus
                            // right bump strip) is compared with the neighbour's left body edge,
                            // and the two tops must match.
                            var xDiff =
                                currentPiece.left + thisGroup.left + currentPiece.pieceWidth - currentPiece.offsetXRight -
                                        (friendPiece.left + (friendPiece.parent as ViewGroup).left + friendPiece.offsetXLeft)
                            var yDiff = currentPiece.top + thisGroup.top + currentPiece.offsetYTop - (friendPiece.top +
                                    (friendPiece.parent as ViewGroup).top + friendPiece.offsetYTop)
                            xDiff = Math.abs(xDiff)
                            yDiff = Math.abs(yDiff)
                            Log.d("STOP_MOVE_CONNECT_RIGHT",
                                "xdiff: $xDiff yDiff: $yDiff")
                            if (xDiff <= stoppingMargin && yDiff <= stoppingMargin && (
                                        friendPiece.parent as PuzzleGroup).groupRotation == 0
                            ) {
                                Log.d("STOP_MOVE_CREATED", "------------------>")
                                currentPiece.isConnectedRight = true
                                friendPiece.isConnectedLeft = true
                                thisGroup.mergeGroup((friendPiece.parent as PuzzleGroup))
                                AdManager.playSound(soundPool, soundPlaceId, this)

                                break
                            }
                        }
                    }
                }

                // check bottom
                // Bottom neighbour is idNo + numSplit, skipped in the last row.
                if (currentPiece.row != numSplit - 1 && !currentPiece.isConnectedBottom) {
                    // Mirrors the top check: the left edges must match, and the current bottom
                    // body edge is compared with the neighbour's body top.
                    var index = currentPiece.idNo
                    index += numSplit
                    if (index >= 0 && index < puzzlePieces!!.size) {
                        val friendPiece = puzzlePieces!![index]
                        if (!friendPiece.isPlaced) {
                            var xDiff =
                                currentPiece.left + thisGroup.left + currentPiece.offsetXLeft -
                                        (friendPiece.left + (friendPiece.parent as ViewGroup).left + friendPiece.offsetXLeft)
                            var yDiff = currentPiece.top + thisGroup.top + currentPiece.pieceHeight - currentPiece.offsetYBottom -
                                    (friendPiece.top + (friendPiece.parent as ViewGroup).top + friendPiece.offsetYTop)
                            xDiff = Math.abs(xDiff)
                            yDiff = Math.abs(yDiff)
                            Log.d("STOP_MOVE_CONNECT_BOTT",
                                "xdiff: $xDiff yDiff: $yDiff")
                            if (xDiff <= stoppingMargin && yDiff <= stoppingMargin && (
                                        friendPiece.parent as PuzzleGroup).groupRotation == 0
                            ) {
                                Log.d("STOP_MOVE_CREATED", "------------------>")
                                currentPiece.isConnectedBottom = true
                                friendPiece.isConnectedTop = true
                                thisGroup.mergeGroup((friendPiece.parent as PuzzleGroup))
                                AdManager.playSound(soundPool, soundPlaceId, this)

                                break
                            }
                        }
                    }
                }
            }
        }

        // check whether every piece of the group sits at its final position
        var shouldMerge = true
        // Final positions come from xCoord and yCoord set in splitPuzzleIntoPieces. For example,
        // xCoord 300 with a group margin of 280 and a piece offset of 12 gives a gap of 8, which
        // passes if stoppingMargin is at least 8.
        for (i in 0 until thisGroup.grouppedPieces!!.size) {
            val currentPiece = thisGroup.grouppedPieces!![i]
            val xDiff: Int =
                Math.abs(currentPiece.xCoord - (lParams.leftMargin + currentPiece.left))
            val yDiff: Int =
                Math.abs(currentPiece.yCoord - (lParams.topMargin + currentPiece.top))
            if (!(xDiff <= stoppingMargin && yDiff <= stoppingMargin && thisGroup.groupRotation == 0)) {
                shouldMerge = false
                break
            }
        }
        // canLinkWithPieces must also agree before the group is locked.
        if (shouldMerge && thisGroup.canLinkWithPieces(puzzlePieces!!)) {
            thisGroup.canMove = false
            // The pieces are copied into a separate list before removeAllViews, so they can be
            // re-added to the board one by one.
            val arrayPieces: ArrayList<PuzzlePiece> =
                ArrayList<PuzzlePiece>()
            val iterator = thisGroup.grouppedPieces!!.iterator()
            while (iterator.hasNext()) {
                arrayPieces.add(iterator.next())
            }
            thisGroup.removeAllViews()
            for (k in arrayPieces.indices) {
                val piece = arrayPieces[k]
                // Each piece becomes a direct child of the board at its exact final margins, and
                // it is marked placed. That makes it count for isPuzzleSolved, and it no longer
                // joins through the neighbour checks above.
                binding.puzzleBoard.addView(piece)
                piece.setPlaced(true)
                val params: RelativeLayout.LayoutParams =
                    piece.layoutParams as RelativeLayout.LayoutParams
                params.leftMargin = piece.xCoord
                params.topMargin = piece.yCoord
                piece.layoutParams = params
                // Moves the placed piece to index 0 among the board's children, so groups that are
                // still loose draw on top of it.
                moveViewToFront(piece)
            }
            AdManager.playSound(soundPool, soundPlaceId, this)
            showResultIfSolved()
        }
    }

    /**
     * Re-adding the view at index 0 makes it the first child drawn, so siblings added later draw
     * over it. A view with no parent is left alone.
     */
    private fun moveViewToFront(view: View) {
        val parent = view.parent as ViewGroup?
        if (parent != null) {
            parent.removeView(view)
            parent.addView(view, 0)
        }
    }

    /**
     * Called at the start of every jigsaw drag. Only the helper state is hidden; the preview state
     * stays visible, so the player can keep it up while moving pieces.
     */
    fun hideHelperImage() {
        if (btnShowImage.tag as Int == imageHelperTag) {
            btnShowImage.tag = imageHiddenTag
            helperImage.visibility = View.INVISIBLE
            btnShowImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.show_image))
        }
    }

    /**
     * Compute the image display bounds within the ImageView using ImageView.getImageMatrix().
     * Returns an int array of [left, top, width, height].
     */
    private fun computeImageDisplayBounds(imageView: ImageView): IntArray {
        // Returns [left, top, width, height]. For example, a 1000x800 view showing a 500x500
        // drawable at scale 1.6 gives 800x800, centred at left 100 and top 0.
        val result = IntArray(4)
        val m = imageView.imageMatrix
        val values = FloatArray(9)
        m.getValues(values)
        // scale
        val scaleX = values[Matrix.MSCALE_X]
        val scaleY = values[Matrix.MSCALE_Y]
        // intrinsic drawable size
        val drawable = imageView.drawable
        val dw = drawable.intrinsicWidth
        val dh = drawable.intrinsicHeight

        var width = 0
        var height = 0
        // A non-positive scale falls back to the drawable's own size and is reported to
        // Crashlytics without stopping the game.
        if (scaleX > 0 && scaleY > 0) {
            width = Math.round(dw * scaleX)
            height = Math.round(dh * scaleY)
        } else {
            width = Math.round(dw.toFloat())
            height = Math.round(dh.toFloat())
            FirebaseCrashlytics.getInstance().recordException(Exception("scaleX or scaleY <= 0"))

        }
        val viewWidth = imageView.width
        val viewHeight = imageView.height
        val left: Int
        val top: Int
        // With a zero-sized view the offsets stay 0, while the width and height still come from
        // the drawable.
        if (viewWidth == 0 || viewHeight == 0) {
            // view not yet laid out
            left = 0
            top = 0
        } else {
            // ImageView default ScaleType for ImageView is FIT_CENTER so image is centered
            val topOffset = (viewHeight - height) / 2
            val leftOffset = (viewWidth - width) / 2
            left = leftOffset
            top = topOffset
        }
        result[0] = left
        result[1] = top
        result[2] = width
        result[3] = height
        return result
    }


    /**
     * The stored string must match a GameMode name, or valueOf throws IllegalArgumentException.
     * The default is SettingsFragment.defaultStyle written as a string.
     */
    private fun getPuzzleType(): GameMode {
        val v = Preferences.getValue(this, Preferences.fileName(), Preferences.styleKey(),
            SettingsFragment.defaultStyle.toString()) as String
        return GameMode.valueOf(v)
    }


    /**
     * Must run after helperImage is laid out, which is why initJigsawPieces posts it. Pieces are
     * created row by row, so the list index equals idNo.
     */
    private fun splitPuzzleIntoPieces(): ArrayList<PuzzlePiece> {
        val numSplit = Preferences.getValue(this@GamePlayActivity, Preferences.fileName(),
            Preferences.gridSizeKey(),
            SettingsFragment.defaultGridSize) as Int
        val splits = ArrayList<PuzzlePiece>(numSplit * numSplit)

        val bd = helperImage.drawable as BitmapDrawable
        val imgBM = bd.bitmap

        val dimensions = computeImageDisplayBounds(helperImage)

        // If either value <= 0, that indicates view hasn't been laid out yet
        var width = 0
        // Falls back to the view size when the displayed bounds are not positive, and reports it
        // to Crashlytics. The start offsets then stay 0.
        var height = 0
        var startX = 0
        var startY = 0
        if (dimensions[2] > 0 && dimensions[3] > 0) {
            width = dimensions[2]
            height = dimensions[3]
            startX = dimensions[0]
            startY = dimensions[1]
        } else {
            // fall back to the view size and report the error
            width = helperImage.width
            height = helperImage.height
            FirebaseCrashlytics.getInstance().recordException(Exception("dimensions[2] <= 0 || dimensions[3] <= 0"))
        }


        // remove the empty margins around the displayed image
        val targetWidth: Int = width - Math.abs(startX) * 2
        // The base bitmap is cropped at (|startX|, |startY|) with this size. With zero offsets and
        // an 800x600 display, the target is 800x600, and numSplit 4 gives 200x150 pieces.
        val targetHeight: Int = height - Math.abs(startY) * 2

        // scale original image
        val imgBMScaled: Bitmap =
            Bitmap.createScaledBitmap(imgBM, width, height, true)
        // Scaling to the displayed size first makes the piece bitmaps match the helper image pixel
        // for pixel on screen.
        var imgBack: Bitmap =
            Bitmap.createBitmap(imgBMScaled, Math.abs(startX), Math.abs(startY), targetWidth, targetHeight)
        val pieceWidth = targetWidth / numSplit
        val pieceHeight = targetHeight / numSplit

        var piecesNumber = 0
        var yCoord = 0
        var idNo = 0

        // START SPLITTING IMAGE
        for (row in 0 until numSplit) {
            // xCoord and yCoord are the piece body's top-left within the cropped image; each step
            // adds one base piece size.
            var xCoord = 0
            for (column in 0 until numSplit) {
                var imgFront: Bitmap? = null
                val piece = PuzzlePiece(this@GamePlayActivity)
                piece.setRow(row)
                piece.setCol(column)

                //set Bumps arrangement

                piece.setupBumps(numSplit, numSplit, splits)
                // Use temp variables for calculation
                var offsetXLeft = 0
                var offsetXRight = 0
                var offsetYTop = 0
                var offsetYBottom = 0
                // A male bump widens its side by a quarter of the base size. For example, a
                // 200x150 base with male right and top gives offsetXRight 50 and offsetYTop 37, so
                // the piece is 250x187.
                if (piece.rightBump == PuzzlePiece.BumpType.MALE_BUMP) {
                    offsetXRight = pieceWidth / 4
                    piece.setOffsetXRight(offsetXRight)
                }
                if (piece.leftBump == PuzzlePiece.BumpType.MALE_BUMP) {
                    offsetXLeft = pieceWidth / 4
                    piece.setOffsetXLeft(offsetXLeft)
                }
                if (piece.topBump == PuzzlePiece.BumpType.MALE_BUMP) {
                    offsetYTop = pieceHeight / 4
                    piece.setOffsetYTop(offsetYTop)
                }
                if (piece.bottomBump == PuzzlePiece.BumpType.MALE_BUMP) {
                    offsetYBottom = pieceHeight / 4
                    piece.setOffsetYBottom(offsetYBottom)
                }
                val stripX = pieceWidth / 4
                val stripY = pieceHeight / 4
                // The final board position lines up the piece body with the helper image. The left
                // and top bump strips are subtracted, and the helper's own position is added.
                piece.setXCoord(xCoord - offsetXLeft + helperImage.left)
                piece.setYCoord(yCoord - offsetYTop + helperImage.top)
                piece.setPieceWidth(pieceWidth + offsetXLeft + offsetXRight)
                piece.setPieceHeight(pieceHeight + offsetYTop + offsetYBottom)
                piece.setWidthWithoutOffset(pieceWidth)
                piece.setHeightWithoutOffset(pieceHeight)
                // The crop starts one bump strip before the body, except in the first column or
                // row where there is no image to the left or above. A male bump there would shift
                // the shape inside the bitmap.
                imgFront = Bitmap.createBitmap(imgBack,
                    if (xCoord == 0) xCoord else xCoord - offsetXLeft,
                    if (yCoord == 0) yCoord else yCoord - offsetYTop,
                    piece.pieceWidth, piece.pieceHeight)
                piece.setImageBitmap(imgFront)
                val topmode = piece.topBump!!
                val rightmode = piece.rightBump
                val bottommode = piece.bottomBump
                val leftmode = piece.leftBump

                Log.d("BITMAP", "#########################splitImage: piece no##############: $piecesNumber ##### bumps ${topmode} ${rightmode} ${bottommode} ${leftmode}")
                Log.d("BITMAP", "xCoord :" + piece.xCoord.toString() + "  yCoord :" + piece.yCoord.toString() +
                                    " pieceWidth " + pieceWidth.toString() + " piece Height " + pieceHeight +
                                    " offsetXLEft " + offsetXLeft + " offsetRight " + offsetXRight.toString() +
                                    " offsetYTop " + offsetYTop + " offsetYBottom " + offsetYBottom)


                //save the borders for each piece
                val resultBitmap: Bitmap = Bitmap.createBitmap(piece.pieceWidth, piece.pieceHeight,
                    Bitmap.Config.ARGB_8888)
                // Two bitmaps of the full piece size: resultBitmap receives the cut image with its
                // borders, and borderResultBitmap receives only the border strokes for
                // setBorderPuzzleBitmap.
                val borderResultBitmap: Bitmap = Bitmap.createBitmap(piece.pieceWidth, piece.pieceHeight,
                    Bitmap.Config.ARGB_8888)
                val imgFrontWidth = imgFront!!.width
                val imgFrontHeight = imgFront!!.height
                // divW and divH are the body size without bump strips; every bump's curve points
                // are placed as fractions of them.
                val divW = imgFrontWidth - offsetXRight - offsetXLeft
                val divH = imgFrontHeight - offsetYBottom - offsetYTop
                //create canvas
                val canvas: Canvas = Canvas(resultBitmap)
                // The outline starts at the body's top-left corner and runs clockwise: top, right,
                // bottom and left side, in the order of getPieceBumps.
                val borderCanvas = Canvas(borderResultBitmap)
                //create path for the desired shape
                val path = Path()

                //start
                path.moveTo(offsetXLeft.toFloat(), offsetYTop.toFloat()) //move to top left point

                // sides in order: top, right, bottom, left
                for (i in 0..3) {

                    // A flat side is a straight line along the body edge. A male bump bulges out
                    // into its offset strip, reaching the bitmap edge, between 3/8 and 5/8 of the
                    // side. A female bump dents inward by stripX or stripY over the same span.
                    when (piece.getPieceBumps()!![i]) {
                        PuzzlePiece.BumpType.NO_BUMP -> {
                            if (i == 0) {
                                path.lineTo((imgFrontWidth - offsetXRight).toFloat(), offsetYTop.toFloat())
                            }
                            if (i == 1) {
                                path.lineTo((imgFrontWidth - offsetXRight).toFloat(),
                                    (imgFrontHeight - offsetYBottom).toFloat())
                            }
                            if (i == 2) {
                                path.lineTo(offsetXLeft.toFloat(), imgFrontHeight.toFloat())
                            }
                            if (i == 3) {
                                // The left side closes the path back to the start point, which
                                // completes the outline.
                                path.close()
                            }
                        }

                        PuzzlePiece.BumpType.MALE_BUMP -> {

                            if (i == 0) {
                                path.lineTo((divW * 3 / 8 + offsetXLeft).toFloat(),
                                    offsetYTop.toFloat())
                                //first curve
                                path.cubicTo((divW * 9 / 16 + offsetXLeft).toFloat(),
                                    offsetYTop.toFloat(),
                                    offsetXLeft.toFloat(),
                                    0.0f,
                                    (divW / 2 + offsetXLeft).toFloat(),
                                    0.0f)

                                //second curve
                                path.cubicTo((divW + offsetXLeft).toFloat(),
                                    0.0f,
                                    (divW * 7 / 16 + offsetXLeft).toFloat(),
                                    offsetYTop.toFloat(),
                                    (divW * 5 / 8 + offsetXLeft).toFloat(),
                                    offsetYTop.toFloat())
                                //lineTo
                                path.lineTo((imgFrontWidth - offsetXRight).toFloat(),
                                    offsetYTop.toFloat())
                            }
                            if (i == 1) {
                                path.lineTo((imgFrontWidth - offsetXRight).toFloat(),
                                    (divH * 3 / 8 + offsetYTop).toFloat())
                                // first curve
                                path.cubicTo((imgFrontWidth - offsetXRight).toFloat(),
                                    (divH * 9 / 16 + offsetYTop).toFloat(),
                                    imgFrontWidth.toFloat(),
                                    offsetYTop.toFloat(),
                                    imgFrontWidth.toFloat(),
                                    (offsetYTop + divH / 2).toFloat())
                                // second curve
                                path.cubicTo(imgFrontWidth.toFloat(),
                                    (imgFrontHeight - offsetYBottom).toFloat(),
                                    (imgFrontWidth - offsetXRight).toFloat(),
                                    (divH * 7 / 16 + offsetYTop).toFloat(),
                                    (imgFrontWidth - offsetXRight).toFloat(),
                                    (offsetYTop + divH * 5 / 8).toFloat())
                                //line to
                                path.lineTo((imgFrontWidth - offsetXRight).toFloat(),
                                    (imgFrontHeight - offsetYBottom).toFloat())
                            }
                            if (i == 2) {
                                path.lineTo((divW * 5 / 8 + offsetXLeft).toFloat(),
                                    (imgFrontHeight - offsetYBottom).toFloat())

                                // first curve
                                path.cubicTo((divW * 7 / 16 + offsetXLeft).toFloat(),
                                    (imgFrontHeight - offsetYBottom).toFloat(),
                                    (imgFrontWidth - offsetXRight).toFloat(),
                                    imgFrontHeight.toFloat(),
                                    (divW / 2 + offsetXLeft).toFloat(),
                                    imgFrontHeight.toFloat())
                                // second curve
                                path.cubicTo(offsetXLeft.toFloat(),
                                    imgFrontHeight.toFloat(),
                                    (divW * 9 / 16 + offsetXLeft).toFloat(),
                                    (imgFrontHeight - offsetYBottom).toFloat(),
                                    (divW * 3 / 8 + offsetXLeft).toFloat(),
                                    (imgFrontHeight - offsetYBottom).toFloat())
                                // line to
                                path.lineTo(offsetXLeft.toFloat(),
                                    (imgFrontHeight - offsetYBottom).toFloat())
                            }
                            if (i == 3) {
                                path.lineTo(offsetXLeft.toFloat(),
                                    (divH * 5 / 8 + offsetYTop).toFloat())
                                // first curve
                                path.cubicTo(offsetXLeft.toFloat(),
                                    (divH * 7 / 16 + offsetYTop).toFloat(),
                                    0.0f,
                                    (imgFrontHeight - offsetYBottom).toFloat(),
                                    0.0f,
                                    (divH / 2 + offsetYTop).toFloat())
                                // second curve
                                path.cubicTo(0.0f,
                                    offsetYTop.toFloat(),
                                    offsetXLeft.toFloat(),
                                    (divH * 9 / 16 + offsetYTop).toFloat(),
                                    offsetXLeft.toFloat(),
                                    (divH * 3 / 8 + offsetYTop).toFloat())

                                // last part
                                path.close()
                            }
                        }

                        PuzzlePiece.BumpType.FEMALE_BUMP -> {

                            if (i == 0) {
                                // A female top starts at y 0, which is the body top here, since
                                // only male bumps add an offset. The curve then dips down to
                                // stripY at the middle.
                                path.lineTo((divW * 3 / 8 + offsetXLeft).toFloat(),
                                    0.0f)

                                // first curve
                                path.cubicTo(
                                    (divW * 9 / 16 + offsetXLeft).toFloat(),
                                    0.0f,
                                    offsetXLeft.toFloat(),
                                    stripY.toFloat(),
                                    (offsetXLeft + divW / 2).toFloat(),
                                    stripY.toFloat())

                                // second curve
                                path.cubicTo((offsetXLeft + divW).toFloat(),
                                    stripY.toFloat(),
                                    (divW * 7 / 16 + offsetXLeft).toFloat(),
                                    0.0f,
                                    (offsetXLeft + divW * 5 / 8).toFloat(),
                                    0.0f)

                                // line to
                                path.lineTo(
                                    (imgFrontWidth - offsetXRight).toFloat(),
                                    0.0f)
                            }
                            if (i == 1) {
                                path.lineTo(
                                    imgFrontWidth.toFloat(),
                                    (divH * 3 / 8 + offsetYTop).toFloat())

                                //first curve
                                path.cubicTo(imgFrontWidth.toFloat(),
                                    (divH * 9 / 16 + offsetYTop).toFloat(),
                                    (imgFrontWidth - stripX).toFloat(),
                                    offsetYTop.toFloat(),
                                    (imgFrontWidth - stripX).toFloat(),
                                    (offsetYTop + divH / 2).toFloat())
                                // second curve
                                path.cubicTo((imgFrontWidth - stripX).toFloat(),
                                    (imgFrontHeight - offsetYBottom).toFloat(),
                                    imgFrontWidth.toFloat(),
                                    (divH * 7 / 16 + offsetYTop).toFloat(),
                                    imgFrontWidth.toFloat(),
                                    (offsetYTop + divH * 5 / 8).toFloat())
                                // line to
                                path.lineTo(imgFrontWidth.toFloat(),
                                    (imgFrontHeight - offsetYBottom).toFloat())
                            }
                            if (i == 2) {
                                path.lineTo((divW * 5 / 8 + offsetXLeft).toFloat(),
                                    imgFrontHeight.toFloat())

                                // first curve
                                path.cubicTo((divW * 7 / 16 + offsetXLeft).toFloat(),
                                    imgFrontHeight.toFloat(),
                                    (imgFrontWidth - offsetXRight).toFloat(),
                                    (imgFrontHeight - stripY).toFloat(),
                                    (offsetXLeft + divW / 2).toFloat(),
                                    (imgFrontHeight - stripY).toFloat())
                                //second curve
                                path.cubicTo(
                                    offsetXLeft.toFloat(),
                                    (imgFrontHeight - stripY).toFloat(),
                                    (divW * 9 / 16 + offsetXLeft).toFloat(),
                                    imgFrontHeight.toFloat(),
                                    (divW * 3 / 8 + offsetXLeft).toFloat(),
                                    imgFrontHeight.toFloat())
                                // line to
                                path.lineTo(
                                    offsetXLeft.toFloat(),
                                    imgFrontHeight.toFloat())

                            }
                            if (i == 3) {
                                path.lineTo(0.0f,
                                    (divH * 5 / 8 + offsetYTop).toFloat())

                                //first curve
                                path.cubicTo(
                                    0.0f,
                                    (divH * 7 / 16 + offsetYTop).toFloat(),
                                    stripX.toFloat(),
                                    (imgFrontHeight - offsetYBottom).toFloat(),
                                    stripX.toFloat(),
                                    (offsetYTop + divH / 2).toFloat())
                                // second curve
                                path.cubicTo(
                                    stripX.toFloat(),
                                    offsetYTop.toFloat(),
                                    0.0f,
                                    (divH * 9 / 16 + offsetYTop).toFloat(),
                                    0.0f,
                                    (divH * 3 / 8 + offsetYTop).toFloat())

                                // line to and close
                                path.close()
                            }
                        }

                        else -> {

                        }
                    }
                }
                //final
                val paint = Paint()
                paint.color = Color.BLACK
                paint.style = Paint.Style.FILL

                canvas.drawPath(path, paint)
                // cut bitmap based on path we created
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                // The path is first filled opaque. SRC_IN then keeps the image pixels only where
                // that fill is, which cuts the rectangle crop to the piece shape.
                canvas.drawBitmap(imgFront, 0.0f, 0.0f, paint)
                // draw border around each piece
                val borderPaint = Paint().apply {
                    color = -2130706433
                    style = Paint.Style.STROKE
                    strokeWidth = 8.0f
                }

                // Both outline strokes go onto the piece image and onto the separate border
                // bitmap, so the two show the same edges.
                canvas.drawPath(path, borderPaint)
                borderCanvas.drawPath(path, borderPaint)

                //second more subtle border
                val borderPaint2 = Paint().apply {
                    color = Int.MIN_VALUE
                    style = Paint.Style.STROKE
                    strokeWidth = 3.0f
                }
                canvas.drawPath(path, borderPaint2)
                borderCanvas.drawPath(path, borderPaint2)

                // setIdNo holds the grid index that stopMove uses for neighbour arithmetic. The
                // same number becomes the view id.
                piece.setImageBitmap(resultBitmap)
                piece.setBorderPuzzleBitmap(borderResultBitmap)
                piece.setIdNo(idNo)
                piece.setId(idNo)

                // add piece object to the array
                splits.add(piece)


                piecesNumber++
                idNo++
                // to the new position
                xCoord += pieceWidth
            }

            // to the new position
            yCoord += pieceHeight
        }

        // The list holds numSplit * numSplit pieces in row-major order.
        return splits
    }

    /**
     * The groups are built in a runnable posted to helperImage, so the helper has its laid-out
     * size before the split. isLoading is cleared only at the end of that runnable.
     */
    private fun initJigsawPieces() {
        allPuzzleGroups = ArrayList<PuzzleGroup>()
        helperImage.post(Runnable {
            puzzlePieces = splitPuzzleIntoPieces()
            // initialiser initial index
            var index = 0

            for (piece in puzzlePieces!!) {
                // Each piece starts in its own group, made invisible and added to the board. The
                // shuffled side list and PieceDragListener then control when and where it appears.
                val newGroup: PuzzleGroup = PuzzleGroup(this@GamePlayActivity, index)
                val lp = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT)
                newGroup.layoutParams = lp
                newGroup.addView(piece)
                // Hidden on the board; showing it is left to the list adapter and the drag
                // listener.
                newGroup.visibility = View.INVISIBLE
                binding.puzzleBoard.addView(newGroup)
                allPuzzleGroups!!.add(newGroup)

                newGroup.setOnTouchListener(puzzleGroupTouchListener)
                index++
            }


            // rotate puzzle pieces
            // get list size
            val listSize = allPuzzleGroups!!.size
            for (i in 0 until listSize) {
                if (Preferences.getValue(this@GamePlayActivity,
                        Preferences.fileName(), Preferences.jigsawOptionKey(),
                        SettingsFragment.defaultJigsawOn) as Boolean) {
                    // rotate Group
                    val randomRotation: Int = (Random().nextInt(4) + 1)
                    // randomRotation is 1 to 4 quarter turns, and groupRotation stores it modulo
                    // 4. So 4 gives 360 degrees and groupRotation 0, an unrotated group that can
                    // join at once, while 3 gives 270 degrees and groupRotation 3.
                    allPuzzleGroups!![i].setRotation((90 * randomRotation).toFloat())
                    allPuzzleGroups!![i].groupRotation = randomRotation % 4
                }
            }

            smoothScroller = object : LinearSmoothScroller(this@GamePlayActivity) {
                override fun getVerticalSnapPreference(): Int = SNAP_TO_START
            }
            // The list shows the groups in random order, while allPuzzleGroups keeps creation
            // order for the drag listener.
            val arrayPieces = ArrayList(allPuzzleGroups!!)
            arrayPieces.shuffle()
            piecesListAdapter =
                PieceListAdapter(this@GamePlayActivity, arrayPieces, binding.shadowView)

            binding.piecesList.adapter = piecesListAdapter
            binding.piecesList.setLayoutManager(LinearLayoutManager(this@GamePlayActivity))
            binding.piecesList.setOnDragListener(BoardDragListener())
            binding.puzzleBoard.setOnDragListener(
                PieceDragListener(this@GamePlayActivity,
                    allPuzzleGroups!!,
                    piecesListAdapter,
                    puzzleItem)
            )
            isLoading = false
        })
    }



    private fun isPuzzleSolved(): Boolean {


        // In jigsaw mode, solved means every piece has been locked onto the board. A null list,
        // before the build, counts as unsolved, while an empty list would count as solved.
        if (getPuzzleType() == GameMode.JIGSAW) {
            return puzzlePieces?.all { value -> value.isPlaced } ?: return false
        }

        // In slide mode the puzzle counts as unsolved until the view has tiles.
        if (slidePuzzleView.mTiles != null) {
            return slidePuzzleView.isSolved()
        }
        return false
    }

    private fun showResultIfSolved() {
        if (isPuzzleSolved()) {
            showResultDialog()
        }
    }

    /**
     * Stops the clock while the preview is open unless settings already stopped it. The close
     * button restarts it the same way, and touches outside do not close the dialog.
     */
    private fun showPreviewDialog() {

        if (!settingsButton.isChecked) saveElapsedTime()

        dialog = Dialog(this@GamePlayActivity, R.style.PreviewDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        window!!.setGravity(Gravity.CENTER_HORIZONTAL)
        dialog.setContentView(R.layout.preview_dialog)
        dialog.setCanceledOnTouchOutside(false)

        val imageView = dialog.findViewById<ImageView>(R.id.previewImage)
        // Landscape puzzles get a 4:3 frame and all others 3:4, matching the frame to the image's
        // orientation.
        if (puzzleItem.orientation == Puzzle.Orientation.LANDSCAPE) {
            val lp = imageView.layoutParams as ConstraintLayout.LayoutParams
            lp.dimensionRatio = "4:3"
        } else {
            val lp = imageView.layoutParams as ConstraintLayout.LayoutParams
            lp.dimensionRatio = "3:4"
        }

        dialog.findViewById<View>(R.id.previewClose).setOnClickListener {
            dialog.dismiss()
            if (!settingsButton.isChecked) startTimer()
        }
        // Shows the slide view's current image, whatever it holds at this moment.
        val bitmap: Bitmap? = slidePuzzleView.currentImage
        imageView.setImageBitmap(bitmap)

        dialog.show()
    }


    /**
     * A new fragment is created on every open and added to the back stack with slide animations.
     * Bringing the container to front keeps it above the board and the pieces list.
     */
    private fun showSettingsFragment() {
        gameFragment = SettingsFragment()
        val settingsContainer = findViewById<View>(R.id.settingsContainer)
        settingsContainer.bringToFront()
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
            .add(R.id.settingsContainer, gameFragment!!)
            .addToBackStack(null)
            .commitAllowingStateLoss()
        settingsOpen = true
    }

    /**
     * Removes the fragment found in the container. When one was found, onHelpRequested applies any
     * pending restart. settingsOpen is cleared either way.
     */
    private fun closeSettingsFragment() {

        val fm: FragmentManager = supportFragmentManager
        val fragment = fm.findFragmentById(R.id.settingsContainer) as SettingsFragment?

        if (fragment != null) {
            fm.beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                .remove(fragment)
                .commit()
            // Runs only when a fragment was actually removed, so closing an empty container does
            // not restart the game.
            onHelpRequested()
        }
        settingsOpen = false
    }

    /**
     * Shared by onCreate, the restart button and settings changes. Clearing the board removes the
     * previous jigsaw groups and placed pieces before either mode is rebuilt.
     */
    private fun startGame() {

        isLoading = true
        resetTimerAndButtons()
        binding.puzzleBoard.removeAllViews()
        if (getPuzzleType() == GameMode.SLIDE) {
            helperContainer!!.visibility = View.GONE
            binding.slideContainer.setVisibility(View.VISIBLE)

            val numSplit = Preferences.getValue(this@GamePlayActivity,
                Preferences.fileName(), Preferences.gridSizeKey(),
                SettingsFragment.defaultGridSize) as Int


            // Restored tiles are used at most once. They are cleared right after, so the next
            // restart does not reuse them.
            slidePuzzleView
                .setupPuzzle(savedTiles, savedBlankLocation, timerView, puzzleItem, numSplit)

            savedTiles = null
            savedBlankLocation = 1
            isLoading = false
        } else if (getPuzzleType() == GameMode.JIGSAW) {
            helperContainer!!.visibility = View.VISIBLE
            binding.slideContainer.setVisibility(View.GONE)


            // Builds asynchronously, so isLoading stays true until the posted build runs.
            initJigsawPieces()

        }

    }

    /**
     * Zeroes elapsedTime and restarts the clock from now. It also returns the image button to
     * hidden and shows or hides the timer by the effects preference, which defaults to visible.
     */
    private fun resetTimerAndButtons() {


        elapsedTime = 0
        timerView.base = SystemClock.elapsedRealtime() - elapsedTime
        timerView.start()

        btnShowImage.tag = imageHiddenTag
        btnShowImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.show_image))
        helperImage.visibility = View.INVISIBLE

        if (Preferences.getValue(this, Preferences.fileName(),
                Preferences.effectsKey(), true) as Boolean
        ) {
            timerView.visibility = View.VISIBLE
        } else {
            timerView.visibility = View.INVISIBLE
        }
    }

    /**
     * Stopping first and then reading the base gives the final count. For example, base 10000 and
     * a clock of 55000 give 45000 ms, which startTimer can later resume from.
     */
    private fun saveElapsedTime() {
        timerView.stop()
        elapsedTime = SystemClock.elapsedRealtime() - timerView.base
    }

    /**
     * Passes the puzzle and the stored star count under "LevelCompleted", then finishes so back
     * does not return to a solved board.
     */
    private fun openGameOver() {
        val intent = Intent(applicationContext, GameOver::class.java)
            .putExtra(Puzzle.KEY, puzzleItem).putExtra("LevelCompleted",
                Preferences.getValue(this@GamePlayActivity,
                    Preferences.fileName(),
                    Preferences.starsKey(),
                    SettingsFragment.defaultStars) as Int)
        startActivity(intent)
        finish()
    }


}

/*
 * Runs a four-option name quiz for the puzzle shown by the hosting GamePlayActivity and reports
 * whether the player picked the right name. onCreate reads the settings from Preferences, loads
 * the category's name array and takes the correct index from the puzzle item. It then chooses
 * three other indices from a shuffled list and a random slot from 1 to 4 for the correct name.
 * onViewCreated writes the four names into the option views and sends their clicks to handleClick,
 * which plays a sound, colours the tapped option and calls showFeedback. showFeedback locks the
 * options and, after a short delay or a blink of the right option, calls
 * SettingsListener.onAnswered and dismisses. onAttach requires the host to implement
 * SettingsListener, and onViewCreated depends on the indices that onCreate has already set.
 */
package com.cyravel.melopuzzlegames

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import androidx.fragment.app.DialogFragment
import java.util.Collections
import core.Preferences
import com.cyravel.melopuzzlegames.databinding.TriviaBinding

class TriviaDialogFragment : DialogFragment() {
    /**
     * Set in onAttach to the host activity; it gets one onAnswered call right before the dialog
     * dismisses itself.
     */
    private var listener: SettingsListener? = null
    /**
     * Filled in onCreate from a string-array resource; index1 to index4 all point into it.
     */
    lateinit var names: Array<String>
    private var index1: Int = 0 //index of the correct name
    /**
     * index2 to index4 hold the indices of the wrong names, chosen in onCreate by walking the
     * shuffled list forward.
     */
    private var index2: Int = 0
    private var index3: Int = 0
    private var index4: Int = 0
    private var answerPosition: Int = 0 //option (1 to 4) that shows the correct name
    /**
     * Holds at most one player at a time; stopSound releases the old one before handleClick
     * creates the next.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var difficulty: Int = 0
    private lateinit var binding: TriviaBinding
    /**
     * When false, handleClick only changes colours and plays no sound.
     */
    private var soundOn: Boolean = false


    companion object {
        private const val TAG = "TRIVIA"
        fun getTag(): String {
            return TAG
        }
    }

    /**
     * onAttach throws unless the host activity implements this.
     */
    interface SettingsListener {
        fun onAnswered(answeredCorrectly: Boolean)
    }


    /**
     * Reached only through the delayed runnable in showFeedback's correct-answer branch.
     */
    private fun reportCorrect() {
        listener?.onAnswered(true)
        dismiss()
    }

    private fun disableOptions() {
        //disable all the options so that user can't trigger any other listener
        binding.que1.isClickable = false
        binding.que2.isClickable = false
        binding.que3.isClickable = false
        binding.que4.isClickable = false
    }

    /**
     * Whichever answer was given, the result reaches the listener only after a delay, so the
     * coloured option and the sound can be noticed before the dialog closes.
     */
    private fun showFeedback(correct: Boolean) {
        disableOptions()
        //if answered incorrectly
        if (!correct) {
            //get the view on which to show feedback
            val feedbackTextView: View = when (answerPosition) {
                1 -> {
                    binding.que1
                }
                2 -> {
                    binding.que2
                }
                3 -> {
                    binding.que3
                }
                4 -> {
                    binding.que4
                }
                else -> {
                    binding.que1
                }
            }
            //blink the correct option
            val duration = 300 //determines the duration of the animation
            val mAnimation =
                AlphaAnimation(1.0f, 0.0f) //alpha value interpolates from fully opaque to completely transparent
            mAnimation.duration = duration.toLong()
            mAnimation.interpolator = LinearInterpolator()
            // Five repeats in REVERSE mode give six 300 ms passes that alternate fading out and
            // fading back in, about 1.8 s in all, and the last pass ends fully opaque.
            mAnimation.repeatCount = 5
            mAnimation.repeatMode = Animation.REVERSE
            feedbackTextView.startAnimation(mAnimation)
            mAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                // The wrong answer is reported 200 ms after the blink ends, about two seconds
                // after the tap.
                override fun onAnimationEnd(animation: Animation?) {
                    val handler = Handler() //Create handler
                    handler.postDelayed({
                        listener?.onAnswered(false)
                        dismiss()
                    }, 200) //Define runnable and delay amount (200 ms)
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
        } else {
            //report the correct answer and dismiss the dialog
            val handler = Handler() //Create handler
            handler.postDelayed({ reportCorrect() }, 200) //Define runnable and delay amount (200 ms)
        }
    }

    /**
     * Stop and release must run before the reference is cleared; a player that is nulled but not
     * released keeps its native resources.
     */
    private fun stopSound() {
        //check if old mediaPlayer exists and handle it appropriately
        if (mediaPlayer != null) {
            //check if there is already a song playing, then stop it before starting a new one.
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    /**
     * The host activity is the listener, so the dialog cannot be attached to any other context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SettingsListener) {
            listener = context
        } else {
            throw ClassCastException(context.toString() + "Context must be SettingsListener")
        }
    }

    /**
     * Everything set here is read by onViewCreated, which runs later in the fragment lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Preferences.getValue returns an untyped value, so the stored type must match these casts.
        difficulty = Preferences.getValue(
            requireContext(),
            Preferences.fileName(),
            Preferences.difficultyKey(),
            SettingsFragment.firstLevel
        ) as Int
        val puzzleItem = (activity as? GamePlayActivity)?.puzzleItem
        // The correct name is the one at the puzzle item's own index, with 1 used when there is no
        // puzzle item.
        index1 = puzzleItem?.index ?: 1
        soundOn = Preferences.getValue(
            requireContext(),
            Preferences.fileName(),
            Preferences.soundKey(),
            true
        ) as Boolean
        val collectionArrayName: String = (activity as GamePlayActivity).puzzleItem.category.namesArrayName
        // getIdentifier returns 0 for an unknown name, and getStringArray then throws
        // Resources.NotFoundException.
        val resId = resources.getIdentifier(collectionArrayName, "array", context?.packageName)
        names = resources.getStringArray(resId)
        val nameCount = names.size
        val numbers = ArrayList<Int>()
        //collect all name indices
        for (i in 0 until nameCount) {
            numbers.add(i)
        }
        // Shuffling every index makes the wrong names a random pick from the whole array.
        Collections.shuffle(numbers)
        //pick the option (1 to 4) that shows the correct name
        answerPosition = pickRandomIndex()
        //now assign the indices for the 3 other choices, skipping the ones already taken
        var next = 0
        index2 = numbers[next]
        if (index1 == index2) {
            next++
            index2 = numbers[next]
        }
        next++
        index3 = numbers[next]
        if ((index1 == index3) || (index2 == index3)) {
            next++
            index3 = numbers[next]
        }
        next++
        index4 = numbers[next]
        // Only index1 can match here, because index2 and index3 came from earlier positions, so
        // the next position is certain to differ.
        if ((index1 == index4) || (index2 == index4) || (index3 == index4)) {
            index4 = numbers[next + 1]
        }
    }

    /**
     * Rejection sampling: the random value is truncated to an integer from 0 to 99, and only 1 to
     * 4 is accepted, so each slot is equally likely. A loop takes about 25 draws on average.
     */
    fun pickRandomIndex(): Int {
        var rand: Int
        do {
            rand = (Math.random() * 100).toInt()
        } while (rand < 1 || rand > 4)
        return rand
    }

    /**
     * Covers a player that is still sounding when the dialog closes soon after an answer.
     */
    override fun onDestroy() {
        // The dialog dismisses itself after an answer; the player of that answer's sound goes with it.
        stopSound()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Taps outside the dialog do not close it, so the quiz normally ends through an answer.
        dialog?.setCanceledOnTouchOutside(false)
        // A transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        binding = TriviaBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.que1.setOnClickListener(optionClickListener)
        binding.que2.setOnClickListener(optionClickListener)
        binding.que3.setOnClickListener(optionClickListener)
        binding.que4.setOnClickListener(optionClickListener)
        // The correct name goes into slot answerPosition, and index2, index3 and index4 fill the
        // other slots in order. For example, 3 gives que1=index2, que2=index3, que3=index1,
        // que4=index4.
        when (answerPosition) {
            1 -> {
                binding.que1.text = names[index1]
                binding.que2.text = names[index2]
                binding.que3.text = names[index3]
                binding.que4.text = names[index4]
            }
            2 -> {
                binding.que1.text = names[index2]
                binding.que2.text = names[index1]
                binding.que3.text = names[index3]
                binding.que4.text = names[index4]


            }
            3 -> {
                binding.que1.text = names[index2]
                binding.que2.text = names[index3]
                binding.que3.text = names[index1]
                binding.que4.text = names[index4]

            }
            4 -> {
                binding.que1.text = names[index2]
                binding.que2.text = names[index3]
                binding.que3.text = names[index4]
                binding.que4.text = names[index1]
            }
        }
    }

    /**
     * All four branches work the same way: the tapped view's id is compared with answerPosition to
     * choose the correct or wrong sound and colour, and then showFeedback runs.
     */
    private fun handleClick(view: View) {
        when {
            view.id == R.id.que1 -> {
                if (answerPosition == 1) {
                    if (soundOn) {
                        // Stopping first means fast repeated taps never leave two players alive.
                        stopSound()
                        mediaPlayer = MediaPlayer.create(activity, R.raw.piano_correct)
                        mediaPlayer!!.start()
                    }

                    binding.que1.setTextColor(resources.getColor(R.color.alert_success_text))
                    // showFeedback locks all four options right after this, so only the first tap
                    // is handled.
                    binding.que1.isClickable = false
                    showFeedback(true)
                } else {
                    if (soundOn) {
                        stopSound()
                        mediaPlayer = MediaPlayer.create(activity, R.raw.piano_wrong)
                        mediaPlayer!!.start()
                    }
                    binding.que1.setTextColor(resources.getColor(R.color.alert_error_text))
                    binding.que1.isClickable = false
                    showFeedback(false)

                }
            }
            view.id == R.id.que2 -> {
                if (answerPosition == 2) {
                    if (soundOn) {
                        stopSound()
                        mediaPlayer = MediaPlayer.create(activity, R.raw.piano_correct)
                        mediaPlayer!!.start()
                    }
                    binding.que2.setTextColor(resources.getColor(R.color.alert_success_text))
                    binding.que2.isClickable = false
                    showFeedback(true)
                } else {
                    if (soundOn) {
                        stopSound()
                        mediaPlayer = MediaPlayer.create(activity, R.raw.piano_wrong)
                        mediaPlayer!!.start()
                    }
                    binding.que2.setTextColor(resources.getColor(R.color.alert_error_text))
                    binding.que2.isClickable = false
                    showFeedback(false)

                }
            }
            view.id == R.id.que3 -> {
                if (answerPosition == 3) {
                    if (soundOn) {
                        stopSound()
                        mediaPlayer = MediaPlayer.create(activity, R.raw.piano_correct)
                        mediaPlayer!!.start()
                    }
                    binding.que3.setTextColor(resources.getColor(R.color.alert_success_text))
                    binding.que3.isClickable = false
                    showFeedback(true)
                } else {
                    if (soundOn) {
                        stopSound()
                        mediaPlayer = MediaPlayer.create(activity, R.raw.piano_wrong)
                        mediaPlayer!!.start()
                    }
                    binding.que3.setTextColor(resources.getColor(R.color.alert_error_text))
                    binding.que3.isClickable = false
                    showFeedback(false)

                }
            }
            // Like the other branches, only the sound resource and the text colour differ between
            // a right and a wrong tap.
            view.id == R.id.que4 -> if (answerPosition == 4) {
                if (soundOn) {
                    stopSound()
                    mediaPlayer = MediaPlayer.create(activity, R.raw.piano_correct)
                    mediaPlayer!!.start()
                }
                binding.que4.setTextColor(resources.getColor(R.color.alert_success_text))
                binding.que4.isClickable = false
                showFeedback(true)
            } else {
                if (soundOn) {

                    stopSound()
                    mediaPlayer = MediaPlayer.create(activity, R.raw.piano_wrong)
                    mediaPlayer!!.start()
                }

                binding.que4.setTextColor(resources.getColor(R.color.alert_error_text))
                binding.que4.isClickable = false
                showFeedback(false)

            }
        }
    }

    //main listener on custom dialog (child of super class listener)
    private val optionClickListener = View.OnClickListener { v -> handleClick(v) }


}

/*
 * Shows the game settings, writes each change to the Preferences file as it happens and reports it
 * to the host activity through SettingsListener. onCreateView binds the views, fills them from the
 * stored values with refreshSettings, and only then attaches the listeners. The two style radio
 * buttons share one option switch, whose label and preference key follow the stored style.
 * updateStars derives the star display and the stored star count from the level and that option.
 * The seek bar picks a grid level, shown as its square, and the reset dialog clears the file and
 * reloads every control.
 */
package com.cyravel.melopuzzlegames

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment

import core.GameMode
import core.Preferences

class SettingsFragment : Fragment() {

    /**
     * Set in onAttach and never cleared in this class.
     */
    private var listener: SettingsListener? = null
    /**
     * Set and cleared only inside the top-level flip in the seek bar listener.
     */
    private var suppressListeners = false

    /**
     * Holds the current grid level: from 3 to 6 when it comes from the seek bar, and whatever
     * integer is stored when it is read from Preferences.
     */
    private var level = 0

    private var helpButton: ImageButton? = null
    private var slideStyleRadio: RadioButton? = null
    private var jigsawStyleRadio: RadioButton? = null
    private var levelSeekBar: SeekBar? = null
    private var levelText: TextView? = null
    private var styleSwitch: SwitchCompat? = null
    private var effectsSwitch: SwitchCompat? = null
    private var hintsSwitch: SwitchCompat? = null
    private var resetButton: Button? = null
    /**
     * The array holds the four star views in order; showStars fills them from the left.
     */
    private lateinit var starImageArray: Array<ImageView?>

    /**
     * The stored style is read afresh on every call, so a value the radio listener has just
     * written is seen at once by the switch listener.
     */
    private fun getCurrentStyle(): GameMode {
        val context: Context = requireContext()
        // With no stored style, defaultStyle (JIGSAW) is used.
        val currentStyleString = Preferences.getValue(
            context,
            Preferences.fileName(),
            Preferences.styleKey(),
            defaultStyle.toString()
        ) ?: defaultStyle.toString()
        // valueOf throws IllegalArgumentException if the stored string is not a GameMode name.
        return GameMode.valueOf(currentStyleString as String)
    }

    /**
     * Each control writes its own preference before telling the host; the style switch writes
     * slideOptionKey or jigsawOptionKey, depending on the style stored at that moment.
     */
    private fun bindListeners() {
        styleSwitch?.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (getCurrentStyle() == GameMode.SLIDE) {
                val context: Context = requireContext()
                Preferences.setValue(
                    context, Preferences.fileName(),
                    Preferences.slideOptionKey(), isChecked
                )
                // The option changes the star count only at level 6; at lower levels updateStars
                // gives the same count as before.
                updateStars()
                // suppressListeners gates only these option callbacks. The hints, effects, style
                // and level callbacks ignore it.
                if (listener != null && !suppressListeners) listener!!.onSlideOptionChanged(
                    isChecked
                )
            }
            if (getCurrentStyle() == GameMode.JIGSAW) {
                val context: Context = requireContext()
                Preferences.setValue(
                    context, Preferences.fileName(),
                    Preferences.jigsawOptionKey(), isChecked
                )
                updateStars()
                if (listener != null && !suppressListeners) listener!!.onJigsawOptionChanged(
                    isChecked
                )
            }
        })
        // The hints, effects and help controls only store their value, where they have one, and
        // pass it on.
        hintsSwitch?.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            val context: Context = requireContext()
            Preferences.setValue(context, Preferences.fileName(), Preferences.hintsKey(), isChecked)
            if (listener != null) listener!!.onHintsToggled(isChecked)
        })
        effectsSwitch?.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            val context: Context = requireContext()
            Preferences.setValue(context, Preferences.fileName(), Preferences.effectsKey(), isChecked)
            if (listener != null) listener!!.onEffectsToggled(isChecked)
        })
        helpButton?.setOnClickListener(View.OnClickListener { v ->
            if (listener != null) listener!!.onHelpRequested()
        })
        // This also runs when the button is unchecked; only the button that becomes checked acts.
        jigsawStyleRadio?.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                val context: Context = requireContext()
                Preferences.setValue(
                    context,
                    Preferences.fileName(),
                    Preferences.styleKey(),
                    GameMode.JIGSAW.toString()
                )
                // The style is already stored as JIGSAW, so if setChecked changes the switch
                // state, the switch listener treats it as the jigsaw option. It writes the value
                // back and calls onJigsawOptionChanged before onStyleChanged.
                styleSwitch!!.setText(getString(R.string.jigsaw_option))
                val context2: Context = requireContext()
                styleSwitch!!.setChecked(
                    Preferences.getValue(
                        context2,
                        Preferences.fileName(),
                        Preferences.jigsawOptionKey(),
                        defaultJigsawOn
                    ) as Boolean
                )
                // onStyleChanged is sent after the switch has been updated, so the new style's
                // option is already stored by then.
                if (listener != null) listener!!.onStyleChanged(GameMode.JIGSAW)
                updateStars()
            }
        })
        slideStyleRadio?.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                val context: Context = requireContext()
                Preferences.setValue(
                    context,
                    Preferences.fileName(),
                    Preferences.styleKey(),
                    GameMode.SLIDE.toString()
                )
                // The style is already stored as SLIDE, so a change made by this setChecked is
                // handled as the slide option.
                styleSwitch!!.setText(getString(R.string.slide_option))
                val context2: Context = requireContext()
                // CompoundButton calls its listener only when the checked state really changes, so
                // a switch that already matches the stored slide option sends nothing.
                styleSwitch!!.setChecked(
                    Preferences.getValue(
                        context2,
                        Preferences.fileName(),
                        Preferences.slideOptionKey(),
                        defaultSlideOn
                    ) as Boolean
                )
                if (listener != null) listener!!.onStyleChanged(GameMode.SLIDE)
                updateStars()
            }
        })
        // setProgress calls from code report fromUser as false, so the top-level flip runs only
        // when the user drags the bar.
        levelSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Progress 0..3 maps to levels 3..6, so progress 2 gives level 5.
                level = baseLevel + progress
                // At the top level the option switch is flipped briefly and restored,
                // without notifying the listener meanwhile
                if (fromUser && level == maxLevel) {
                    // Example in SLIDE with the option on: dragging to level 6 writes the option
                    // off and shows four stars, then after 300 ms the switch and the option go
                    // back on and three stars show. JIGSAW works the same way with the states
                    // reversed.
                    if (getCurrentStyle() === GameMode.SLIDE) {
                        if (styleSwitch!!.isChecked()) {
                            // The flag must be set before setChecked, because the switch listener
                            // runs synchronously inside setChecked. The listener still writes the
                            // option preference and updates the stars, but skips
                            // onSlideOptionChanged or onJigsawOptionChanged.
                            suppressListeners = true
                            styleSwitch!!.setChecked(false)
                            styleSwitch!!.postDelayed(
                                Runnable {
                                    styleSwitch!!.setChecked(true)
                                    // The flag is cleared only after restoring, so neither the
                                    // flip nor the restore reaches the listener.
                                    suppressListeners = false
                                },
                                300
                            )
                        }
                    } else {
                        if (!styleSwitch!!.isChecked()) {
                            suppressListeners = true
                            styleSwitch!!.setChecked(true)
                            styleSwitch!!.postDelayed(
                                Runnable {
                                    styleSwitch!!.setChecked(false)
                                    suppressListeners = false
                                },
                                300
                            )
                        }
                    }
                }
                // The text shows the square of the level, so level 4 shows "16".
                levelText!!.setText(
                    String.format(
                        getResources().getConfiguration().locale, "%d",
                        level * level
                    )
                )
                // The level is stored and sent on every change, including setProgress calls from a
                // refresh made after the listeners are bound.
                val context: Context = requireContext()
                Preferences.setValue(context, Preferences.fileName(), Preferences.gridSizeKey(), level)
                if (listener != null) listener!!.onLevelChanged(level)
                // This runs after the level field has been set above, so the stars match the new
                // level.
                updateStars()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        resetButton!!.setOnClickListener(View.OnClickListener { v ->
            val resetDialog = AlertDialog.Builder(
                activity, R.style.AlertDialogTheme
            )
            resetDialog.setMessage(this.getString(R.string.reset_message))
            // The positive button carries the cancel label and only closes the dialog. The reset
            // runs from the negative button.
            resetDialog.setPositiveButton(
                getResources().getString(R.string.reset_cancel),
                DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })
            resetDialog.setNegativeButton(
                getResources().getString(R.string.reset_confirm),
                DialogInterface.OnClickListener { dialog, which ->
                    val context: Context = requireContext()
                    // After clearing, refreshSettings rereads every value, so each control falls
                    // back to its default.
                    Preferences.clear(context, Preferences.fileName())
                    // The controls' listeners are bound by now, so the setChecked and setProgress
                    // calls in refreshSettings also write preferences and notify the listener.
                    refreshSettings()
                    if (listener != null) listener!!.onProgressReset()
                })
            resetDialog.show()
        })
    }

    private fun refreshSettings() {
        // Exactly one of the two style blocks runs, because neither block changes the stored style
        // away from the one it tested.
        if (getCurrentStyle() === GameMode.SLIDE) {
            slideStyleRadio?.setChecked(true)
            styleSwitch?.setText(getString(R.string.slide_option))
            styleSwitch?.let { switch ->
                val context: Context = requireContext()
                switch.setChecked(
                    Preferences.getValue(
                        context,
                        Preferences.fileName(),
                        Preferences.slideOptionKey(),
                        defaultSlideOn
                    ) as Boolean
                )
            }
        }
        if (getCurrentStyle() === GameMode.JIGSAW) {
            jigsawStyleRadio?.setChecked(true)
            styleSwitch?.setText(getString(R.string.jigsaw_option))
            styleSwitch?.let { switch ->
                val context: Context = requireContext()
                switch.setChecked(
                    Preferences.getValue(
                        context,
                        Preferences.fileName(),
                        Preferences.jigsawOptionKey(),
                        defaultJigsawOn
                    ) as Boolean
                )
            }
        }
        // setProgress is clamped to the current max, so the max is set first. Progress runs from 0
        // to 3, giving levels 3 to 6.
        levelSeekBar?.setMax(maxLevel - baseLevel)
        val context: Context = requireContext()
        // With nothing stored, baseLevel gives level 3 and progress 0.
        level = Preferences.getValue(
            context,
            Preferences.fileName(),
            Preferences.gridSizeKey(),
            baseLevel
        ) as Int
        // Inverse of level = baseLevel + progress, so stored level 5 gives progress 2.
        levelSeekBar?.setProgress(level - baseLevel)
        levelText?.setText(
            String.format(
                getResources().getConfiguration().locale, "%d",
                level * level
            )
        )
        // Effects and hints default to on when nothing is stored.
        effectsSwitch?.let { switch ->
            val context: Context = requireContext()
            switch.setChecked(
                Preferences.getValue(
                    context,
                    Preferences.fileName(),
                    Preferences.effectsKey(),
                    true
                ) as Boolean
            )
        }
        hintsSwitch?.let { switch ->
            val context: Context = requireContext()
            switch.setChecked(
                Preferences.getValue(
                    context,
                    Preferences.fileName(),
                    Preferences.hintsKey(),
                    true
                ) as Boolean
            )
        }
        // This runs last, so the stars reflect both the level and the style option that were just
        // read.
        this.updateStars()
    }

    /**
     * The option is read from Preferences rather than from the switch, so during the seek bar flip
     * this sees the value the switch listener has just written.
     */
    private fun updateStars() {
        // A level outside 3..6 leaves the star images and the stored star count unchanged.
        when (level) {
            3 -> showStars(1)
            4 -> showStars(2)
            5 -> showStars(3)
            // At the top level the star count depends on the style's option switch
            6 -> {
                val context: Context = requireContext()
                val slideOn: Boolean
                val jigsawOn: Boolean
                if (getCurrentStyle() === GameMode.SLIDE) {
                    slideOn = Preferences.getValue(
                        context,
                        Preferences.fileName(),
                        Preferences.slideOptionKey(),
                        defaultSlideOn
                    ) as Boolean
                    // For SLIDE, the option switched off gives four stars.
                    if (!slideOn) showStars(4) else showStars(3)
                } else {
                    jigsawOn = Preferences.getValue(
                        context,
                        Preferences.fileName(),
                        Preferences.jigsawOptionKey(),
                        defaultJigsawOn
                    ) as Boolean
                    // For JIGSAW, the option switched on gives four stars.
                    if (jigsawOn) showStars(4) else showStars(3)
                }
            }
        }
    }

    /**
     * numStars must not exceed the size of starImageArray (4), or the fill loop goes out of
     * bounds. Empty stars are drawn before filled ones. The count shown is also stored under
     * starsKey.
     */
    private fun showStars(numStars: Int) {
        for (i in numStars until starImageArray.size) starImageArray[i]?.setImageResource(
            R.drawable.star_empty
        )
        for (i in 0..<numStars) starImageArray[i]?.setImageResource(R.drawable.star_filled)
        val context: Context = requireContext()
        Preferences.setValue(context, Preferences.fileName(), Preferences.starsKey(), numStars)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false; the fragment manager adds the returned view to the container.
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        bindViews(view, savedInstanceState)
        // refreshSettings runs before bindListeners, so its setChecked and setProgress calls write
        // no preferences and notify no listener.
        refreshSettings()
        bindListeners()
        return view
    }

    private fun bindViews(view: View?, savedInstanceState: Bundle?) {
        helpButton = view!!.findViewById(R.id.help_button)
        slideStyleRadio = view.findViewById(R.id.slide_radio)
        jigsawStyleRadio = view.findViewById(R.id.jigsaw_radio)
        levelSeekBar = view.findViewById(R.id.level_seek_bar)
        levelText = view.findViewById(R.id.level_text)
        styleSwitch = view.findViewById(R.id.style_switch)
        effectsSwitch = view.findViewById(R.id.effects_switch)
        hintsSwitch = view.findViewById(R.id.hints_switch)
        resetButton = view.findViewById(R.id.reset_button)
        // Slots 0 to 3 hold star_1 to star_4; showStars depends on this order when it fills stars
        // from the left.
        starImageArray = arrayOfNulls<ImageView>(4)
        starImageArray[0] = view.findViewById<ImageView>(R.id.star_1).apply {
            // A star click sets the progress from code, so there is no flip, but the seek bar
            // listener still stores the level and reports it.
            setOnClickListener { v ->
                levelSeekBar?.setProgress(0)
            }
        }
        starImageArray[1] = view.findViewById<ImageView>(R.id.star_2).apply {
            setOnClickListener { v ->
                levelSeekBar?.setProgress(1)
            }
        }
        starImageArray[2] = view.findViewById<ImageView>(R.id.star_3).apply {
            setOnClickListener { v ->
                levelSeekBar?.setProgress(2)
            }
        }
        starImageArray[3] = view.findViewById<ImageView>(R.id.star_4).apply {
            // Before moving to level 6, this puts the option into its four-star state, on for
            // JIGSAW and off for SLIDE. Example in SLIDE: the switch goes off, then setProgress(3)
            // stores level 6 and shows four stars.
            setOnClickListener { v ->
                styleSwitch?.setChecked(getCurrentStyle() === GameMode.JIGSAW)
                levelSeekBar?.setProgress(3)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement SettingsListener. Any other context makes attaching throw.
        if (context is SettingsListener) {
            listener = context
        } else {
            throw ClassCastException(
                context.toString()
                        + "Context must be SettingsListener"
            )
        }
    }


    /**
     * Every call that carries a value is made after the matching preference has been written.
     */
    interface SettingsListener {
        fun onStyleChanged(style: GameMode?)
        fun onLevelChanged(level: Int)
        fun onJigsawOptionChanged(isChecked: Boolean)
        fun onSlideOptionChanged(isChecked: Boolean)
        fun onHintsToggled(hintsOn: Boolean)
        fun onEffectsToggled(effectsOn: Boolean)
        fun onProgressReset()
        fun onHelpRequested()
    }

    companion object {
        private const val fragmentTag = "SettingsFragment"

        /**
         * baseLevel and maxLevel bound the seek bar: maxLevel - baseLevel = 3 steps, matching the
         * four stars.
         */
        val baseLevel: Int = 3
        val maxLevel: Int = 6
        val firstLevel: Int = 1
        val defaultStars: Int = 1
        val defaultGridSize: Int = 3
        val maxStars: Int = 4

        /** How near, in dp, a piece must come to its neighbour or its place to snap there. */
        val snapThresholdDp: Int = 7
        /**
         * Used whenever no style is stored, including right after a reset.
         */
        val defaultStyle: GameMode = GameMode.JIGSAW

        // Default states of the style's option switch
        val defaultJigsawOn: Boolean = false
        /**
         * PuzzleView also uses this as its starting showBackground value until it reads the
         * preference.
         */
        val defaultSlideOn: Boolean = true
    }
}

/*
 * Defines a compound view that shows one string from a list in a TextSwitcher, with next and
 * previous buttons to step through it. Styled attributes set the text size, colour and wrap-around
 * before the child views are built. Stepping does nothing until setValues supplies a list. Each
 * step by a button animates the change and notifies the change listener.
 */
package com.cyravel.melopuzzlegames.controls

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextSwitcher
import android.widget.TextView
import com.cyravel.melopuzzlegames.R
import listener.OnCategoryChangeListener

class ValueSelector(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    private lateinit var valueSwitcher: TextSwitcher
    private lateinit var nextButton: View
    private lateinit var prevButton: View
    /**
     * Null until setValues gets a list. While it is null, the buttons change nothing.
     */
    private var values: ArrayList<String>? = null
    private lateinit var context: Context
    private lateinit var rootView: View
    private var selectedIndex = 0
    private var textSize = 16f
    private var textColor = Color.BLACK
    private var changeListener: OnCategoryChangeListener? = null
    // Whether stepping past the last/first value continues at the other end
    private var wrapAround = false

    init {
        // The attributes are read before init(), because setFactory builds the switcher's
        // TextViews at once and those views use textSize and textColor.
        val a = context.obtainStyledAttributes(attrs, R.styleable.ValueSelector, 0, 0)
        try {
            // If the attribute is absent this gives 14 px, replacing the field's 16f default.
            textSize = a.getDimensionPixelSize(R.styleable.ValueSelector_vsTextSize, 14).toFloat()
            textColor = a.getColor(R.styleable.ValueSelector_vsTextColor, Color.BLACK)
            wrapAround = a.getBoolean(R.styleable.ValueSelector_vsWrapAround, false)
        } finally { a.recycle() }
        init(context)
    }

    private fun init(context: Context) {
        this.context = context
        // Inflating with this as root returns this view itself, so rootView is the selector.
        rootView = View.inflate(context, R.layout.view_value_selector, this)
        valueSwitcher = rootView.findViewById(R.id.valueSwitcher)
        valueSwitcher.foregroundGravity = Gravity.CENTER
        valueSwitcher.setFactory { createTextView(context) }
        nextButton = rootView.findViewById(R.id.btnNext)
        prevButton = rootView.findViewById(R.id.btnPrev)
        selectedIndex = 0
        nextButton.setOnClickListener { onNextClicked(it) }
        prevButton.setOnClickListener { onPrevClicked(it) }
    }

    private fun createTextView(context: Context): TextView {
        val t = TextView(context)
        t.gravity = Gravity.CENTER
        // Pixel units match getDimensionPixelSize, so the size is not scaled a second time.
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        t.isAllCaps = true
        t.setTextColor(textColor)
        t.typeface = Typeface.DEFAULT_BOLD
        return t
    }

    private fun onNextClicked(v: View) { showNextValue() }
    private fun onPrevClicked(v: View) { showPrevValue() }

    private fun showNextValue() {
        // The slide directions are set on every click, even when the index then stays the same.
        val inA = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left)
        val outA = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right)
        valueSwitcher.outAnimation = outA
        valueSwitcher.inAnimation = inA
        // For example, with 3 values at index 2, nothing changes without wrap-around. With
        // wrap-around, the index goes back to 0.
        if (values != null && selectedIndex < values!!.size - 1) {
            ++selectedIndex
            valueSwitcher.setText(values!![selectedIndex])
            changeListener?.onCategoryChanged()
        } else if (values != null && wrapAround) {
            selectedIndex = 0
            valueSwitcher.setText(values!![selectedIndex])
            changeListener?.onCategoryChanged()
        }
    }

    private fun showPrevValue() {
        val outA = AnimationUtils.loadAnimation(context, R.anim.slide_out_left)
        val inA = AnimationUtils.loadAnimation(context, R.anim.slide_in_right)
        valueSwitcher.outAnimation = outA
        valueSwitcher.inAnimation = inA
        // At index 0 with wrap-around, the index moves to the last value, for example 2 when there
        // are 3 values.
        if (values != null && selectedIndex > 0) {
            --selectedIndex
            valueSwitcher.setText(values!![selectedIndex])
            changeListener?.onCategoryChanged()
        } else if (values != null && wrapAround) {
            selectedIndex = values!!.size - 1
            valueSwitcher.setText(values!![selectedIndex])
            changeListener?.onCategoryChanged()
        }
    }

    fun setValueChangedListener(listener: OnCategoryChangeListener) { changeListener = listener }
    fun getSelectedIndex(): Int = selectedIndex
    /**
     * Reads the text that is on screen rather than values[selectedIndex]. The text must be a plain
     * String or the cast fails.
     */
    fun getSelectedValue(): String = (valueSwitcher.currentView as TextView).text as String
    /**
     * The switch is made without animation and the listener is not called. values must already be
     * set, and v must be a valid index into it.
     */
    fun setSelectedIndex(v: Int) { selectedIndex = v; valueSwitcher.setCurrentText(values!![v]) }
    fun getValuesList(): ArrayList<String>? = values
    /**
     * A null list is ignored and the previous one kept; the caller's list is stored by reference,
     * not copied. A new list starts at its first value.
     */
    fun setValues(values: ArrayList<String>?) { values?.let { this.values = it; selectedIndex = 0; valueSwitcher.setCurrentText(it[0]) } }
}

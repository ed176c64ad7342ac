/*
 * Checks CustomSpinner's open and close events. A click reports opened, and the next time window
 * focus comes back it reports closed. Focus coming back with no click before it reports nothing,
 * and further gains report nothing more.
 */
package com.cyravel.worldflagspuzzlegamesfree

import android.widget.ArrayAdapter
import android.widget.Spinner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomSpinnerTest {
    @Test
    fun reportsOpenedOnClickAndClosedWhenFocusReturnsAfterIt() {
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        // The spinner is built from an empty attribute set.
        val spinner = CustomSpinner(activity, Robolectric.buildAttributeSet().build())
        spinner.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, listOf("a", "b"))
        activity.setContentView(spinner)
        val events = mutableListOf<String>()
        spinner.setSpinnerEventsListener(object : CustomSpinner.SpinnerEventsListener {
            override fun onSpinnerOpened(s: Spinner) { events += "opened" }
            override fun onSpinnerClosed(s: Spinner) { events += "closed" }
        })
        // Focus returning before any click must not report closed.
        spinner.onWindowFocusChanged(true)
        assertEquals(emptyList<String>(), events)
        spinner.performClick()
        // The open dropdown takes window focus, and getting it back reports closed exactly once.
        spinner.onWindowFocusChanged(false)
        spinner.onWindowFocusChanged(true)
        spinner.onWindowFocusChanged(true)
        assertEquals(listOf("opened", "closed"), events)
    }
}

package com.cyravel.melopuzzlegames

import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {
    @Test
    fun startScreenShowsItsStartButton() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val button = activity.findViewById<View>(R.id.startButton)
        assertEquals(View.VISIBLE, button.visibility)
        assertTrue(button.isEnabled)
    }
}

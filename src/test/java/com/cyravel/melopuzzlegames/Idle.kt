/*
 * Runs the main looper at once, then moves its clock forward by millis in steps of at most 100 ms,
 * sleeping 2 ms between steps so background threads can post.
 */
package com.cyravel.melopuzzlegames

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper for the given time of its clock, letting background loads post back. */
fun idleMain(millis: Long = 0) {
    val looper = shadowOf(Looper.getMainLooper())
    looper.idle()
    var left = millis
    do {
        Thread.sleep(2)
        looper.idleFor(Duration.ofMillis(minOf(left, 100)))
        left -= 100
    } while (left > 0)
}

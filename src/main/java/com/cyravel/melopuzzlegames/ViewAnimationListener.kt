package com.cyravel.melopuzzlegames

import android.view.animation.Animation

/**
 * یک کلاس کمکی برای مدیریت رویدادهای شروع و پایان انیمیشن تنظیمات.
 * این کلاس دکمه تنظیمات را در طول انیمیشن غیرفعال می‌کند.
 */
class ViewAnimationListener(private val activity: GamePlayActivity) :
    Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {

        activity.settingsButton.isEnabled = false
    }

    override fun onAnimationEnd(animation: Animation) {
        activity.settingsButton.isEnabled = true
    }

    /**
     * Repeats leave the settings button disabled; it is re-enabled only when onAnimationEnd runs.
     */
    override fun onAnimationRepeat(animation: Animation) {

    }
}

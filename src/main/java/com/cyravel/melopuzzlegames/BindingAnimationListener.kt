package com.cyravel.melopuzzlegames

import android.view.animation.Animation

/**
 * یک کلاس کمکی برای مدیریت رویدادهای شروع و پایان انیمیشن دکمه بازنشانی.
 * این کلاس تضمین می‌کند که دکمه در طول انیمیشن‌ها غیرفعال شده و پس از اتمام دوباره فعال شود.
 */
class BindingAnimationListener(private val activity: GamePlayActivity) :
    Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
        // هنگامی که انیمیشن شروع می‌شود، دکمه بازنشانی را غیرفعال کن
        activity.binding.btnRestart.isEnabled = false
    }

    override fun onAnimationEnd(animation: Animation) {
        // هنگامی که انیمیشن به پایان می‌رسد، دکمه بازنشانی را دوباره فعال کن
        activity.binding.btnRestart.isEnabled = true
    }

    /**
     * Repeats need no handling, because the reload button stays disabled from the start until the
     * final end.
     */
    override fun onAnimationRepeat(animation: Animation) {

    }
}

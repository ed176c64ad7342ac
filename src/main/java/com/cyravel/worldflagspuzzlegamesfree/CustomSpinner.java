/*
 * A Spinner that tracks whether its dropdown is showing and reports opening and closing to one
 * optional listener. A click marks it open and notifies before the default click handling runs.
 * Regaining window focus while marked open marks it closed and notifies.
 */
package com.cyravel.worldflagspuzzlegamesfree;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public final class CustomSpinner extends Spinner {
    private boolean opened = false;
    private SpinnerEventsListener spinnerEventsListener;

    public CustomSpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final boolean getOpened() {
        return this.opened;
    }

    public final void closeSpinner() {
        this.opened = false;
        // The listener is optional; with none set, only the flag changes.
        SpinnerEventsListener spinnerEventsListener2 = this.spinnerEventsListener;
        if (spinnerEventsListener2 != null) {
            spinnerEventsListener2.onSpinnerClosed(this);
        }
    }

    // The dropdown popup takes window focus; regaining it means the popup was dismissed.
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Checking opened keeps focus regains when no dropdown was opened from reporting a close.
        if (getOpened() && hasWindowFocus) {
            closeSpinner();
        }
    }

    @Override
    public boolean performClick() {
        // Set before super.performClick, so the listener hears of the open first.
        this.opened = true;
        SpinnerEventsListener spinnerEventsListener2 = this.spinnerEventsListener;
        if (spinnerEventsListener2 != null) {
            spinnerEventsListener2.onSpinnerOpened(this);
        }
        return super.performClick();
    }

    public final void setSpinnerEventsListener(SpinnerEventsListener spinnerEventsListener) {
        this.spinnerEventsListener = spinnerEventsListener;
    }

    /**
     * Each callback receives the spinner itself, so one listener can serve several spinners.
     */
    public interface SpinnerEventsListener {
        void onSpinnerClosed(Spinner spinner);

        void onSpinnerOpened(Spinner spinner);
    }
}

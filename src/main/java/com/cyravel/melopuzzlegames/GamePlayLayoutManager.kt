package com.cyravel.melopuzzlegames

class GamePlayLayoutManager(activity: GamePlayActivity) :
    androidx.recyclerview.widget.LinearSmoothScroller(activity) {


    /**
     * Both overrides return SNAP_TO_START, whatever the activity or layout state.
     */
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }
}

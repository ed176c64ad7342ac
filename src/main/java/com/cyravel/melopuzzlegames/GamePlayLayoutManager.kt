package com.cyravel.melopuzzlegames

class GamePlayLayoutManager(activity: GamePlayActivity) :
    androidx.recyclerview.widget.LinearSmoothScroller(activity) {


    /**
     * Both overrides return a constant -1, whatever the activity or layout state.
     */
    override fun getVerticalSnapPreference(): Int {
        return -1
    }

    override fun getHorizontalSnapPreference(): Int {
        return -1
    }
}

package com.cyravel.melopuzzlegames

class GamePlayLayoutManager(activity: GamePlayActivity) :
    androidx.recyclerview.widget.g_2(activity) {


    /**
     * Both overrides return a constant -1, whatever the activity or layout state.
     */
    override fun B(): Int {
        return -1
    }

    override fun z(): Int {
        return -1
    }
}

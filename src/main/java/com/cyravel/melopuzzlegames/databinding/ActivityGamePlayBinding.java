/*
 * Inflates the game-play screen and keeps a typed reference to each view it names, so screen code
 * can reach them without its own id lookups. Callers use an inflate method, which builds the tree
 * and resolves every view once, and then pass getRoot to setContentView or to a parent.
 */
package com.cyravel.melopuzzlegames.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.cyravel.melopuzzlegames.R;

/** The views of layout/activity_game_play.xml, bound by hand as a generated view binding would be. */
public final class ActivityGamePlayBinding {
    private final View rootView;
    public final Button btnRestart;
    public final Button btnScrollUp;
    public final Button btnScrollDown;
    public final androidx.recyclerview.widget.RecyclerView piecesList;
    public final RelativeLayout puzzleBoard;
    public final ImageView shadowView;
    public final View slideContainer;
    public final com.airbnb.lottie.LottieAnimationView starsAnimation;

    /**
     * Each view is found once, here; a field is null when the layout has no view with that id.
     */
    private ActivityGamePlayBinding(View rootView) {
        this.rootView = rootView;
        btnRestart = rootView.findViewById(R.id.btnRestart);
        btnScrollUp = rootView.findViewById(R.id.btnScrollUp);
        btnScrollDown = rootView.findViewById(R.id.btnScrollDown);
        piecesList = rootView.findViewById(R.id.piecesList);
        puzzleBoard = rootView.findViewById(R.id.puzzleBoard);
        shadowView = rootView.findViewById(R.id.shadowView);
        slideContainer = rootView.findViewById(R.id.slideContainer);
        starsAnimation = rootView.findViewById(R.id.starsAnimation);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityGamePlayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityGamePlayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed with false so that the root gets layout params for that parent's
        // type, while attaching stays a separate step; with attachToParent true a null parent
        // makes addView throw.
        View root = inflater.inflate(R.layout.activity_game_play, parent, false);
        if (attachToParent) parent.addView(root);
        return new ActivityGamePlayBinding(root);
    }
}

/*
 * Inflates the start screen and holds typed references to its start button, loading overlay and
 * splash animation. An inflate method must run first, and getRoot gives the view to show.
 */
package com.cyravel.melopuzzlegames.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.cyravel.melopuzzlegames.R;

/** The views of layout/activity_start.xml, bound by hand as a generated view binding would be. */
public final class ActivityStartBinding {
    private final View rootView;
    public final Button startButton;
    public final View loadingOverlay;
    public final com.airbnb.lottie.LottieAnimationView splashAnimation;

    /**
     * The lookups run once; a view missing from the layout leaves its field null.
     */
    private ActivityStartBinding(View rootView) {
        this.rootView = rootView;
        startButton = rootView.findViewById(R.id.startButton);
        loadingOverlay = rootView.findViewById(R.id.loadingOverlay);
        splashAnimation = rootView.findViewById(R.id.splashAnimation);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityStartBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes have no container to apply to and are
        // dropped.
        return inflate(inflater, null, false);
    }

    public static ActivityStartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_start, parent, false);
        if (attachToParent) parent.addView(root);
        return new ActivityStartBinding(root);
    }
}

/*
 * Inflates the trivia layout and binds its four answer text views, which the trivia dialog fills
 * with options and listens on for taps.
 */
package com.cyravel.melopuzzlegames.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.cyravel.melopuzzlegames.R;

/** The views of layout/trivia.xml, bound by hand as a generated view binding would be. */
public final class TriviaBinding {
    private final View rootView;
    public final TextView que1;
    public final TextView que2;
    public final TextView que3;
    public final TextView que4;

    /**
     * The four options are found once by id; a missing one leaves its field null.
     */
    private TriviaBinding(View rootView) {
        this.rootView = rootView;
        que1 = rootView.findViewById(R.id.que1);
        que2 = rootView.findViewById(R.id.que2);
        que3 = rootView.findViewById(R.id.que3);
        que4 = rootView.findViewById(R.id.que4);
    }

    public View getRoot() {
        return rootView;
    }

    public static TriviaBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TriviaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A true attachToParent needs a non-null parent, because the root is added by hand after
        // inflating.
        View root = inflater.inflate(R.layout.trivia, parent, false);
        if (attachToParent) parent.addView(root);
        return new TriviaBinding(root);
    }
}

/*
 * Inflates the menu layout and binds its title and version texts and its action buttons, so one
 * inflate call gives the code that shows the menu every view it wires up.
 */
package com.cyravel.melopuzzlegames.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.cyravel.melopuzzlegames.R;

/** The views of layout/fragment_menu.xml, bound by hand as a generated view binding would be. */
public final class FragmentMenuBinding {
    private final View rootView;
    public final TextView titleText;
    public final TextView versionText;
    public final Button shareButton;
    public final Button rateButton;
    public final Button privacyButton;
    public final Button feedbackButton;
    public final Button closeButton;

    /**
     * Every view is resolved once, at construction; a missing id gives a null field rather than an
     * error.
     */
    private FragmentMenuBinding(View rootView) {
        this.rootView = rootView;
        titleText = rootView.findViewById(R.id.titleText);
        versionText = rootView.findViewById(R.id.versionText);
        shareButton = rootView.findViewById(R.id.shareButton);
        rateButton = rootView.findViewById(R.id.rateButton);
        privacyButton = rootView.findViewById(R.id.privacyButton);
        feedbackButton = rootView.findViewById(R.id.feedbackButton);
        closeButton = rootView.findViewById(R.id.closeButton);
    }

    public View getRoot() {
        return rootView;
    }

    public static FragmentMenuBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentMenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching gives the root layout params that suit
        // that parent. addView runs only when asked, and then it needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_menu, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentMenuBinding(root);
    }
}

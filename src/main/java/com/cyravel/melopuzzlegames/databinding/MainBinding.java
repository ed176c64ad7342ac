/*
 * Inflates the main list screen and binds its banner ad view, category picker, puzzle list and
 * settings button for the screen that shows them.
 */
package com.cyravel.melopuzzlegames.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.cyravel.melopuzzlegames.R;

/** The views of layout/main.xml, bound by hand as a generated view binding would be. */
public final class MainBinding {
    private final View rootView;
    public final com.google.android.gms.ads.AdView bannerAdView;
    public final com.cyravel.melopuzzlegames.controls.ValueSelector categoryPicker;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final Button settingsButton;

    /**
     * Each id is resolved once. categoryPicker is typed as the app's ValueSelector, so the view
     * with that id must be of that class or the assignment throws ClassCastException.
     */
    private MainBinding(View rootView) {
        this.rootView = rootView;
        bannerAdView = rootView.findViewById(R.id.bannerAdView);
        categoryPicker = rootView.findViewById(R.id.categoryPicker);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        settingsButton = rootView.findViewById(R.id.settingsButton);
    }

    public View getRoot() {
        return rootView;
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ attributes are dropped.
        return inflate(inflater, null, false);
    }

    public static MainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.main, parent, false);
        if (attachToParent) parent.addView(root);
        return new MainBinding(root);
    }
}

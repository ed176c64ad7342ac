/*
 * Inflates the game-over screen and binds its banner ad view, texts, result image and three
 * buttons. After one inflate call the screen code can fill in the result and wire the buttons.
 */
package com.cyravel.melopuzzlegames.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.cyravel.melopuzzlegames.R;

/** The views of layout/game_over.xml, bound by hand as a generated view binding would be. */
public final class GameOverBinding {
    private final View rootView;
    public final com.google.android.gms.ads.AdView bannerAdView;
    public final TextView timeText;
    public final TextView titleText;
    public final ImageView resultImage;
    public final TextView resultMessage;
    public final Button playAgainButton;
    public final Button watchAdButton;
    public final Button homeButton;

    /**
     * Views are looked up once; an id absent from this layout leaves its field null.
     */
    private GameOverBinding(View rootView) {
        this.rootView = rootView;
        bannerAdView = rootView.findViewById(R.id.bannerAdView);
        timeText = rootView.findViewById(R.id.timeText);
        titleText = rootView.findViewById(R.id.titleText);
        resultImage = rootView.findViewById(R.id.resultImage);
        resultMessage = rootView.findViewById(R.id.resultMessage);
        playAgainButton = rootView.findViewById(R.id.playAgainButton);
        watchAdButton = rootView.findViewById(R.id.watchAdButton);
        homeButton = rootView.findViewById(R.id.homeButton);
    }

    public View getRoot() {
        return rootView;
    }

    public static GameOverBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and no attaching, as is usual before setContentView.
        return inflate(inflater, null, false);
    }

    public static GameOverBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is passed as false so that the inflater only sizes the root for the parent; a
        // true attachToParent then adds the root by hand.
        View root = inflater.inflate(R.layout.game_over, parent, false);
        if (attachToParent) parent.addView(root);
        return new GameOverBinding(root);
    }
}

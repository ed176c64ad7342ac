package core;

import com.cyravel.melopuzzlegames.R;

/** Resource ids of the app, under the names its screens use. */
public final class DrawableIds {
    public static final int showImage = R.drawable.show_image;
    public static final int hintOn = R.drawable.hint_on;
    public static final int hintPreview = R.drawable.hint_preview;
}

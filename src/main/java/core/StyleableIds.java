package core;

import com.cyravel.melopuzzlegames.R;

/** Resource ids of the app, under the names its screens use. */
public final class StyleableIds {
    public static final int[] valueSelectorAttrs = R.styleable.ValueSelector;
    public static final int valueSelectorTextSize = R.styleable.ValueSelector_vsTextSize;
    public static final int valueSelectorTextColor = R.styleable.ValueSelector_vsTextColor;
    public static final int valueSelectorWrapAround = R.styleable.ValueSelector_vsWrapAround;
}

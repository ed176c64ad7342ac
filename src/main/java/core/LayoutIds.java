package core;

import com.cyravel.melopuzzlegames.R;

/** Resource ids of the app, under the names its screens use. */
public final class LayoutIds {
    public static final int dialogConfirm = R.layout.dialog_confirm;
    public static final int dialogRateApp = R.layout.dialog_rate_app;
    public static final int fragment_settings = R.layout.fragment_settings;
    public static final int previewDialog = R.layout.preview_dialog;
    public static final int viewValueSelector = R.layout.view_value_selector;
}

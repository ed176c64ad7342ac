package core;

import com.cyravel.melopuzzlegames.R;

/** Resource ids of the app, under the names its screens use. */
public final class StyleIds {
    public static final int dialogTheme = R.style.DialogTheme;
    public static final int alert_dialog_theme = R.style.AlertDialogTheme;
    public static final int previewDialog = R.style.PreviewDialog;
}

package core;

import com.cyravel.melopuzzlegames.R;

/** Resource ids of the app, under the names its screens use. */
public final class IdRes {
    public static final int SettingsContainer = R.id.settingsContainer;
    public static final int settingsContainer = R.id.settingsContainer;
    public static final int btnCancel = R.id.btnCancel;
    public static final int btnConfirm = R.id.btnConfirm;
    public static final int btnNoThanks = R.id.btnNoThanks;
    public static final int btnNext = R.id.btnNext;
    public static final int btnPrev = R.id.btnPrev;
    public static final int valueSwitcher = R.id.valueSwitcher;
    public static final int btnShowImage = R.id.btnShowImage;
    public static final int helperContainer = R.id.helperContainer;
    public static final int helperImage = R.id.helperImage;
    public static final int slidePuzzleView = R.id.slidePuzzleView;
    public static final int timerView = R.id.timerView;
    public static final int settingsButton = R.id.settingsButton;
    public static final int previewClose = R.id.previewClose;
    public static final int previewImage = R.id.previewImage;
    public static final int help_button = R.id.help_button;
    public static final int slide_radio = R.id.slide_radio;
    public static final int jigsaw_radio = R.id.jigsaw_radio;
    public static final int level_seek_bar = R.id.level_seek_bar;
    public static final int level_text = R.id.level_text;
    public static final int style_switch = R.id.style_switch;
    public static final int effects_switch = R.id.effects_switch;
    public static final int hints_switch = R.id.hints_switch;
    public static final int reset_button = R.id.reset_button;
    public static final int star_1 = R.id.star_1;
    public static final int star_2 = R.id.star_2;
    public static final int star_3 = R.id.star_3;
    public static final int star_4 = R.id.star_4;
    public static final int star1 = R.id.star1;
    public static final int star2 = R.id.star2;
    public static final int star3 = R.id.star3;
    public static final int star4 = R.id.star4;
    public static final int title = R.id.title;
    public static final int subtitle = R.id.subtitle;
    public static final int image = R.id.image;
    public static final int lock = R.id.lock;
    public static final int action = R.id.action;
}

/*
 * Every field is a public static final primitive or String, so the compiler copies each value into
 * the classes that read it. After changing a value, recompile those classes too, or they keep the
 * old value.
 */
package com.evtavio.androidaudiomobplugin;

/**
 * Layout sizes, paddings and default texts for the overlay buttons, countdown and banner frame.
 * Sizes, radii and the report button's side paddings are in dp, text sizes in sp, and the other
 * paddings in raw pixels.
 */
public final class Constants {
    /**
     * The report button container is 42 by 10 dp, so its 6 sp label has to fit in a wide, short
     * box. The 1 dp side paddings are its only padding.
     */
    public static final int REPORT_BUTTON_CONTAINER_LAYOUT_HEIGHT = 10;
    public static final int REPORT_BUTTON_CONTAINER_LAYOUT_WIDTH = 42;
    public static final int REPORT_BUTTON_CORNER_RADIUS = 2;
    public static final int REPORT_BUTTON_PADDING_TOP = 0;
    public static final int REPORT_BUTTON_PADDING_BOTTOM = 0;
    public static final int REPORT_BUTTON_PADDING_LEFT = 1;
    public static final int REPORT_BUTTON_PADDING_RIGHT = 1;
    public static final String REPORT_AD_BUTTON_TEXT = "Report Ad";
    public static final int REPORT_BUTTON_TEXT_DEFAULT_SIZE = 6;

    /**
     * The info container is square at 18 by 18 dp, with zero padding on every side.
     */
    public static final int INFO_BUTTON_CONTAINER_LAYOUT_WIDTH = 18;
    public static final int INFO_BUTTON_CONTAINER_LAYOUT_HEIGHT = 18;
    public static final int INFO_BUTTON_PADDING_TOP = 0;
    public static final int INFO_BUTTON_PADDING_BOTTOM = 0;
    public static final int INFO_BUTTON_PADDING_LEFT = 0;
    public static final int INFO_BUTTON_PADDING_RIGHT = 0;

    /**
     * The mute and skip containers share the same 25 by 25 dp square and zero paddings, so they
     * draw at equal size.
     */
    public static final int MUTE_BUTTON_CONTAINER_LAYOUT_WIDTH = 25;
    public static final int MUTE_BUTTON_CONTAINER_LAYOUT_HEIGHT = 25;
    public static final int MUTE_BUTTON_PADDING_TOP = 0;
    public static final int MUTE_BUTTON_PADDING_BOTTOM = 0;
    public static final int MUTE_BUTTON_PADDING_LEFT = 0;
    public static final int MUTE_BUTTON_PADDING_RIGHT = 0;

    public static final int SKIP_BUTTON_CONTAINER_LAYOUT_WIDTH = 25;
    public static final int SKIP_BUTTON_CONTAINER_LAYOUT_HEIGHT = 25;
    public static final int SKIP_BUTTON_PADDING_TOP = 0;
    public static final int SKIP_BUTTON_PADDING_BOTTOM = 0;
    public static final int SKIP_BUTTON_PADDING_LEFT = 0;
    public static final int SKIP_BUTTON_PADDING_RIGHT = 0;

    public static final int BANNER_FRAME_RADIUS = 5;

    /**
     * The countdown text box is 40 by 40 dp and its container is 28 by 28 dp.
     */
    public static final int COUNTDOWN_CONTAINER_LAYOUT_WIDTH = 28;
    public static final int COUNTDOWN_CONTAINER_LAYOUT_HEIGHT = 28;
    public static final int COUNTDOWN_TEXT_LAYOUT_WIDTH = 40;
    public static final int COUNTDOWN_TEXT_LAYOUT_HEIGHT = 40;
    /**
     * The countdown's 7 px padding is applied only at top and right.
     */
    public static final int COUNTDOWN_LAYOUT_PADDING_TOP = 7;
    public static final int COUNTDOWN_LAYOUT_PADDING_RIGHT = 7;
    public static final int COUNTDOWN_LAYOUT_PADDING_BOTTOM = 0;
    public static final int COUNTDOWN_LAYOUT_PADDING_LEFT = 0;
    public static final int COUNTDOWN_TEXT_DEFAULT_SIZE = 10;
    /**
     * The countdown's starting label is text, not a number, so it is set as given.
     */
    public static final String COUNTDOWN_DEFAULT_TEXT = "30";

    /**
     * The overlay buttons get 10 px of padding at top and left only.
     */
    public static final int BUTTON_LAYOUT_PADDING_TOP = 10;
    public static final int BUTTON_LAYOUT_PADDING_BOTTOM = 0;
    public static final int BUTTON_LAYOUT_PADDING_LEFT = 10;
    public static final int BUTTON_LAYOUT_PADDING_RIGHT = 0;

    /**
     * The log tag of UserInterfaceUtils and NetworkUtils.
     */
    public static final String EVTAVIO_PREFIX = "Evtavio";

    /**
     * As a prefix these four characters also begin "https", so one prefix test matches both
     * schemes.
     */
    public static final String URL_PREFIX = "http";
    /**
     * What NetworkUtils returns when a network fact can't be read.
     */
    public static final String UNKNOWN_VALUE = "Unknown";
}

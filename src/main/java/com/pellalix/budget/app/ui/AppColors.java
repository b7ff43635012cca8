/*
 * Shared palette of color constants packed as 0xAARRGGBB ints, where the top byte is alpha, so
 * 0xFF at the front means fully opaque.
 */
package com.pellalix.budget.app.ui;

public class AppColors {
    public static final int APP_PRIMARY_Light = 0xFF1E88E5;
    public static final int APP_PRIMARY = 0xFF1565C0;
    public static final int APP_PRIMARY_Dark = 0xFF0D47A1;
    public static final int APP_ACCENT = 0xFF4CAF50;
    public static final int APP_DIVIDER = 0xFFB6B6B6;

    public static final int BASE_RED = 0xFFF44336;
    public static final int BASE_GREEN = 0xFF4CAF50;
    public static final int BASE_BLUE = 0xFF0D47A1;
    public static final int BASE_ORANGE = 0xFFFB8C00;

    public static final int BASE_WHITE = 0xFFFFFFFF;
    public static final int BASE_GRAY = 0xFF888888;
    public static final int BASE_GRAY_LIGHT = 0xFFBBBBBB;
    /**
     * An alpha byte of 0x00 makes this fully transparent, so its gray RGB part never shows.
     */
    public static final int BASE_TRANSPARENT = 0x00888888;

    /**
     * Aliases BASE_BLUE, so changing that constant also recolors money; it equals APP_PRIMARY_Dark
     * only by value.
     */
    public static final int BASE_MONEY = BASE_BLUE;

    public static final int TEXT_PRIMARY = 0xFF212121;
    public static final int TEXT_Secondary = 0xFF727272;
    public static final int TEXT_HINT = 0xFFACACAC;
    public static final int TEXT_ERROR__HINT = 0xFFE43030;

    public static final int TEXT_WHITE = 0xFFFFFFFF;
    /**
     * Alpha 0xAF is 175 of 255, so this is white at about 69% opacity.
     */
    public static final int TEXT_WHITE_SEMI_TRANSPARENT = 0xAFFFFFFF;
}

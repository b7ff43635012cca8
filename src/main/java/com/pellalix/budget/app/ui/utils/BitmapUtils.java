/*
 * Tints a bitmap to one color while keeping each pixel's transparency, scaled by the color's
 * alpha. applyColorFilter rewrites the given bitmap in place. createFilteredBitmap writes into a
 * new ARGB_8888 bitmap and leaves the source unchanged.
 */
package com.pellalix.budget.app.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapUtils {

    /**
     * Update colors defined in bitmap to given color
     *
     * @param bitmap original bitmap
     * @param color  filter color
     */
    public static void applyColorFilter(Bitmap bitmap, int color) {
        // The color's alpha becomes a 0..1 factor applied to the alpha of every pixel.
        float colorAlpha = Color.alpha(color) / 255f;
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Source RGB is dropped. A pixel alpha of 200 with color alpha 128 gives round(200
                // × 0.502) = 100, drawn in the filter's RGB. setPixel needs a mutable bitmap.
                int pixelAlpha = Math.round(Color.alpha(bitmap.getPixel(x, y)) * colorAlpha);
                bitmap.setPixel(x, y, Color.argb(pixelAlpha, red, green, blue));
            }
        }
    }

    public static Bitmap createFilteredBitmap(Bitmap bitmap, int color) {
        // A fresh bitmap of the same size is filled, so the source need not be mutable.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        float colorAlpha = Color.alpha(color) / 255f;
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixelAlpha = Math.round(Color.alpha(bitmap.getPixel(x, y)) * colorAlpha);
                result.setPixel(x, y, Color.argb(pixelAlpha, red, green, blue));
            }
        }

        return result;
    }
}

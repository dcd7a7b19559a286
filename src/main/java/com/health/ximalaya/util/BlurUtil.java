/*
 * Blurs a bitmap by averaging each pixel with its neighbours in a square box, writing the result
 * into a new ARGB_8888 bitmap.
 */
package com.health.ximalaya.util;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurUtil {

    /**
     * 模糊图片：对副本做半径为radius的均值模糊，原图不变
     */
    public static Bitmap toBlur(Context context, Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] blurred = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        // Clamps coordinates to the edges, so every pixel averages (2r+1)²
                        // samples, e.g. 25 for radius 2, with edge pixels repeated; radius 0 gives
                        // a plain copy.
                        int px = Math.min(width - 1, Math.max(0, x + dx));
                        int py = Math.min(height - 1, Math.max(0, y + dy));
                        int color = pixels[py * width + px];
                        // The unsigned shift keeps alpha in 0..255 instead of sign-extending it.
                        a += color >>> 24;
                        r += (color >> 16) & 0xFF;
                        g += (color >> 8) & 0xFF;
                        b += color & 0xFF;
                        count++;
                    }
                }
                // Integer division truncates each channel's average.
                blurred[y * width + x] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
        return Bitmap.createBitmap(blurred, width, height, Bitmap.Config.ARGB_8888);
    }
}

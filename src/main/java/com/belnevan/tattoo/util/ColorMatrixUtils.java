/*
 * Builds variants of a 4x5 ColorMatrix; each method copies its input and changes only some entries
 * of the copy's row-major array. Rows are red, green, blue and alpha with five entries each, so 0,
 * 6 and 12 are the color scales, 18 the alpha scale and 4, 9, 14 the color offsets. Calls chain on
 * each other's results, and order matters: withHueRotate carries earlier scales over, but a scale
 * set after it overwrites its diagonal entry.
 */
package com.belnevan.tattoo.util;

import android.graphics.ColorMatrix;

public class ColorMatrixUtils {

    /**
     * Limits value to the range from -limit to limit: with limit 255, 300 gives 255 and -300 gives
     * -255.
     */
    private static float clamp(float value, float limit) {
        return Math.min(limit, Math.max(-limit, value));
    }

    /**
     * Puts the same clamped offset on red, green and blue, leaving alpha's offset alone; value 40
     * with limit 100 adds 40 to every color channel.
     */
    public static ColorMatrix withOffset(ColorMatrix matrix, float value, float limit) {
        final float clamped = clamp(value, limit);
        final ColorMatrix copy = new ColorMatrix(matrix);

        final float[] targetArray = copy.getArray();
        targetArray[4] = clamped;
        targetArray[9] = clamped;
        targetArray[14] = clamped;

        return copy;
    }


    /**
     * Rewrites the 3x3 color part with the standard hue-rotation matrix; offsets and the alpha row
     * stay as they were.
     */
    public static ColorMatrix withHueRotate(ColorMatrix matrix, int degree) {
        final ColorMatrix copy = new ColorMatrix(matrix);
        float[] targetArray = copy.getArray();

        // How far each color row sums above 1; carried over onto its diagonal element
        float redExcess = targetArray[0] + targetArray[1] + targetArray[2] - 1.0F;
        float greenExcess = targetArray[5] + targetArray[6] + targetArray[7] - 1.0F;
        float blueExcess = targetArray[10] + targetArray[11] + targetArray[12] - 1.0F;
        // degree is not in degrees: 100 gives a rotation of pi, half a turn, and 200 a full turn.
        double rotation = degree / 100.0F * (float) Math.PI;
        float cos = (float) Math.cos(rotation);
        float sin = (float) Math.sin(rotation);
        // At degree 0, cos is 1 and sin 0, so this entry becomes 1 + redExcess and every
        // off-diagonal entry becomes 0; a red scale of 1.5 set earlier stays 1.5.
        targetArray[0] = 0.787F * cos + 0.213F + sin * -0.213F + redExcess;
        float greenBase = cos * -0.715F + 0.715F;
        targetArray[1] = -0.715F * sin + greenBase;
        float blueBase = -0.072F * cos + 0.072F;
        targetArray[2] = blueBase + sin * 0.928F;
        float redBase = -0.213F * cos + 0.213F;
        targetArray[5] = redBase + 0.143F * sin;
        targetArray[6] = 0.28500003F * cos + 0.715F + 0.14F * sin + greenExcess;
        targetArray[7] = blueBase + -0.283F * sin;
        targetArray[10] = redBase + -0.787F * sin;
        targetArray[11] = greenBase + 0.715F * sin;
        targetArray[12] = cos * 0.928F + 0.072F + sin * 0.072F + blueExcess;
        return copy;
    }

    /**
     * With maxAlpha 100, alpha 50 gives 50 / 110 + 1/11, about 0.545, and alpha 100 gives 1.
     */
    public static ColorMatrix withAlpha(ColorMatrix matrix, int alpha, int maxAlpha) {
        final ColorMatrix copy = new ColorMatrix(matrix);
        final float[] targetArray = copy.getArray();
        // Goes from 1/11 at zero alpha up to 1 at maxAlpha
        targetArray[18] = alpha / (maxAlpha * 1.1F) + 0.09090909F;
        return copy;
    }

    /**
     * Float division keeps fractions: value 50 with limit 100 gives 0.5, and 150 gives 1.5.
     */
    public static ColorMatrix withBlueScale(ColorMatrix matrix, int value, int limit) {
        final ColorMatrix copy = new ColorMatrix(matrix);
        final float[] targetArray = copy.getArray();
        targetArray[12] = (float) value / limit;
        return copy;
    }

    /**
     * Same as the blue scale, on the green diagonal entry.
     */
    public static ColorMatrix withGreenScale(ColorMatrix matrix, int value, int limit) {
        final ColorMatrix copy = new ColorMatrix(matrix);
        final float[] targetArray = copy.getArray();
        targetArray[6] = (float) value / limit;
        return copy;
    }

    /**
     * Same as the blue scale, on the red diagonal entry.
     */
    public static ColorMatrix withRedScale(ColorMatrix matrix, int value, int limit) {
        final ColorMatrix copy = new ColorMatrix(matrix);
        final float[] targetArray = copy.getArray();
        targetArray[0] = (float) value / limit;
        return copy;
    }
}

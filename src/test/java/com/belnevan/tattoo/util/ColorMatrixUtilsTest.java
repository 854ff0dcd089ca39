/*
 * Tests the ColorMatrixUtils builders by applying each matrix they return to sample RGBA pixels
 * and comparing the pixels that come out. The test builds each matrix from neutral settings or
 * from one changed control. One check confirms that neutral settings, and a hue of 200, give the
 * identity. Another confirms that each builder changes only its own channel and leaves the matrix
 * passed in untouched. The last confirms that hue rotation keeps greys, luminance and an earlier
 * red scale.
 */
package com.belnevan.tattoo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.ColorMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The colour adjustment maths: the matrices that the six controls build. */
@RunWith(RobolectricTestRunner.class)
public class ColorMatrixUtilsTest {

    /**
     * A fresh ColorMatrix is the identity, stored as 20 floats in row-major order (4 rows of 5).
     */
    private static final float[] IDENTITY = new ColorMatrix().getArray();

    @Test
    public void neutralControlsAndAFullHueTurnChangeNothing() {
        // As a fresh layer starts: colour scales at half the bar, no offset, no hue, full alpha.
        ColorMatrix m = ColorMatrixUtils.withRedScale(new ColorMatrix(), 100, 100);
        m = ColorMatrixUtils.withGreenScale(m, 100, 100);
        m = ColorMatrixUtils.withBlueScale(m, 100, 100);
        m = ColorMatrixUtils.withOffset(m, 0, 100);
        m = ColorMatrixUtils.withHueRotate(m, 0);
        m = ColorMatrixUtils.withAlpha(m, 200, 200);
        assertArrayEquals(IDENTITY, m.getArray(), 1e-3f);
        // The test name treats a hue of 200 as a full turn, so it must also come back to the
        // identity.
        assertArrayEquals(IDENTITY, ColorMatrixUtils.withHueRotate(new ColorMatrix(), 200).getArray(), 1e-3f);
    }

    @Test
    public void eachControlActsOnItsOwnChannelOnACopy() {
        ColorMatrix source = new ColorMatrix();
        float[] grey = {100, 100, 100, 255};
        // A scale of 100 on a bar of 100 is neutral, so 150 gives a factor of 1.5 (100 becomes
        // 150), 50 gives 0.5 and 200 gives 2.
        assertArrayEquals(new float[]{150, 100, 100, 255}, apply(ColorMatrixUtils.withRedScale(source, 150, 100), grey), 1e-3f);
        assertArrayEquals(new float[]{100, 50, 100, 255}, apply(ColorMatrixUtils.withGreenScale(source, 50, 100), grey), 1e-3f);
        assertArrayEquals(new float[]{100, 100, 200, 255}, apply(ColorMatrixUtils.withBlueScale(source, 200, 100), grey), 1e-3f);
        // The offset moves red, green and blue alike and stops at the limit either way.
        assertArrayEquals(new float[]{140, 140, 140, 255}, apply(ColorMatrixUtils.withOffset(source, 40, 100), grey), 1e-3f);
        // An offset of 300 stops at +100, so grey 100 becomes 200; below, -300 stops at -100, so
        // it becomes 0.
        assertArrayEquals(new float[]{200, 200, 200, 255}, apply(ColorMatrixUtils.withOffset(source, 300, 100), grey), 1e-3f);
        assertArrayEquals(new float[]{0, 0, 0, 255}, apply(ColorMatrixUtils.withOffset(source, -300, 100), grey), 1e-3f);
        // Alpha runs from 1/11 at the bottom of the bar to 1 at the top, never fully transparent.
        assertEquals(255 / 11f, apply(ColorMatrixUtils.withAlpha(source, 0, 200), grey)[3], 1e-3f);
        // The alpha factor is p + (1 - p) / 11 with p = progress / max. Here p = 100 / 200 = 0.5,
        // so the factor is 0.5 + 0.5 / 11, about 0.545.
        assertEquals((0.5f + 0.5f / 11) * 255, apply(ColorMatrixUtils.withAlpha(source, 100, 200), grey)[3], 1e-3f);
        // A tolerance of 0 proves that the builders return new matrices and never change the one
        // passed in.
        assertArrayEquals(IDENTITY, source.getArray(), 0f);
    }

    @Test
    public void hueRotationKeepsGreysLuminanceAndEarlierScales() {
        float[] red = {255, 0, 0, 255};
        float[] halfTurn = apply(ColorMatrixUtils.withHueRotate(new ColorMatrix(), 100), red);
        // With a delta, assertNotEquals fails when the two values are within 25, so the half turn
        // must move red by more than 25.
        assertNotEquals(red[0], halfTurn[0], 25f);
        // The luminance must stay within 0.3 after the turn, measured with the weights in
        // luminance().
        assertEquals(luminance(red), luminance(halfTurn), 0.3f);
        for (int degree : new int[]{37, 100, 150}) {
            float[] grey = {100, 100, 100, 255};
            assertArrayEquals(grey, apply(ColorMatrixUtils.withHueRotate(new ColorMatrix(), degree), grey), 1e-3f);
            // A red scale set before the hue stays on the red channel.
            ColorMatrix scaled = ColorMatrixUtils.withRedScale(new ColorMatrix(), 150, 100);
            // Grey 100 scaled by 1.5 on red must still read 150 on red after the rotation.
            assertArrayEquals(new float[]{150, 100, 100, 255}, apply(ColorMatrixUtils.withHueRotate(scaled, degree), grey), 1e-3f);
        }
    }

    /**
     * Multiplies the pixel by the 4x5 matrix. Each output channel is its row's fifth entry (the
     * offset) plus the row's first four entries times R, G, B and A. There is no clamping, so
     * values above 255 show as they are.
     */
    private static float[] apply(ColorMatrix matrix, float[] rgba) {
        float[] m = matrix.getArray();
        float[] out = new float[4];
        for (int row = 0; row < 4; row++) {
            out[row] = m[row * 5 + 4];
            for (int col = 0; col < 4; col++) {
                out[row] += m[row * 5 + col] * rgba[col];
            }
        }
        return out;
    }

    private static float luminance(float[] rgba) {
        return 0.213f * rgba[0] + 0.715f * rgba[1] + 0.072f * rgba[2];
    }
}

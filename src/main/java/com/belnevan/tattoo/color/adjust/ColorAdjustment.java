package com.belnevan.tattoo.color.adjust;

import android.graphics.ColorMatrix;

/**
 * Holds the six adjustment values as plain ints with no range checks, plus one color matrix that
 * only setMatrix and getMatrix touch.
 */
public final class ColorAdjustment {
    private int brightness;
    private int contrast;
    private int saturation;
    private int hue;
    private int warmth;
    private int alpha;

    private ColorMatrix matrix;

    public ColorAdjustment(int brightness, int contrast, int saturation, int hue, int warmth, int alpha) {
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        this.hue = hue;
        this.warmth = warmth;
        this.alpha = alpha;
        matrix = new ColorMatrix();
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Copies the given matrix into the held one, so later changes to the argument do not leak in.
     */
    public void setMatrix(ColorMatrix matrix) {
        this.matrix.set(matrix);
    }

    public int getSaturation() {
        return saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public int getHue() {
        return hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    /**
     * Hands out a fresh copy so callers cannot change the held matrix.
     */
    public ColorMatrix getMatrix() {
        return new ColorMatrix(matrix);
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public int getContrast() {
        return contrast;
    }

    public void setWarmth(int warmth) {
        this.warmth = warmth;
    }

    public int getWarmth() {
        return warmth;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getBrightness() {
        return brightness;
    }
}

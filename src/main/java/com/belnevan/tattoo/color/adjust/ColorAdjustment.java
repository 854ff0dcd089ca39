/*
 * Holds integer adjustment levels for red, green, blue, brightness, hue and alpha next to a
 * ColorMatrix, with plain getters and setters. The matrix is owned privately: setMatrix copies
 * values into the stored instance and getMatrix hands out a new copy, so no caller ever shares it.
 * The levels and the matrix are set independently, and nothing here rebuilds the matrix from the
 * levels.
 */
package com.belnevan.tattoo.color.adjust;

import android.graphics.ColorMatrix;

public final class ColorAdjustment {
    private int redLevel;
    private int greenLevel;
    private int blueLevel;
    private int brightnessLevel;
    private int hueLevel;
    private int alpha;

    private ColorMatrix matrix;

    public ColorAdjustment(int redLevel, int greenLevel, int blueLevel, int brightnessLevel, int hueLevel, int alpha) {
        this.redLevel = redLevel;
        this.greenLevel = greenLevel;
        this.blueLevel = blueLevel;
        this.brightnessLevel = brightnessLevel;
        this.hueLevel = hueLevel;
        this.alpha = alpha;
        // Starts as the identity matrix, which leaves colors unchanged until setMatrix supplies
        // other values.
        matrix = new ColorMatrix();
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setMatrix(ColorMatrix matrix) {
        // Copies the values into the existing instance rather than keeping the argument, so later
        // edits to the argument do not reach this object.
        this.matrix.set(matrix);
    }

    public int getBlueLevel() {
        return blueLevel;
    }

    public void setBlueLevel(int blueLevel) {
        this.blueLevel = blueLevel;
    }

    public int getBrightnessLevel() {
        return brightnessLevel;
    }

    public void setBrightnessLevel(int brightnessLevel) {
        this.brightnessLevel = brightnessLevel;
    }

    public ColorMatrix getMatrix() {
        return new ColorMatrix(matrix);
    }

    public void setGreenLevel(int greenLevel) {
        this.greenLevel = greenLevel;
    }

    public int getGreenLevel() {
        return greenLevel;
    }

    public void setHueLevel(int hueLevel) {
        this.hueLevel = hueLevel;
    }

    public int getHueLevel() {
        return hueLevel;
    }

    public void setRedLevel(int redLevel) {
        this.redLevel = redLevel;
    }

    public int getRedLevel() {
        return redLevel;
    }
}

package com.belnevan.tattoo;

/**
 * Attribute arrays of the project's custom views, as aapt generates them from
 * res/values/attrs.xml.
 */
public final class Styleable {
    /**
     * ColorFilterImageButton's attributes: index 0 is filterColor (color), 1 is filterOnState
     * (boolean).
     */
    public static final int[] ColorFilterImageButton = R.styleable.ColorFilterImageButton;

    private Styleable() {
    }
}

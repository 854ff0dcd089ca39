/*
 * Sets the same float values on every child animator of an AnimatorSet.
 */
package com.belnevan.tattoo.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

public final class AnimatorUtils {
    public static void setValues(AnimatorSet animatorSet, float... values) {
        for (Animator child : animatorSet.getChildAnimations()) {
            // Every direct child must be an ObjectAnimator; a nested set or other animator makes
            // this cast throw.
            ObjectAnimator objectAnimator = (ObjectAnimator) child;
            objectAnimator.setFloatValues(values);
        }
    }
}

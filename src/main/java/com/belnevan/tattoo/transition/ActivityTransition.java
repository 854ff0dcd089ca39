/*
 * Applies a stored pair of animation resource ids as an activity's pending transition.
 */
package com.belnevan.tattoo.transition;

import android.app.Activity;

public class ActivityTransition {
    private final int enterAnim;
    private final int exitAnim;

    public ActivityTransition(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
    }

    /**
     * Call right after startActivity or finish, because it replaces the transition just requested.
     */
    public void apply(Activity activity) {
        activity.overridePendingTransition(enterAnim, exitAnim);
    }
}

/*
 * Sharing state: entering sends analytics from the edit fragment, shows SharingFragment, counts
 * the attempt in the default shared preferences and turns on watermark mode; leaving turns
 * watermark mode off. Back, cancel and confirm all pop it, and it supplies no action icon.
 */
package com.belnevan.tattoo.ui.edit.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.ui.edit.fragment.SharingFragment;

final class SharingState extends EditState {

    private final EditActivity activity;
    private final SharedPreferences preferences;

    public SharingState(EditActivity activity) {
        this.activity = activity;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public int getCloseIcon() {
        return R.drawable.btn_action_close;
    }

    @Override
    public void onBackPressed() {
        activity.popState();
    }

    @Override
    public void onLeave() {
        activity.handleBackPress();
        activity.getEditFragment().setWatermarkMode(false);
    }

    @Override
    public void onEnter() {
        activity.getEditFragment().sendAnalytics();
        activity.beginFragmentTransaction(new SharingFragment()).commit();
        // Reads the counter with 0 as the default and stores it plus one, so the first share
        // stores 1 and the third stores 3; apply updates memory at once and writes to disk in the
        // background.
        preferences.edit()
                .putInt("com.belnevan.tattoo.ui.edit.fragment.EditFragment.SHARING_ATTEMPT",
                        preferences.getInt("com.belnevan.tattoo.ui.edit.fragment.EditFragment.SHARING_ATTEMPT", 0) + 1)
                .apply();
        activity.getEditFragment().setWatermarkMode(true);
    }

    @Override
    public void onCancel() {
        activity.popState();
    }

    @Override
    public void onConfirm() {
        activity.popState();
    }

    @Override
    public String toString() {
        return "SharingState";
    }
}

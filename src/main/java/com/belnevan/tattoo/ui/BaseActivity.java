/*
 * Base activity that runs the onRouteChanged hook after both ways of leaving a screen, navigating
 * up and finishing, and only after the framework call has returned.
 */
package com.belnevan.tattoo.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    // Hook called after navigating up to an intent or finishing; empty by default.
    protected void onRouteChanged() {
    }

    @Override
    public void supportNavigateUpTo(Intent intent) {
        super.supportNavigateUpTo(intent);
        onRouteChanged();
    }

    @Override
    public void finish() {
        super.finish();
        onRouteChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The returned preferences are discarded; the call only loads the default shared
        // preferences for this context.
        PreferenceManager.getDefaultSharedPreferences(this);
    }
}

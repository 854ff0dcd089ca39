/*
 * Inflates each editor tab from the layout id its subclass returns, without attaching it to the
 * container, and gives subclasses the application context.
 */
package com.belnevan.tattoo.ui.edit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseEditorTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();

    protected final Context getAppContext() {
        // Requires an attached fragment, since getContext() is null otherwise.
        return getContext().getApplicationContext();
    }
}

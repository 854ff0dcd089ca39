/*
 * Eraser-size tab. The seek bar in its layout reports each value to this fragment, which forwards
 * it unchanged to the host activity as the new eraser size. The host is captured in onAttach and
 * must implement EraserSizeListener.
 */
package com.belnevan.tattoo.ui.edit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.view.CustomSeekBar;

public class EraserFragment extends BaseEditorTabFragment implements CustomSeekBar.OnSeekBarValueChangeListener {

    public interface EraserSizeListener {

        void onEraserSizeChanged(int size);
    }

    private EraserSizeListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        ((CustomSeekBar) view.findViewById(R.id.eraser_seekbar)).setOnSeekBarValueChangeListener(this);

        return view;
    }

    @Override protected int getLayoutId() {
        return R.layout.editor_tab_raster_eraser;
    }

    @Override
    public void onValueChanged(int value) {

        if(listener != null)
            listener.onEraserSizeChanged(value);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement EraserSizeListener makes this cast throw
        // ClassCastException, so the fragment fails at attach rather than on the first seek.
        listener = (EraserSizeListener) context;
    }
}

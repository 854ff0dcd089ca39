/*
 * Text styling tab. A color picker sends every change straight to the host, and a horizontal font
 * list built from FontManager reports each tapped Typeface. An initial color and typeface, given
 * through the two-argument constructor, are applied in onViewCreated, once the picker and font
 * list exist. The host must implement TextColorListener.
 */
package com.belnevan.tattoo.ui.edit.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.ui.adapter.FontAdapter;
import com.belnevan.tattoo.util.FontManager;
import com.belnevan.tattoo.view.ColorPickerView;

public class TextColorFragment extends BaseControlsFragment {

    public interface TextColorListener {

        void onTypefaceSelected(Typeface typeface);

        void onColorChanged(int color);
    }

    private TextColorListener listener;
    /**
     * 0 means no initial color, so a real color value of 0, fully transparent black, is never
     * applied to the picker.
     */
    private int initialColor = 0;
    private Typeface initialTypeface = null;
    private FontAdapter typefaceAdapter;

    public TextColorFragment() {
    }

    @SuppressLint("ValidFragment")
    public TextColorFragment(int color, Typeface typeface) {
        initialColor = color;
        initialTypeface = typeface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (TextColorListener) context;
    }

    public void selectTypeface(Typeface typeface) {

        // A typeface missing from the list gives -1, and nothing is selected or scrolled.
        int index = typefaceAdapter.indexOfTypeface(typeface);

        if(index != -1)
            scrollToItem(index);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        ColorPickerView picker = view.findViewById(R.id.text_color_picker);
        // listener is set in onAttach, which runs before the view exists.
        picker.setOnColorChangedListener((tracker, color) -> listener.onColorChanged(color));
        picker.setTrackerRadius(0);

        if(initialColor != 0) {
            picker.setColor(initialColor);
        }

        if(initialTypeface != null) {
            // Marks the font without scrolling to it and without calling onTypefaceSelected.
            typefaceAdapter.selectItem(typefaceAdapter.indexOfTypeface(initialTypeface));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_tab_text;
    }

    @Override
    protected FontAdapter createAdapter() {

        typefaceAdapter = new FontAdapter(getActivity()) {

            @Override
            public void onItemClick(int position) {
                super.onItemClick(position);

                listener.onTypefaceSelected(getTypeface(position));
            }
        };

        FontManager fontManager = FontManager.getInstance(getActivity().getApplicationContext());
        // Fonts are added before the adapter is returned, so the list is filled from the start.
        typefaceAdapter.addFonts(fontManager.getNames(), fontManager.getTypefaces());

        return typefaceAdapter;
    }
}

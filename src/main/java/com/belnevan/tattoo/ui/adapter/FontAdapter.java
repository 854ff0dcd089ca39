/*
 * Lists typefaces by name, drawing each row in its own typeface. names and typefaces are parallel
 * lists filled by addFonts, so the two arrays must have the same length and order. addFonts also
 * marks the first row as selected.
 */
package com.belnevan.tattoo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.belnevan.tattoo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FontAdapter extends SelectableAdapter<FontViewHolder> {

    protected final List<Typeface> typefaces = new ArrayList<>();
    protected final List<String> names = new ArrayList<>();

    public FontAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return typefaces.size();
    }

    public int indexOfTypeface(Typeface typeface) {
        return typefaces.indexOf(typeface);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(FontViewHolder h, int position) {
        super.bindSelection(h, position);

        // The same position indexes both lists, which relies on addFonts keeping them aligned.
        final Typeface typeface = typefaces.get(position);
        h.title.setTypeface(typeface);
        h.description.setTypeface(typeface);

        final String name = names.get(position);
        // For example, the name "roboto" shows the title "Rr". An empty name throws here.
        final String firstLetter = name.substring(0, 1);
        h.title.setText(firstLetter.toUpperCase() + firstLetter.toLowerCase());
        h.description.setText(name);
    }

    public void addFonts(String[] fontNames, Typeface[] fontTypefaces) {
        names.addAll(Arrays.asList(fontNames));
        typefaces.addAll(Arrays.asList(fontTypefaces));

        // This stores the index without notifying, so the highlight appears on the next bind.
        // Every later addFonts call resets the selection to 0.
        setSelectedPosition(0);
    }

    @Override
    public long getItemId(int position) {
        // The ids are positions, so they stay stable only while fonts are appended, not reordered
        // or removed.
        return position;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.font_view, parent, false);
        FontViewHolder h = new FontViewHolder(v);
        h.setListener(this);
        return h;
    }

    public Typeface getTypeface(int position) {

        return typefaces.get(position);
    }
}

/*
 * Holds the title and description views of a font row and inherits click-to-select behaviour from
 * SelectableViewHolder.
 */
package com.belnevan.tattoo.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.belnevan.tattoo.R;

public final class FontViewHolder extends SelectableViewHolder {

    public final TextView title;
    public final TextView description;

    public FontViewHolder(View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.font_title);
        description = itemView.findViewById(R.id.font_description);
    }
}

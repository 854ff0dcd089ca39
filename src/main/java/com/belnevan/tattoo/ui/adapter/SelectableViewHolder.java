/*
 * Base holder that registers itself as the click listener of its row and reports the holder's
 * current adapter position to an optional listener. The selectable adapters set that listener to
 * themselves.
 */
package com.belnevan.tattoo.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SelectableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public SelectableViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // getAdapterPosition can be -1 while the layout is changing, and
            // SelectableAdapter.selectItem ignores that value.
            listener.onItemClick(getAdapterPosition());
        }
    }
}

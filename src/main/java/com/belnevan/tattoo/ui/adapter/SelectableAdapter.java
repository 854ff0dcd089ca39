/*
 * Base adapter that keeps one selected position and turns holder clicks into selection changes.
 * Subclasses call bindSelection in onBindViewHolder so each row's selected state matches that
 * position.
 */
package com.belnevan.tattoo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SelectableAdapter<T extends SelectableViewHolder>
        extends RecyclerView.Adapter<T> implements SelectableViewHolder.OnItemClickListener {

    /**
     * -1 means that no row is selected.
     */
    private int selectedPosition = -1;

    protected final LayoutInflater inflater;
    protected SelectableAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onItemClick(int position) {
        selectItem(position);
    }

    public void bindSelection(T holder, int position) {
        // The selected state is checked against the holder's adapter position, not the position
        // argument.
        holder.itemView.setSelected(isSelected(holder.getAdapterPosition()));
    }

    public final boolean isSelected(int position) {
        return selectedPosition == position;
    }

    public void selectItem(int position) {
        int itemCount = getItemCount();
        // Re-selecting the current row does nothing, and so do out-of-range positions, such as -1
        // from a holder that has no position.
        if (selectedPosition == position || position >= itemCount || position < 0) return;
        int lastSelectedPosition = selectedPosition;
        selectedPosition = position;
        // Both the old and the new row are rebound, so one loses the highlight and the other gains
        // it.
        notifyItemChanged(lastSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    public void setSelectedPosition(int position) {
        // This sets the position without notifying, unlike selectItem.
        selectedPosition = position;
    }
}

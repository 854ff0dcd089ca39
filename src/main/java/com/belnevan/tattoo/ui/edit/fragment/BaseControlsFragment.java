/*
 * Base for editor tabs built around a horizontal list of selectable controls. After the shared
 * layout is inflated, onViewCreated finds the list, gives it a horizontal layout manager and
 * installs the adapter that each subclass builds in createAdapter. scrollToItem then marks an item
 * selected and brings it to the list's start.
 */
package com.belnevan.tattoo.ui.edit.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.ui.adapter.SelectableAdapter;

public abstract class BaseControlsFragment extends BaseEditorTabFragment {
    
    protected RecyclerView controlsList;
    protected LinearLayoutManager layoutManager;

    /**
     * Kept as the base type only; subclasses keep their own typed reference when they need
     * adapter-specific calls.
     */
    private SelectableAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        controlsList = view.findViewById(R.id.edit_controls_items_list);
        layoutManager = new LinearLayoutManager(getAppContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        controlsList.setLayoutManager(layoutManager);

        controlsList.setAdapter(adapter = createAdapter());
        // With no item animator, selection changes redraw items without change animations.
        controlsList.setItemAnimator(null);
    }

    protected abstract SelectableAdapter createAdapter();

    /**
     * Valid only after onViewCreated, because adapter and controlsList are still null before it.
     */
    public void scrollToItem(final int position) {
        adapter.selectItem(position);
        // Posted so the scroll runs after pending layout; offset 0 puts the item at the left edge.
        controlsList.post(() -> layoutManager.scrollToPositionWithOffset(position, 0));
    }
}

/*
 * Raster picker tab with two linked horizontal lists: source tabs in sourcesList and content items
 * in the base controls list. onAttach creates the presenter, onStart starts loading, and results
 * arrive through onResourceSetsLoaded, which fills and selects tabs, and onPairsLoaded, which
 * fills content and shows the pending request or the first item. Tapping a tab scrolls content to
 * that source, and scrolling content moves the selected tab. Content taps and selectSource report
 * to the host through OnSourceChangedListener. onStop disposes the presenter.
 */
package com.belnevan.tattoo.ui.edit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.ui.adapter.ContentAdapter;
import com.belnevan.tattoo.ui.adapter.SourceAdapter;
import com.belnevan.tattoo.ui.adapter.SourceViewHolder;
import com.belnevan.tattoo.image.request.ImageRequest;
import com.belnevan.tattoo.presenter.content.PacksPresenter;
import com.belnevan.tattoo.model.pojo.ResourceSet;
import com.belnevan.tattoo.ui.edit.views.ResourceMapCallback;

import java.util.List;
import java.util.Map;

public class RasterListFragment extends BaseControlsFragment implements ResourceMapCallback, SourceViewHolder.OnSourceClickListener {

    /**
     * Argument key for the source name to start on.
     */
    private static final String SOURCE_EXTRA = "source_extra";
    /**
     * Tag used to add the grid fragment and later find it again.
     */
    private static final String GRID_TAG = "grid_tag";

    /**
     * Assigned by the generated binding in onCreateView and set back to null when onDestroyView
     * unbinds.
     */
    @BindView(R.id.raster_sources)
    protected RecyclerView sourcesList;

    private Unbinder unbinder;
    private OnSourceChangedListener listener;
    private SourceAdapter sourcesAdapter;

    private PacksPresenter presenter;
    private ContentAdapter contentAdapter;
    /**
     * A content request that could not be shown yet because its item was not in contentAdapter;
     * onPairsLoaded retries it and onStop clears it.
     */
    private ImageRequest pendingSource;
    /**
     * Holds a source name, as given by getNameForKey, not a key.
     */
    private String currentSource;

    // Keeps the selected source tab in sync with the first visible content item.
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            String newContentSource = contentAdapter.getTagAt(layoutManager.findFirstVisibleItemPosition());
            // Names are compared so the tab moves only when the first visible item's tag actually
            // changes.
            if(!newContentSource.equals(currentSource)) {

                currentSource = newContentSource;
                int itemIndex = sourcesAdapter.indexOfSourceName(currentSource);

                if(sourcesList != null) {
                    sourcesList.smoothScrollToPosition(itemIndex);
                    sourcesAdapter.onItemClick(itemIndex);
                }
            }
        }
    };

    /**
     * The name is stored in the arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static RasterListFragment newInstance(String source) {

        Bundle args = new Bundle();
        args.putString(SOURCE_EXTRA, source);

        RasterListFragment fragment = new RasterListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void animateVisibility(boolean show) {

        // Fades over 250 ms; the list stays laid out at alpha 0.
        controlsList.animate().alpha(show ? 1f : 0f).setDuration(250).start();
    }

    private boolean hasGridFragment() {
        return getFragmentManager().findFragmentByTag(GRID_TAG) != null;
    }

    private void selectDefaultSource() {

        // Needs sourcesAdapter to hold at least one source, since index 0 is read.
        sourcesAdapter.onItemClick(0);
        currentSource = sourcesAdapter.getNameForKey(sourcesAdapter.getSource(0).getKey());
    }

    private boolean hasSourceArgument() {
        return getArguments() != null && getArguments().containsKey(SOURCE_EXTRA);
    }

    @Override
    public void onDestroyView() {

        // Unbinding clears sourcesList, which the scroll listener checks before using it.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Results come back later through onResourceSetsLoaded and onPairsLoaded.
        presenter.observePacks();
        presenter.loadContent();

        // The argument overwrites any source chosen earlier every time onStart runs.
        if(getArguments() != null)
            currentSource = getArguments().getString(SOURCE_EXTRA);

        if(!hasSourceArgument()) {
            selectDefaultSource();
        }
    }

    @Override
    public void onStop() {

        // Clearing pendingSource stops a request from an earlier start being replayed by the next
        // onPairsLoaded.
        presenter.dispose();
        pendingSource = null;
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // The sources list needs its own manager; the inherited layoutManager belongs to the
        // content list.
        LinearLayoutManager llm = new LinearLayoutManager(getContext().getApplicationContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        sourcesList.setLayoutManager(llm);

        // Passing this makes tab taps arrive in onSourceClick.
        sourcesAdapter = new SourceAdapter(getContext().getApplicationContext(), this);
        sourcesList.setAdapter(sourcesAdapter);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        listener = (OnSourceChangedListener) context;
        // A new presenter per attach, with this fragment as its callback.
        presenter = new PacksPresenter(this, context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Added after super.onViewCreated, which is where controlsList is assigned.
        controlsList.addOnScrollListener(scrollListener);
    }

    public void selectSource(ImageRequest source) {

        // For example, a request whose item has not loaded yet gives -1, so it is kept and retried
        // by onPairsLoaded.
        int index = contentAdapter.indexOfContent(source);

        if(index != -1)
            scrollToItem(index);
        else
            pendingSource = source;

        // The host is told even when the item could not be shown yet.
        if(listener != null)
            listener.onSourceChanged(getCurrentSource(), source);
    }

    @Override
    public void onSourceClick(String key) {
        currentSource = sourcesAdapter.getNameForKey(key);
        if(currentSource == null)
            return;
        // Scrolls content to an item tagged with the tapped source name.
        scrollToItem(contentAdapter.indexOfTag(currentSource));

        if(hasGridFragment()) {
            ((RasterGridFragment) getFragmentManager().findFragmentByTag(GRID_TAG)).scrollToSource(currentSource);
        }
    }

    @Override
    public void onPairsLoaded(List<Pair<ImageRequest, String>> items) {

        // An empty result keeps the items already shown.
        if(!items.isEmpty())
            contentAdapter.setItems(items);

        if(pendingSource != null)
            selectSource(pendingSource);
        else
            scrollToItem(0);
    }

    @Override
    public void onResourceSetsLoaded(Map<String, ResourceSet> items) {

        // Redraws only when setSources reports a change.
        if(sourcesAdapter.setSources(items))
            sourcesAdapter.notifyDataSetChanged();

        if(!hasSourceArgument())
            selectDefaultSource();
        else if(currentSource != null) {
            int index = sourcesAdapter.indexOfSourceName(currentSource);
            sourcesAdapter.onItemClick(index);
            sourcesList.smoothScrollToPosition(index);
        }
    }

    /**
     * Meant to be chained before the fragment starts; the request is shown once content loads,
     * unless onStop clears it first.
     */
    public RasterListFragment withSource(ImageRequest source) {
        pendingSource = source;
        return this;
    }

    /**
     * Syncs both lists without notifying the host; selectItem marks the tab without going through
     * its click handling.
     */
    public void setSource(String source) {
        currentSource = source;
        int index = sourcesAdapter.indexOfSourceName(source);
        sourcesAdapter.selectItem(index);
        sourcesList.smoothScrollToPosition(index);
        scrollToItem(contentAdapter.indexOfTag(source));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_tab_raster;
    }

    @Override
    protected ContentAdapter createAdapter() {

        // Also kept in contentAdapter, because the base class stores it only as a
        // SelectableAdapter.
        return contentAdapter = new ContentAdapter(getActivity()) {

            @Override
            public void onItemClick(int position) {
                // After the base selection, the host gets the current source and the tapped
                // request.
                super.onItemClick(position);
                if(listener != null)
                    listener.onSourceChanged(getCurrentSource(), getContentAt(position));
            }
        };
    }

    public String getCurrentSource() {
        return currentSource;
    }

    public void openGrid() {

        animateVisibility(false);

        androidx.fragment.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        // Added over the whole activity content and put on the back stack, so Back removes the
        // grid; showTabs brings the list back.
        ft.add(android.R.id.content, RasterGridFragment.newInstance(currentSource), GRID_TAG);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void showTabs() {

        animateVisibility(true);
    }

    public interface OnSourceChangedListener {

        void onSourceChanged(String source, ImageRequest request);
    }
}

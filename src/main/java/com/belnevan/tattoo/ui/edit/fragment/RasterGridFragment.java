/*
 * Shows a sideways-scrolling grid of images grouped by source tag, also usable as a dialog. It
 * tells the hosting activity which source is in view and which item was tapped. onAttach creates a
 * ContentPresenter with this fragment as its callback, onStart asks it to load content, and
 * onPairsLoaded fills the adapter and scrolls to the current source. sourceId starts from the
 * creation argument and then follows both scrolling and scrollToSource.
 */
package com.belnevan.tattoo.ui.edit.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.ui.adapter.ContentAdapter;
import com.belnevan.tattoo.presenter.content.ContentPresenter;
import com.belnevan.tattoo.image.request.ImageRequest;
import com.belnevan.tattoo.ui.edit.views.PairListCallback;

import java.util.List;

public class RasterGridFragment extends androidx.fragment.app.DialogFragment implements PairListCallback {
    private static final String SOURCE_EXTRA =
            "com.belnevan.tattoo.ui.edit.fragment.RasterGridFragment.SOURCE_EXTRA";
    @BindView(R.id.raster_grid)
    protected RecyclerView rasterGrid;
    private ContentAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * On every scroll state change it compares the first visible item's tag with sourceId. Only a
     * different tag with a listener present updates sourceId and fires onSourceChanged, so
     * repeated events within one source notify once.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            String currentSource = adapter.getTagAt(layoutManager.findFirstVisibleItemPosition());
            if (currentSource.equals(sourceId) || listener == null) {
                return;
            }

            sourceId = currentSource;
            listener.onSourceChanged(sourceId);
        }
    };
    private ContentPresenter presenter;
    private GridSelectionListener listener;
    private Unbinder unbinder;
    private String sourceId;

    /**
     * The source id travels in the arguments bundle, which onCreateView reads back.
     */
    public static RasterGridFragment newInstance(String sourceId) {
        RasterGridFragment fragment = new RasterGridFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SOURCE_EXTRA, sourceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.loadContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.editor_tab_raster_grid, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        // With horizontal orientation the four spans are rows, so items fill columns of four and
        // the grid scrolls sideways.
        rasterGrid.setLayoutManager(layoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.HORIZONTAL, false));
        rasterGrid.setAdapter(adapter = new ContentAdapter(getContext()) {
            @Override
            public void onItemClick(int position) {
                super.onItemClick(position);
                // The listener gets the item's source tag and the result of copy() on its request.
                RasterGridFragment.this.listener.onItemSelected(getTagAt(position), getContentAt(position).copy());
            }
        });
        rasterGrid.addOnScrollListener(scrollListener);
        sourceId = getArguments().getString(SOURCE_EXTRA);
        return contentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        presenter = new ContentPresenter(getActivity(), this);
        // The activity must implement GridSelectionListener, otherwise this cast throws.
        listener = (GridSelectionListener) getActivity();
    }

    @Override
    public void onPairsLoaded(List<Pair<ImageRequest, String>> requests) {
        // An empty result keeps whatever items the adapter already shows.
        if (requests.isEmpty()) {
            return;
        }
        adapter.setItems(requests);
        rasterGrid.scrollToPosition(adapter.indexOfTag(sourceId));
    }

    /**
     * Sets sourceId before scrolling, so the scroll listener does not report the jump back as a
     * change when the new first item carries this tag; offset 0 aligns the source's item with the
     * start edge.
     */
    public void scrollToSource(String source) {
        this.sourceId = source;
        layoutManager.scrollToPositionWithOffset(adapter.indexOfTag(sourceId), 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the dialog's title bar when the fragment is shown as a dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public interface GridSelectionListener {
        void onSourceChanged(String source);

        void onItemSelected(String source, ImageRequest request);
    }
}

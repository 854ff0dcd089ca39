/*
 * Lists style sources as icon buttons and maps each item's key to a source name. It starts with
 * bundled drawables keyed by their resource entry names. setSources can replace them with
 * thumbnails from a map of ResourceSets, reusing a bundled request whose key occurs inside the
 * remote thumbnail key. indexOfSourceName and getNameForKey read namesByKey in opposite
 * directions. Binding sizes each request to the icon width and keeps the row unclickable until the
 * holder reports the load done.
 */
package com.belnevan.tattoo.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.model.pojo.ResourceSet;
import com.belnevan.tattoo.image.request.ImageRequest;
import com.belnevan.tattoo.image.request.ResourceImageRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SourceAdapter extends SelectableAdapter<SourceViewHolder> {

    /**
     * Each entry pairs a bundled drawable with the source name callers use, and this order sets
     * the initial rows.
     */
    private static final List<Pair<Integer, String>> SOURCES = Arrays.asList(
            new Pair<>(R.drawable.btn_asian, "asian"),
            new Pair<>(R.drawable.btn_geometric, "geometric"),
            new Pair<>(R.drawable.btn_graphic, "graphic"),
            new Pair<>(R.drawable.btn_indian, "indian"),
            new Pair<>(R.drawable.btn_mehendi, "mehendi"),
            new Pair<>(R.drawable.btn_old_school, "old_school"),
            new Pair<>(R.drawable.btn_anime, "anime"),
            new Pair<>(R.drawable.btn_prison, "prison"),
            new Pair<>(R.drawable.btn_watercolor, "watercolor")
    );

    private final List<ImageRequest> items = new ArrayList<>();
    /**
     * Maps an item key to its source name, and it must stay in step with items.
     */
    private final Map<String, String> namesByKey = new HashMap<>();

    private final SourceViewHolder.OnSourceClickListener listener;
    private final int iconWidth;

    public SourceAdapter(Context context, SourceViewHolder.OnSourceClickListener listener) {
        super(context);

        final Resources resources = context.getResources();
        // The key is the resource entry name; for example, R.drawable.btn_asian is keyed
        // "btn_asian" and mapped to "asian".
        for (Pair<Integer, String> sourceResName: SOURCES) {
            items.add(new ResourceImageRequest(
                    sourceResName.first,
                    resources.getResourceEntryName(sourceResName.first)
            ));
            namesByKey.put(
                    resources.getResourceEntryName(sourceResName.first),
                    sourceResName.second
            );
        }

        iconWidth = context.getResources().getDimensionPixelSize(R.dimen.raster_source_icon_width);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * This is a two-step lookup, first from name to key through the map values, then from key to
     * row. A miss at either step returns 0, the first row.
     */
    public int indexOfSourceName(String sourceName) {
        String sourceKey = null;
        for (Map.Entry<String, String> entry: namesByKey.entrySet()) {
            if (entry.getValue().equals(sourceName)) {
                sourceKey = entry.getKey();
                break;
            }
        }
        if (sourceKey == null) {
            return 0;
        }

        for (int index = 0; index < items.size(); index++) {
            if (items.get(index).getKey().equals(sourceKey)) {
                return index;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(SourceViewHolder holder, int position) {
        super.bindSelection(holder, position);
        final ImageRequest source = getSource(position);
        // Both the row and the button stay unclickable until the holder's onLoaded runs for this
        // load.
        holder.itemView.setClickable(false);
        holder.button.setClickable(false);
        // The width is set on the shared request on every bind, before each load.
        source.withWidth(iconWidth);
        source.load(holder.button, holder.progressView, holder);
    }

    /**
     * Returns whether any item was built. An empty map leaves items unchanged and returns false.
     * This method does not call notify itself.
     */
    public boolean setSources(Map<String, ResourceSet> sources) {
        final List<ImageRequest> urls = new ArrayList<>();
        for (Map.Entry<String, ResourceSet> entry: sources.entrySet()) {
            ImageRequest thumbnail = null;
            for (ImageRequest existing: items) {
                // The match is by substring; for example, a remote key containing "btn_asian"
                // reuses the bundled asian request. The first existing item that matches wins.
                if (entry.getValue().thumbnail.getKey().contains(existing.getKey())) {
                    thumbnail = existing;
                    break;
                }
            }
            if (thumbnail == null) {
                thumbnail = entry.getValue().thumbnail;
            }
            // The order of the new rows follows the iteration order of the map passed in.
            urls.add(thumbnail);
            // The name's earlier key is dropped, so indexOfSourceName finds the key of the new item.
            namesByKey.values().remove(entry.getKey());
            namesByKey.put(thumbnail.getKey(), entry.getKey());
        }
        if (!urls.isEmpty()) {
            // Old items are replaced only when at least one new item exists. Names that are absent
            // from the map keep their earlier keys in namesByKey.
            items.clear();
            items.addAll(urls);
            return true;
        }
        return false;
    }

    @Override
    public SourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raster_source_list_item, parent, false);
        final SourceViewHolder h = new SourceViewHolder(v, listener);
        h.setListener(this);
        return h;
    }

    public String getNameForKey(String key) {
        // Returns null for a key that has no name.
        return namesByKey.get(key);
    }

    public ImageRequest getSource(int position) {
        return items.get(position);
    }

}

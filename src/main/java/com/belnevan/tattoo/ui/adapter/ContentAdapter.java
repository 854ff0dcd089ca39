/*
 * Shows image requests, each paired with a tag string, as selectable thumbnails. setItems replaces
 * the whole list. Binding starts a load only when the holder is not already showing that request,
 * and the row stays unclickable until the holder reports the load done. A lock icon marks fading
 * requests while nothing has been purchased.
 */
package com.belnevan.tattoo.ui.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.image.request.ImageRequest;
import com.belnevan.tattoo.billing.BillingManager;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends SelectableAdapter<ContentViewHolder> {

    private final List<Pair<ImageRequest, String>> items = new ArrayList<>();
    private final BillingManager billing = BillingManager.getInstance();

    protected ContentAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * This is a linear search by equals, and it returns -1 when no item matches.
     */
    public int indexOfContent(ImageRequest content) {
        for (int ix = 0; ix < items.size(); ix++) {
            if (items.get(ix).first.equals(content)) {
                return ix;
            }
        }
        return -1;
    }

    /**
     * Unlike indexOfContent, an unmatched tag gives 0, so a miss looks the same as a match on the
     * first row.
     */
    public int indexOfTag(String aTag) {
        for (int ix = 0; ix < items.size(); ix++) {
            if (items.get(ix).second.equals(aTag)) {
                return ix;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        super.bindSelection(holder, position);
        final ImageRequest contentAt = getContentAt(position);
        // Skipping the load for the request already shown avoids reloading on rebinds such as
        // selection changes. Clickable is cleared until the holder's onLoaded sets it back.
        if (!holder.isCurrent(contentAt)) {
            holder.itemView.setClickable(false);
            contentAt.load(holder.thumbnail, holder.progress, holder);
        }
        // For example, not purchased and fading shows the lock. Once isPurchased is true, the lock
        // is hidden for every row.
        boolean locked = !billing.isPurchased() && contentAt.isFading();
        holder.lock.setVisibility(locked ? View.VISIBLE : View.GONE);
    }

    public void setItems(List<Pair<ImageRequest, String>> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.raster_content_list_item, parent, false);
        final ContentViewHolder h = new ContentViewHolder(v);
        h.setListener(this);
        return h;
    }

    protected ImageRequest getContentAt(int position) {
        return items.get(position).first;
    }

    public String getTagAt(int position) {
        // Positions past the end read the last item; for example, position 7 with 5 items reads
        // index 4. Negative positions pass through unchanged.
        int index = (position > items.size() - 1) ? (items.size() - 1) : position;
        return items.get(index).second;
    }
}

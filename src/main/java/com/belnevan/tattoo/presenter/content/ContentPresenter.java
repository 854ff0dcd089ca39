package com.belnevan.tattoo.presenter.content;

import android.content.Context;
import android.util.Pair;

import com.belnevan.tattoo.image.request.ImageRequest;
import com.belnevan.tattoo.image.request.PicassoImageRequest;
import com.belnevan.tattoo.model.AmazonInAppsManager;
import com.belnevan.tattoo.model.InAppsManager;
import com.belnevan.tattoo.model.LocalContentManager;
import com.belnevan.tattoo.model.pojo.ResourceSet;
import com.belnevan.tattoo.ui.edit.views.PairListCallback;

import h.e_2;
import h.k;
import h.l;
import h.m.b.a_2;
import h.t.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads local content and pack resources and passes them to the view as image request and pack key
 * pairs.
 */
public class ContentPresenter {
    b_2 disposables = new b_2();

    final private PairListCallback view;
    final InAppsManager inAppsManager;
    final private LocalContentManager contentManager;

    public ContentPresenter(Context context, PairListCallback startView) {
        inAppsManager = AmazonInAppsManager.getInstance(context);
        contentManager = LocalContentManager.getInstance(context);
        view = startView;
    }

    /**
     * Adds one pair per resource, keeping packs in map order and resources in list order; an empty
     * map adds nothing.
     */
    private void flattenPacks(List<Pair<ImageRequest, String>> former, Map<String, ResourceSet> packs) {
        for (Map.Entry<String, ResourceSet> content : packs.entrySet()) {
            for (PicassoImageRequest res : content.getValue().getResources()) {
                former.add(new Pair<>(res, content.getKey()));
            }
        }
    }

    /**
     * Rebuilds the flat list each time the in-apps holder emits.
     */
    private e_2<List<Pair<ImageRequest, String>>> observePackResources() {
        return inAppsManager.getInAppsHolder().b(inAppsSet -> {
            List<Pair<ImageRequest, String>> former = new ArrayList<>();
            flattenPacks(former, inAppsSet.getPacks());
            return former;
        });
    }

    public void loadContent() {
        // Both sources are joined into one stream, so the view is called once per emission from
        // either source, not with one combined list.
        l subscription = e_2.a(contentManager.getContent(), observePackResources())
                .b(h.s.a_2.c())
                .a(a_2.b())
                .a(new k<List<Pair<ImageRequest, String>>>() {
                    // Errors are dropped, so the view gets no call for that failure.
                    @Override
                    public void a(Throwable e) {

                    }

                    @Override
                    public void a(List<Pair<ImageRequest, String>> thumbnails) {
                        view.onPairsLoaded(thumbnails);
                    }

                    @Override
                    public void b() {

                    }
                });
        disposables.a(subscription);
    }

    /**
     * A fresh set replaces the cleared one, so loadContent can subscribe again after dispose.
     */
    public void dispose() {
        disposables.i();
        disposables = new b_2();
    }
}

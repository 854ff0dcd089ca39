package com.belnevan.tattoo.presenter.content;

import android.content.Context;

import com.belnevan.tattoo.model.pojo.ResourceSet;
import com.belnevan.tattoo.ui.edit.views.ResourceMapCallback;

import h.k;
import h.l;

import java.util.LinkedHashMap;
import java.util.Map;

public class PacksPresenter extends ContentPresenter {
    private final ResourceMapCallback view2;

    public PacksPresenter(ResourceMapCallback startView, Context context) {
        super(context, startView);
        view2 = startView;
    }

    /**
     * Emits a copy of the in-app packs map on each update; LinkedHashMap keeps the packs in their
     * source order.
     */
    public void observePacks() {
        l subscription = inAppsManager.getInAppsHolder()
                .b(h.s.a_2.c())
                .a(h.m.b.a_2.b())
                .b(inAppsSet -> {
                    Map<String, ResourceSet> former = new LinkedHashMap<>();
                    former.putAll(inAppsSet.getPacks());
                    return former;
                }).a(new k<Map<String, ResourceSet>>() {
                    // Errors are dropped, so the view just gets no packs.
                    @Override
                    public void a(Throwable e) {

                    }

                    @Override
                    public void a(Map<String, ResourceSet> resourceSets) {
                        view2.onResourceSetsLoaded(resourceSets);
                    }

                    @Override
                    public void b() {

                    }
                });
        // Kept in the shared set so that dispose() stops it together with the other subscriptions.
        disposables.a(subscription);
    }
}

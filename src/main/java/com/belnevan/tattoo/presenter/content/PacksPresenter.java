/*
 * Delivers the in-app packs themselves, keyed as in the in-apps set, to a ResourceMapCallback
 * view. observePacks subscribes to the in-apps holder on an io thread, copies each packs map into
 * a LinkedHashMap on the main thread and passes the copy to the view. Its subscription joins the
 * inherited disposables, so dispose stops it as well.
 */
package com.belnevan.tattoo.presenter.content;

import android.content.Context;

import com.belnevan.tattoo.model.pojo.ResourceSet;
import com.belnevan.tattoo.ui.edit.views.ResourceMapCallback;

import rx.Subscriber;
import rx.Subscription;

import java.util.LinkedHashMap;
import java.util.Map;

public class PacksPresenter extends ContentPresenter {
    /**
     * The same object as startView, kept under its narrower type; passing it to super requires
     * ResourceMapCallback to be a PairListCallback.
     */
    private final ResourceMapCallback packsView;

    public PacksPresenter(ResourceMapCallback startView, Context context) {
        super(context, startView);
        packsView = startView;
    }

    public void observePacks() {
        Subscription subscription = inAppsManager.getInAppsHolder()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(inAppsSet -> {
                    Map<String, ResourceSet> packs = new LinkedHashMap<>();
                    packs.putAll(inAppsSet.getPacks());
                    return packs;
                }).subscribe(new Subscriber<Map<String, ResourceSet>>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Map<String, ResourceSet> resourceSets) {
                        packsView.onResourceSetsLoaded(resourceSets);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        disposables.add(subscription);
    }
}

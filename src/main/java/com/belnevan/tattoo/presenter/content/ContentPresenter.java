/*
 * Loads pairs of image request and string for a PairListCallback view: first the local content,
 * then every in-app pack's images, each paired with its pack's key. Observable.concat runs the two
 * sources in that order on an io thread, and each list reaches the view on the main thread.
 * Subscriptions gather in disposables until dispose unsubscribes them and puts in a fresh
 * container, so the presenter can load again afterwards.
 */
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

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContentPresenter {
    /**
     * Package-private so PacksPresenter can add to it; replaced on dispose because an unsubscribed
     * CompositeSubscription unsubscribes anything added to it later.
     */
    CompositeSubscription disposables = new CompositeSubscription();

    final private PairListCallback view;
    final InAppsManager inAppsManager;
    final private LocalContentManager contentManager;

    public ContentPresenter(Context context, PairListCallback startView) {
        inAppsManager = AmazonInAppsManager.getInstance(context);
        contentManager = LocalContentManager.getInstance(context);
        view = startView;
    }

    /**
     * Appends one pair per resource, with the pack's map key as the string, in the map's iteration
     * order: packs {A: [r1, r2], B: [r3]} give (r1, A), (r2, A), (r3, B).
     */
    private void flattenPacks(List<Pair<ImageRequest, String>> pairs, Map<String, ResourceSet> packs) {
        for (Map.Entry<String, ResourceSet> pack : packs.entrySet()) {
            for (PicassoImageRequest res : pack.getValue().getResources()) {
                pairs.add(new Pair<>(res, pack.getKey()));
            }
        }
    }

    private Observable<List<Pair<ImageRequest, String>>> observePackResources() {
        // Each emission of the in-apps holder becomes a fresh list.
        return inAppsManager.getInAppsHolder().map(inAppsSet -> {
            List<Pair<ImageRequest, String>> pairs = new ArrayList<>();
            flattenPacks(pairs, inAppsSet.getPacks());
            return pairs;
        });
    }

    public void loadContent() {
        // concat subscribes to the pack resources only after getContent completes; if getContent
        // never completes, no pack list arrives.
        Subscription subscription = Observable.concat(contentManager.getContent(), observePackResources())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Pair<ImageRequest, String>>>() {
                    // An error ends the stream silently, and the view gets no further lists.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<Pair<ImageRequest, String>> thumbnails) {
                        view.onPairsLoaded(thumbnails);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        disposables.add(subscription);
    }

    public void dispose() {
        disposables.unsubscribe();
        disposables = new CompositeSubscription();
    }
}

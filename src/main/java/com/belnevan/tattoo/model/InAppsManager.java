package com.belnevan.tattoo.model;

import com.belnevan.tattoo.model.pojo.InAppsSet;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Keeps the current in-app set in memory, backed by a local file, and refreshes it from the
 * network when the subclass allows.
 */
public abstract class InAppsManager {

    private InAppsSet holder;

    /**
     * Retrieves state of in-apps holder from network
     */
    private final Observable<InAppsSet> networkObservable = Observable.defer(new Func0<Observable<InAppsSet>>() {
        @Override
        public Observable<InAppsSet> call() {
            return Observable.<InAppsSet>create(emitter -> {
                try {
                    // When throttled, nothing is emitted and the stream just completes; so it does
                    // when the fresh set could not be read.
                    if (canPerformRequest()) {
                        emitter.onNext(getFreshInAppsHolder());
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    // Completion is signalled even after an error is emitted.
                    emitter.onCompleted();
                }
            }, Emitter.BackpressureMode.BUFFER).filter(freshHolder -> freshHolder != null).doOnNext(new Action1<InAppsSet>() {
                @Override
                public void call(InAppsSet freshHolder) {
                    if (holder != null) {
                        // The fresh set is compared with the previous in-memory one before it
                        // replaces it.
                        freshHolder.reuseUnchangedPacks(holder);
                    }
                    storeInCache(freshHolder);
                    holder = freshHolder;
                }
            });
        }
    });

    /**
     * Retrieves state of in-apps holder from cache
     */
    private final Observable<InAppsSet> cacheObservable = Observable.defer(new Func0<Observable<InAppsSet>>() {
        @Override
        public Observable<InAppsSet> call() {
            return Observable.create(emitter -> {
                try {
                    if (holder == null) {
                        // The file is only read once; later subscriptions reuse the in-memory set.
                        holder = readCachedInAppsHolder();
                    }
                    emitter.onNext(holder);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onCompleted();
                }
            }, Emitter.BackpressureMode.BUFFER);
        }
    }).onErrorResumeNext(Observable.empty());

    /**
     * @return true if new request can be performed right now
     */
    protected abstract boolean canPerformRequest();

    /**
     * @return the source of in-apps state
     */
    protected abstract InputStream getCacheFileInputStream();

    /**
     * @return the destination for in-apps state
     * @see #getCacheFileInputStream()
     */
    protected abstract OutputStream getCacheFileOutputStream();

    /**
     * @return {@link InAppsSet} cache holder
     */
    public Observable<InAppsSet> getCachedInAppsHolder() {
        return cacheObservable;
    }

    /**
     * @return {@link InAppsSet} fresh data holder
     */
    protected abstract InAppsSet getFreshInAppsHolder();

    /**
     * @return {@link InAppsSet} caching holder followed by holder (if possible)
     */
    public Observable<InAppsSet> getInAppsHolder() {
        // Emits the cached set first, then the fresh one if a request is permitted.
        return Observable.concat(cacheObservable, networkObservable);
    }

    private InAppsSet readCachedInAppsHolder() {
        // Passes the stream on even when it is null, which happens when no cache file exists yet.
        return new InAppsParser().parse(getCacheFileInputStream());
    }

    public final void storeInCache(InAppsSet freshHolder) {
        // Null means the file could not be opened; nothing is stored then.
        OutputStream outputStream = getCacheFileOutputStream();
        if (outputStream != null) {
            PrintWriter printWriter = new PrintWriter(outputStream);
            printWriter.write(GsonDeserializerFactory.getInstance().toJson(freshHolder));
            printWriter.flush();
            printWriter.close();
        }
    }
}

package com.belnevan.tattoo.model;

import com.belnevan.tattoo.model.pojo.InAppsSet;

import h.c_2;
import h.e_2;
import h.o.b_2;
import h.o.n;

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
    private final e_2<InAppsSet> networkObservable = e_2.a(new n<e_2<InAppsSet>>() {
        @Override
        public e_2<InAppsSet> call() {
            return e_2.a(emitter -> {
                try {
                    // When throttled, nothing is emitted and the stream just completes.
                    if (canPerformRequest()) {
                        emitter.a(getFreshInAppsHolder());
                    }
                } catch (Exception e) {
                    emitter.a(e);
                } finally {
                    // Completion is signalled even after an error is emitted.
                    emitter.b();
                }
            }, c_2.a_2.BUFFER).a(new b_2<InAppsSet>() {
                @Override
                public void call(InAppsSet freshHolder) {
                    if (holder != null) {
                        // The fresh set is compared with the previous in-memory one before it
                        // replaces it.
                        freshHolder.compareWith(holder);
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
    private final e_2<InAppsSet> cacheObservable = e_2.a(new n<e_2<InAppsSet>>() {
        @Override
        public e_2<InAppsSet> call() {
            return e_2.a(emitter -> {
                try {
                    if (holder == null) {
                        // The file is only read once; later subscriptions reuse the in-memory set.
                        holder = readCachedInAppsHolder();
                    }
                    emitter.a(holder);
                } catch (Exception e) {
                    emitter.a(e);
                } finally {
                    emitter.b();
                }
            }, c_2.a_2.BUFFER);
        }
    }).a(e_2.a());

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
    public e_2<InAppsSet> getCachedInAppsHolder() {
        return cacheObservable;
    }

    /**
     * @return {@link InAppsSet} fresh data holder
     */
    protected abstract InAppsSet getFreshInAppsHolder();

    /**
     * @return {@link InAppsSet} caching holder followed by holder (if possible)
     */
    public e_2<InAppsSet> getInAppsHolder() {
        // Emits the cached set first, then the fresh one if a request is permitted.
        return e_2.a(cacheObservable, networkObservable);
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
            printWriter.write(GsonDeserializerFactory.getInstance().a(freshHolder));
            printWriter.flush();
            printWriter.close();
        }
    }
}

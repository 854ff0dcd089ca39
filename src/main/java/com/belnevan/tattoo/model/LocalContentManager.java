/*
 * Singleton that exposes the editor's bundled raster images as pairs of a ResourceImageRequest and
 * a style name, built once from EditorContent when the instance is created.
 */
package com.belnevan.tattoo.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;

import com.belnevan.tattoo.image.request.ImageRequest;
import com.belnevan.tattoo.image.request.ResourceImageRequest;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalContentManager {

    @SuppressLint("StaticFieldLeak")
    private static LocalContentManager INSTANCE = null;

    private final Context context;

    private final List<Pair<ImageRequest, String>> content = new ArrayList<>();

    private LocalContentManager(Context context) {
        this.context = context.getApplicationContext();
        initContent();
    }

    public static LocalContentManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LocalContentManager(context);
        }
        return INSTANCE;
    }

    /**
     * Flattens the style table: nine styles of three images each give 27 pairs. Each request
     * carries the resource ID and its full resource name, and the style order follows the HashMap.
     */
    private void initContent() {
        Resources resources = context.getResources();

        for (Map.Entry<String, int[]> entry : EditorContent.RASTER_CONTENT.entrySet()) {
            for (int resourceId : entry.getValue()) {
                content.add(new Pair<>((ImageRequest) new ResourceImageRequest(resourceId, resources.getResourceName(resourceId)), entry.getKey()));
            }
        }
    }

    /**
     * Emits the same list instance on every subscription, so all callers share it and can change
     * it.
     */
    public Observable<List<Pair<ImageRequest, String>>> getContent() {
        return Observable.just(content);
    }
}

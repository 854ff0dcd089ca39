package com.belnevan.tattoo.model;

import c.c.b.f_2;
import c.c.b.g_2;

import com.belnevan.tattoo.image.request.PicassoImageRequest;
import com.belnevan.tattoo.model.pojo.InAppsSet;
import com.belnevan.tattoo.model.pojo.ResourceSet;
import com.belnevan.tattoo.model.serializers.InAppsDeserializer;
import com.belnevan.tattoo.model.serializers.InAppsSerializer;
import com.belnevan.tattoo.model.serializers.ResourceDeserializer;
import com.belnevan.tattoo.model.serializers.ResourceSerializer;
import com.belnevan.tattoo.model.serializers.ResourceSetDeserializer;
import com.belnevan.tattoo.model.serializers.ResourceSetSerializer;

/**
 * Lazily builds a single shared JSON converter with custom adapters for resources, resource sets
 * and in-app sets.
 */
public class GsonDeserializerFactory {

    private static f_2 INSTANCE = null;

    private GsonDeserializerFactory() {
    }

    /**
     * Not synchronized; concurrent first calls may each build a converter, and the last one
     * assigned wins.
     */
    public static f_2 getInstance() {
        if (INSTANCE == null) {
            g_2 gsonBuilder = new g_2();
            // Each type gets both a deserializer and a serializer so stored data can be read back
            // with the same adapters.
            gsonBuilder.a(PicassoImageRequest.class, new ResourceDeserializer());
            gsonBuilder.a(PicassoImageRequest.class, new ResourceSerializer());
            gsonBuilder.a(ResourceSet.class, new ResourceSetDeserializer());
            gsonBuilder.a(ResourceSet.class, new ResourceSetSerializer());
            gsonBuilder.a(InAppsSet.class, new InAppsDeserializer());
            gsonBuilder.a(InAppsSet.class, new InAppsSerializer());
            INSTANCE = gsonBuilder.a();
        }
        return INSTANCE;
    }
}

/*
 * Lazily builds one shared Gson that has a custom serializer and a custom deserializer registered
 * for each of PicassoImageRequest, ResourceSet and InAppsSet. InAppsParser uses it to read JSON
 * and InAppsManager to write it.
 */
package com.belnevan.tattoo.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.belnevan.tattoo.image.request.PicassoImageRequest;
import com.belnevan.tattoo.model.pojo.InAppsSet;
import com.belnevan.tattoo.model.pojo.ResourceSet;
import com.belnevan.tattoo.model.serializers.InAppsDeserializer;
import com.belnevan.tattoo.model.serializers.InAppsSerializer;
import com.belnevan.tattoo.model.serializers.ResourceDeserializer;
import com.belnevan.tattoo.model.serializers.ResourceSerializer;
import com.belnevan.tattoo.model.serializers.ResourceSetDeserializer;
import com.belnevan.tattoo.model.serializers.ResourceSetSerializer;

public class GsonDeserializerFactory {

    private static Gson INSTANCE = null;

    private GsonDeserializerFactory() {
    }

    public static Gson getInstance() {
        // Built on the first call and reused afterwards, so every caller gets the same configured
        // instance and the same adapters.
        if (INSTANCE == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(PicassoImageRequest.class, new ResourceDeserializer());
            gsonBuilder.registerTypeAdapter(PicassoImageRequest.class, new ResourceSerializer());
            gsonBuilder.registerTypeAdapter(ResourceSet.class, new ResourceSetDeserializer());
            gsonBuilder.registerTypeAdapter(ResourceSet.class, new ResourceSetSerializer());
            gsonBuilder.registerTypeAdapter(InAppsSet.class, new InAppsDeserializer());
            gsonBuilder.registerTypeAdapter(InAppsSet.class, new InAppsSerializer());
            INSTANCE = gsonBuilder.create();
        }
        return INSTANCE;
    }
}

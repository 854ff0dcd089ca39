/*
 * Builds a PicassoImageRequest from the url and hash strings of one image object; no other member
 * is read.
 */
package com.belnevan.tattoo.model.serializers;

import com.belnevan.tattoo.image.request.PicassoImageRequest;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Reads one bucket image, {"url": ..., "hash": md5 hex of the image file}.
 */
public class ResourceDeserializer implements JsonDeserializer<PicassoImageRequest> {
    @Override
    public PicassoImageRequest deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        // A missing url or hash makes get return null, so the call throws instead of building a
        // request.
        return new PicassoImageRequest(object.get("url").getAsString(), object.get("hash").getAsString());
    }
}

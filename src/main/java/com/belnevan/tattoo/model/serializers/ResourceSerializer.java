/*
 * Copies a PicassoImageRequest's url and hash fields into a two-member JSON object.
 */
package com.belnevan.tattoo.model.serializers;

import com.belnevan.tattoo.image.request.PicassoImageRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes one bucket image in the form ResourceDeserializer reads.
 */
public class ResourceSerializer implements JsonSerializer<PicassoImageRequest> {
    @Override
    public JsonElement serialize(PicassoImageRequest src, Type typeOfSrc, JsonSerializationContext context) {
        // Fading is not written; when the pack is read again, ResourceSet's constructor sets it
        // from the pack's paid flag.
        JsonObject object = new JsonObject();
        object.addProperty("url", src.url);
        object.addProperty("hash", src.hash);
        return object;
    }
}

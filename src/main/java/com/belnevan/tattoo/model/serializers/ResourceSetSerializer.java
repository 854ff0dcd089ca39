/*
 * Writes a ResourceSet as paid, thumbnail and resources members, turning each image into JSON
 * through the Gson context's PicassoImageRequest adapter.
 */
package com.belnevan.tattoo.model.serializers;

import com.belnevan.tattoo.image.request.PicassoImageRequest;
import com.belnevan.tattoo.model.pojo.ResourceSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes one pack in the form ResourceSetDeserializer reads.
 */
public class ResourceSetSerializer implements JsonSerializer<ResourceSet> {
    @Override
    public JsonElement serialize(ResourceSet src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject object = new JsonObject();
        object.addProperty("paid", src.isPaid());
        // Naming PicassoImageRequest picks that adapter, though the thumbnail field is declared as
        // ImageRequest.
        object.add("thumbnail", context.serialize(src.thumbnail, PicassoImageRequest.class));
        JsonArray resources = new JsonArray();
        // Images are written in list order, which the reader keeps, so the pack's image order
        // survives a round trip.
        for (PicassoImageRequest resource : src.getResources()) {
            resources.add(context.serialize(resource, PicassoImageRequest.class));
        }
        object.add("resources", resources);
        return object;
    }
}

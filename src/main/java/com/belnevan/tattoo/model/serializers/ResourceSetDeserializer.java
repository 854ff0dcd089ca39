/*
 * Builds a ResourceSet from one pack object, letting the Gson context turn the thumbnail and every
 * resources entry into PicassoImageRequest objects through their registered adapter.
 */
package com.belnevan.tattoo.model.serializers;

import com.belnevan.tattoo.image.request.PicassoImageRequest;
import com.belnevan.tattoo.model.pojo.ResourceSet;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads one pack, {"paid": bool, "thumbnail": image, "resources": [image, ...]}.
 */
public class ResourceSetDeserializer implements JsonDeserializer<ResourceSet> {
    @Override
    public ResourceSet deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        PicassoImageRequest thumbnail = context.deserialize(object.get("thumbnail"), PicassoImageRequest.class);
        // The list keeps the array's order, and an empty array gives a pack with no images.
        List<PicassoImageRequest> resources = new ArrayList<>();
        for (JsonElement resource : object.getAsJsonArray("resources")) {
            resources.add(context.deserialize(resource, PicassoImageRequest.class));
        }
        // The constructor sets each listed image's fading flag to paid.
        return new ResourceSet(thumbnail, resources, object.get("paid").getAsBoolean());
    }
}

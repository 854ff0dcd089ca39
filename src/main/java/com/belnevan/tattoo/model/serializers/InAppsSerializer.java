/*
 * Wraps the packs of an InAppsSet in one "packs" object, with each pack value produced by the Gson
 * context's ResourceSet adapter and keyed by its pack name.
 */
package com.belnevan.tattoo.model.serializers;

import com.belnevan.tattoo.model.pojo.InAppsSet;
import com.belnevan.tattoo.model.pojo.ResourceSet;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Writes the pack list in the form InAppsDeserializer reads.
 */
public class InAppsSerializer implements JsonSerializer<InAppsSet> {
    @Override
    public JsonElement serialize(InAppsSet src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject packs = new JsonObject();
        // Entries go in the map's iteration order, so a set read from a file is written back in
        // that order.
        for (Map.Entry<String, ResourceSet> pack : src.getPacks().entrySet()) {
            packs.add(pack.getKey(), context.serialize(pack.getValue(), ResourceSet.class));
        }
        JsonObject object = new JsonObject();
        object.add("packs", packs);
        return object;
    }
}

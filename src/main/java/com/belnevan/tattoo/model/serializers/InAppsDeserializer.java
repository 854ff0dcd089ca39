/*
 * Turns the parsed pack list into an InAppsSet, handing each pack's JSON to the Gson context so
 * the adapter registered for ResourceSet builds it.
 */
package com.belnevan.tattoo.model.serializers;

import com.belnevan.tattoo.model.pojo.InAppsSet;
import com.belnevan.tattoo.model.pojo.ResourceSet;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the pack list, {"packs": {name: pack, ...}}, keeping the packs in the file's order.
 */
public class InAppsDeserializer implements JsonDeserializer<InAppsSet> {
    @Override
    public InAppsSet deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A LinkedHashMap keeps the packs in the order the JSON object yields them; an empty packs
        // object gives an empty set.
        Map<String, ResourceSet> packs = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> pack : json.getAsJsonObject().getAsJsonObject("packs").entrySet()) {
            packs.put(pack.getKey(), context.deserialize(pack.getValue(), ResourceSet.class));
        }
        return new InAppsSet(packs);
    }
}

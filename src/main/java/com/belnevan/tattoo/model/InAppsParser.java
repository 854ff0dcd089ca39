/*
 * Decodes an InAppsSet from a JSON byte stream with the shared Gson, reading characters in the
 * platform default charset.
 */
package com.belnevan.tattoo.model;

import com.belnevan.tattoo.model.pojo.InAppsSet;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class InAppsParser {
    public InAppsSet parse(InputStream stream) {
        return GsonDeserializerFactory.getInstance().fromJson(new BufferedReader(new InputStreamReader(stream)), InAppsSet.class);
    }
}

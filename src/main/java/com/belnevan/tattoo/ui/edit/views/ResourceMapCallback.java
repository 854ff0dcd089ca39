/*
 * Adds to PairListCallback a callback that receives resource sets keyed by string.
 */
package com.belnevan.tattoo.ui.edit.views;

import com.belnevan.tattoo.model.pojo.ResourceSet;

import java.util.Map;

public interface ResourceMapCallback extends PairListCallback {
    void onResourceSetsLoaded(Map<String, ResourceSet> resourceSets);
}

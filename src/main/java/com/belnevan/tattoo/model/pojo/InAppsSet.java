package com.belnevan.tattoo.model.pojo;

import java.util.Map;

/**
 * The packs offered from the bucket, keyed by pack name in the order the file lists them.
 */
public final class InAppsSet {

    /**
     * Map equality ignores entry order, so two sets that differ only in pack order are equal.
     */
    private final Map<String, ResourceSet> packs;

    public InAppsSet(Map<String, ResourceSet> packs) {
        this.packs = packs;
    }

    public Map<String, ResourceSet> getPacks() {
        return packs;
    }

    /**
     * Keeps the previous set's pack object wherever the pack under the same name has not changed,
     * so only new or changed packs bring new image requests. Names and order stay this set's.
     */
    public void reuseUnchangedPacks(InAppsSet previous) {
        // Values are replaced through the entry, which keeps this map's keys and order. A name
        // missing from the previous set gives null, which equals no pack, so a new pack keeps its
        // own object.
        for (Map.Entry<String, ResourceSet> entry : packs.entrySet()) {
            ResourceSet former = previous.packs.get(entry.getKey());
            if (entry.getValue().equals(former)) {
                entry.setValue(former);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof InAppsSet && packs.equals(((InAppsSet) o).packs);
    }

    @Override
    public int hashCode() {
        return packs.hashCode();
    }
}

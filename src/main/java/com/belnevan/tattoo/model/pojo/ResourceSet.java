package com.belnevan.tattoo.model.pojo;

import com.belnevan.tattoo.image.request.ImageRequest;
import com.belnevan.tattoo.image.request.PicassoImageRequest;

import java.util.List;

/**
 * One pack from the bucket: its thumbnail (the pack's tab) and its images. The images of a paid
 * pack are fading, which makes the content list show their lock to unpaid users.
 */
public final class ResourceSet {

    public final ImageRequest thumbnail;
    private final List<PicassoImageRequest> resources;
    private final boolean paid;

    public ResourceSet(PicassoImageRequest thumbnail, List<PicassoImageRequest> resources, boolean paid) {
        this.thumbnail = thumbnail;
        this.resources = resources;
        this.paid = paid;
        // Each image's fading follows the pack's paid flag, so the JSON needs no per-image flag.
        for (PicassoImageRequest resource : resources) {
            resource.setFading(paid);
        }
    }

    public List<PicassoImageRequest> getResources() {
        return resources;
    }

    public boolean isPaid() {
        return paid;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ResourceSet)) return false;
        ResourceSet other = (ResourceSet) o;
        return paid == other.paid && thumbnail.equals(other.thumbnail) && resources.equals(other.resources);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, so equal packs hash alike and can be map
        // values that compare equal.
        return 31 * (31 * thumbnail.hashCode() + resources.hashCode()) + (paid ? 1 : 0);
    }
}

// Stand-in for the AWS SDK's Region: a region by name. The stand-in bucket is local, so the region
// only names where the real one would be.
package com.amazonaws.regions;

public final class Region {

    private final String name;

    private Region(String name) {
        this.name = name;
    }

    public static Region getRegion(String regionName) {
        return new Region(regionName);
    }
}

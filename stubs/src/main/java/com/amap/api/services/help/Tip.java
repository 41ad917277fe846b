// Stand-in for the AMap search SDK 2.x (com.amap.api.services.help.Tip), which no registry serves.
package com.amap.api.services.help;

/** One input suggestion: a place name and its district. */
public class Tip {
    private final String name;
    private final String district;

    public Tip(String name, String district) {
        this.name = name;
        this.district = district;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    @Override
    public String toString() {
        return name;
    }
}

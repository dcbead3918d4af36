/*
 * Version check result with a version string and a url. hasnew and force_update are ints, and only
 * the value 1 reads as true through the boolean getters, so 0, 2 or -1 all give false.
 */
package com.lorvizo.jushou.entity;

public class UpdateEntity extends BaseEntity {
    public String version;
    public String url;
    public int hasnew;
    public int force_update;

    public boolean getForceUpdate() {
        return 1 == force_update;
    }

    public boolean getHasNew() {
        return 1 == hasnew;
    }
}

package com.lorvizo.jushou.db;

import java.io.Serializable;

/**
 * A chat group as stored locally for the IM group provider.
 */
public class IMGroup implements Serializable {
    private String id;
    private String name;
    private String icon;

    public IMGroup() {
    }

    public IMGroup(String id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}

package com.lorvizo.jushou.db;

import java.io.Serializable;

/**
 * A chat user as stored locally for the IM user provider.
 */
public class IMUser implements Serializable {
    private String id;
    private String name;
    private String icon;

    public IMUser() {
    }

    public IMUser(String id, String name, String icon) {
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

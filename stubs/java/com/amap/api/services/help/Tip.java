package com.amap.api.services.help;

// Stand-in for AMap's input tip: a place name.
public class Tip {
    private final String name;

    Tip(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

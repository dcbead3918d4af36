// Stand-in for Umeng share's controller factory (obfuscated f): one share controller per name.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class f {
    private static final Map<String, g> controllers = new HashMap<>();

    public static g a(String name) {
        g controller = controllers.get(name);
        if (controller == null) {
            controller = new g();
            controllers.put(name, controller);
        }
        return controller;
    }
}

// Stand-in for Umeng share's UMServiceFactory: one share service per name.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
    private static final Map<String, UMSocialService> services = new HashMap<>();

    public static UMSocialService getUMSocialService(String name) {
        UMSocialService service = services.get(name);
        if (service == null) {
            service = new UMSocialService();
            services.put(name, service);
        }
        return service;
    }
}

package com.lorvizo.jushou.api;

import com.google.gson.Gson;
import com.lorvizo.jushou.util.Logger;
import com.lorvizo.jushou.entity.BaseEntity;

/**
 * Entity JSON Parser
 */
public class EntityParser {

    /**
     * 转换JSON为实体类
     */
    public static BaseEntity parse(String jsonData, Class<?> entityClass) {
        // Null input and strings of two characters or fewer, such as "{}" or "[]", give null
        // without calling Gson.
        if (jsonData != null && jsonData.length() > 2) {
            Gson gson = new Gson();
            try {
                // Throws, and so returns null, if entityClass is not a BaseEntity subtype or the
                // JSON does not match it.
                return (BaseEntity) gson.fromJson(jsonData, entityClass);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log("Entity parse error:" + e.getMessage());
            }
        }
        return null;
    }
}

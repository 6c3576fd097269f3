// Stand-in for com.hihonor.iap.framework.utils.JsonUtil (Honor IAP SDK): fills a bean's fields from
// the JSON keys of the same name (String, int, long, boolean and nested beans). Null, blank or bad
// JSON gives null.
package com.hihonor.iap.framework.utils;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class JsonUtil {
    private JsonUtil() {}

    public static <T> T parse(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) return null;
        try {
            return fill(new JSONObject(json), clazz);
        } catch (Exception e) {
            return null;
        }
    }

    private static <T> T fill(JSONObject json, Class<T> clazz) throws Exception {
        Constructor<T> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        T bean = constructor.newInstance();
        for (Field field : clazz.getDeclaredFields()) {
            String key = field.getName();
            if (Modifier.isStatic(field.getModifiers()) || json.isNull(key)) continue;
            field.setAccessible(true);
            Class<?> type = field.getType();
            if (type == String.class) field.set(bean, json.getString(key));
            else if (type == int.class) field.setInt(bean, json.getInt(key));
            else if (type == long.class) field.setLong(bean, json.getLong(key));
            else if (type == boolean.class) field.setBoolean(bean, json.getBoolean(key));
            else field.set(bean, fill(json.getJSONObject(key), type));
        }
        return bean;
    }
}

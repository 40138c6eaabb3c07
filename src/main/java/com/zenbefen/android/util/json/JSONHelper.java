package com.zenbefen.android.util.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/** Beans as maps (for adapters that bind by key). */
public class JSONHelper {

    /** The bean's non-static fields (its class and superclasses) by name; null values are left out. */
    public static Map<String, Object> beanToMap(Object bean) {
        HashMap<String, Object> map = new HashMap<>();
        for (Class<?> c = bean == null ? null : bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || map.containsKey(f.getName())) continue;
                try {
                    f.setAccessible(true);
                    Object v = f.get(bean);
                    if (v != null) map.put(f.getName(), v);
                } catch (IllegalAccessException e) {
                    // skip
                }
            }
        }
        return map;
    }
}

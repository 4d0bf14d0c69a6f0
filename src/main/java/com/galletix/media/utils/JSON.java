/*
 * Fills a bean from a JSON object by reflection. A no-argument instance is created first. Each
 * non-empty, non-null key is then matched to a public one-argument setter named "set" plus the key
 * with its first letter upper-cased, and the value is converted to that setter's parameter type.
 * Only the first matching setter is tried, so with overloads the order of getMethods decides which
 * one runs. Failures to create the bean or call a setter are rethrown as JSONException.
 */
package com.galletix.media.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Iterator;

/**
 * JSON 转实体：每个键 x 调用实体的 setX（首字母大写），没有对应 setter 的键跳过
 */
public class JSON {

    public static Object parseObject(String json, Class<?> cls) throws JSONException {
        JSONObject object = new JSONObject(json);
        Object bean;
        try {
            bean = cls.newInstance();
        } catch (Exception e) {
            throw new JSONException("cannot create " + cls.getName() + ": " + e);
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A null value or an empty key is skipped, so a field that is missing or null in the
            // JSON keeps the bean's default.
            if (key.isEmpty() || object.isNull(key)) {
                continue;
            }
            // For example, the key pop_id looks for setPop_id, and title looks for setTitle.
            String setterName = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
            // getMethods includes inherited public methods, so a setter declared in a superclass
            // also matches.
            for (Method method : cls.getMethods()) {
                if (method.getName().equals(setterName) && method.getParameterTypes().length == 1) {
                    Object value = convert(object, key, method.getParameterTypes()[0]);
                    if (value != null) {
                        try {
                            // A static setter (TokenBean's) ignores the instance.
                            method.invoke(bean, value);
                        } catch (Exception e) {
                            throw new JSONException("cannot set " + key + ": " + e);
                        }
                    }
                    break;
                }
            }
        }
        return bean;
    }

    /**
     * The value of key as type, or null when it cannot be one.
     */
    private static Object convert(JSONObject object, String key, Class<?> type) throws JSONException {
        // JSONObject converts where it can: a number read as a String becomes its text, and
        // strings such as "true" or "42" convert to boolean or int. A value that cannot convert
        // throws JSONException, which stops the whole parse.
        if (type == String.class) {
            return object.getString(key);
        } else if (type == boolean.class || type == Boolean.class) {
            return object.getBoolean(key);
        } else if (type == int.class || type == Integer.class) {
            return object.getInt(key);
        } else if (type == long.class || type == Long.class) {
            return object.getLong(key);
        } else if (type == double.class || type == Double.class) {
            return object.getDouble(key);
        }
        // Any other parameter type gets the raw JSON value only if it already is an instance, such
        // as a JSONObject or JSONArray; otherwise the key is skipped.
        Object value = object.get(key);
        return type.isInstance(value) ? value : null;
    }
}

package com.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gson helpers. Untyped maps hold JSON numbers as Double.
 */
public class GsonUtil {

    private static Gson gson = new Gson();

    public static String toJsonString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T gsonToBean(String gsonString, Class<T> cls) {
        return gson.fromJson(gsonString, cls);
    }

    public static Map<String, Object> gsonToMaps(String gsonString) {
        return gson.fromJson(gsonString, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    /**
     * Turns a list of untyped maps (as parsed from JSON) into beans of the given class. A null
     * list gives an empty one.
     */
    public static <T> List<T> gsonMapToList(List<?> list, Class<T> cls) {
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (Object item : list) {
            result.add(gson.fromJson(gson.toJsonTree(item), cls));
        }
        return result;
    }
}

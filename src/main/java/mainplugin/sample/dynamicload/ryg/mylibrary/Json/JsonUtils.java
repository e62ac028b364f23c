/*
 * Converts between JSON text and objects with one shared Gson instance; the readers turn null
 * input or malformed JSON into null or an empty list instead of throwing.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary.Json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 转换（Gson，按字段名）
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    /** JSON 转对象；null 或无法解析时返回 null */
    public static <T> T toObject(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** 对象转 JSON */
    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /** JSON 数组转列表；null 或无法解析时返回空列表 */
    public static <T> List<T> toArrayObject(String json, Class<T> cls) {
        List<T> list = null;
        if (json != null) {
            try {
                // TypeToken builds List of cls at run time, so the elements are real cls objects
                // rather than Gson's default maps.
                list = gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
            } catch (JsonParseException e) {
                list = null;
            }
        }
        // Gson also returns null for empty input or the literal null, and both give an empty list.
        return list == null ? new ArrayList<T>() : list;
    }
}

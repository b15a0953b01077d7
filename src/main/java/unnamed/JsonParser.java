/*
 * Wraps one shared Gson instance that turns JSON text into a class or into a list of a class.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON转为实体类，出错时返回null
 */
public class JsonParser {
    private static final Gson gson = new Gson();

    public static Object parse(String json, Class<?> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        try {
            // TypeToken builds List<clazz> at runtime, because a plain List.class would lose the
            // element type.
            return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception e) {
            return null;
        }
    }
}

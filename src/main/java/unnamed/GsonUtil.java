/*
 * Uses one shared Gson instance; the parse methods swallow errors and return null or a list, while
 * toJson calls Gson directly.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public final class GsonUtil {
  private static Gson gson = new Gson();

  /**
   * 解析失败时返回null。
   */
  public static <T> T fromJson(String json, Class<T> clazz) {
    try {
      return gson.fromJson(json, clazz);
    } catch (Exception e) {
      return null;
    }
  }

  public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
    List<T> list = new ArrayList<>();
    try {
      // Malformed or non-array text, or an element that fails to convert, ends the loop; elements
      // already parsed stay, so a bad third element leaves two.
      for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
        list.add(gson.fromJson(element, clazz));
      }
    } catch (Exception e) {
    }
    return list;
  }

  public static String toJson(Object object) {
    return gson.toJson(object);
  }
}

package feezu.wcz_lib.tools;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** JSON array parsing with Gson. */
public class GsonUtils {

    /** A mutable list of the array's elements; Gson's JsonSyntaxException is unchecked and passes through. */
    public static <T> List<T> parse2List(String json, Class<T[]> clazz) {
        T[] array = new Gson().fromJson(json, clazz);
        return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
    }
}

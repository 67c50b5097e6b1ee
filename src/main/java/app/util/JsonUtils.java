/*
 * Parses JSON into an instance of the given class with Gson, and also hands a non-null result to
 * an optional callback. Empty input, a null result, a parse error or an exception from the
 * callback all give null.
 */
package app.util;

import android.text.TextUtils;

import com.google.gson.Gson;

public class JsonUtils {

    public static <T> T parseJson(String json, Class<T> cls, ResultCallback<T> callback) {
        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            T obj = (T) new Gson().fromJson(json, cls);
            if (obj != null && callback != null) {
                callback.onResult(obj);
            }
            return obj;
        } catch (Exception e) {

        }

        return null;
    }

    public interface ResultCallback<T> {
        void onResult(T t);
    }
}

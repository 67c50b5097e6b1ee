/*
 * Turns an OkGo response into an object of the class given at construction, parsing the body's
 * character stream with a new Gson on each call; a missing body yields null.
 */
package app.net.convert;

import com.google.gson.Gson;
import com.lzy.okgo.convert.Converter;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads a response body as JSON of the given class.
 */
public class JsonConverter<T> implements Converter<T> {
    private final Class<T> type;

    public JsonConverter(Class<T> type) {
        this.type = type;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : new Gson().fromJson(body.charStream(), type);
    }
}

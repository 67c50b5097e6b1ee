package app.network.converter;

import com.google.gson.Gson;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Reads the server's {code, msg, data} JSON envelopes with Gson.
 */
public final class ResponseConverterFactory {
    private ResponseConverterFactory() {
    }

    public static Converter.Factory create() {
        return GsonConverterFactory.create(new Gson());
    }
}

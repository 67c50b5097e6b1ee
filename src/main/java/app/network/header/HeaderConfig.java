package app.network.header;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The headers sent with every request: fixed ones, plus those an interceptor adds per request.
 */
public class HeaderConfig {

    public interface HeaderInterceptor {
        void intercept(Map<String, String> headers);
    }

    private final Map<String, String> headers = new LinkedHashMap<>();
    private HeaderInterceptor interceptor;

    public void addHeader(String name, String value) {
        headers.put(name, value == null ? "" : value);
    }

    public void addInterceptor(HeaderInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /** The headers for one request, with the interceptor's run now. */
    public Map<String, String> getHeaders() {
        Map<String, String> result = new LinkedHashMap<>(headers);
        if (interceptor != null) {
            interceptor.intercept(result);
        }
        return result;
    }
}

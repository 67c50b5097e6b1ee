package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The login parameters sent with the user-info request: the result of the last sign-in (for
 * WeChat, its auth code), empty until a sign-in has happened.
 */
public final class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();
    private final Map<String, String> loginParams = new HashMap<>();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public synchronized Map<String, String> getLoginParams() {
        return new HashMap<>(loginParams);
    }

    public synchronized void setLoginParams(Map<String, String> params) {
        loginParams.clear();
        loginParams.putAll(params);
    }
}

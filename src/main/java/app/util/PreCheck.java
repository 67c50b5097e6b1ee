package app.util;

import io.reactivex.Observable;

/**
 * The gate before a download: the network must be available.
 */
public final class PreCheck {
    private PreCheck() {
    }

    public static Observable<Boolean> check() {
        return NetworkUtils.observeNetworkAvailable();
    }
}

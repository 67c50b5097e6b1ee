/*
 * Reports whether the device has a usable active network, either as a boolean or as an Observable
 * that fails with NetworkUnavailableException when there is none.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.net.exception.NetworkUnavailableException;

import com.soldalin.intmpa.app.AppContainer;

import io.reactivex.Observable;

public class NetworkUtils {

    /**
     * 检测网络是否可用
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContainer.getInstance().getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // If there is no active network, the result is false.
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network != null) {
            return network.isAvailable();
        }
        return false;
    }

    /**
     * 如果网络可用则发射true，否则发射错误
     */
    public static Observable<Boolean> observeNetworkAvailable() {
        // The check runs when this method is called, not at subscription, because Observable.just
        // takes a value that is already computed.
        return Observable.just(NetworkUtils.isNetworkAvailable())
                .flatMap(available -> {
                    if (available) return Observable.just(true);
                    return Observable.error(new NetworkUnavailableException());
                });
    }
}

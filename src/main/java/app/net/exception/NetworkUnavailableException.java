/*
 * Uses the same localized no-network string as the -9999 error that RxErrorHandler builds, but
 * carries its own code.
 */
package app.net.exception;

import app.network.ErrorResult;
import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;

/**
 * There is no network connection (code -90001).
 */
public class NetworkUnavailableException extends ErrorResult {
    public NetworkUnavailableException() {
        super(-90001, AppContainer.getString(R.string.error_no_network));
    }
}

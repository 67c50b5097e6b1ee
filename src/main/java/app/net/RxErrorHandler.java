package app.net;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;

import app.network.ErrorResult;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Makes every failure an ErrorResult: one passes through, an I/O failure becomes "no network"
 * (-9999), anything else code -1 with its text.
 */
public final class RxErrorHandler {
    private RxErrorHandler() {
    }

    public static <T> Function<Throwable, ObservableSource<T>> errorResumeNext() {
        return throwable -> {
            if (throwable instanceof ErrorResult) {
                return Observable.error(throwable);
            }
            if (throwable instanceof IOException) {
                return Observable.error(new ErrorResult(-9999, AppContainer.getString(R.string.error_no_network)));
            }
            return Observable.error(new ErrorResult(-1, String.valueOf(throwable.getMessage())));
        };
    }
}

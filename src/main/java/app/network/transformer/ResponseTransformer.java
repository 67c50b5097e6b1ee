package app.network.transformer;

import app.network.ErrorResult;

import com.soldalin.intmpa.model.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Passes a successful response (code 1) on the main thread; any other code becomes an
 * ErrorResult with the server's code and message.
 */
public final class ResponseTransformer {
    private ResponseTransformer() {
    }

    public static <T> ObservableTransformer<Response<T>, Response<T>> create() {
        return upstream -> upstream
                .flatMap(response -> response.isSuccess()
                        ? Observable.just(response)
                        : Observable.<Response<T>>error(new ErrorResult(response)))
                .observeOn(AndroidSchedulers.mainThread());
    }
}

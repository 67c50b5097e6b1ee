package app.network.transformer;

import app.network.ErrorResult;

import com.soldalin.intmpa.model.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Emits a successful response's data on the main thread; any other code becomes an ErrorResult,
 * and so does a success without data.
 */
public final class DataUnwrapper {
    private DataUnwrapper() {
    }

    public static <T> ObservableTransformer<Response<T>, T> create() {
        return upstream -> upstream
                .flatMap(response -> {
                    if (!response.isSuccess()) {
                        return Observable.<T>error(new ErrorResult(response));
                    }
                    return response.data == null
                            ? Observable.<T>error(new ErrorResult(-1, "no data"))
                            : Observable.just(response.data);
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}

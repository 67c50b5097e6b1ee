package app.core.common.network.transform;

import com.soldalin.intmpa.model.event.UploadProgressEvent;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

/**
 * Turns an upload's events into its result: progress events go to the EventBus (the screens
 * show them), and the final event hands its URL and image size to the callback and is emitted
 * as the URL.
 */
public final class UploadResultTransformer {

    public interface ResultCallback {
        void onResult(String url, int width, int height);
    }

    private UploadResultTransformer() {
    }

    public static ObservableTransformer<UploadProgressEvent, String> create(ResultCallback callback) {
        return upstream -> upstream.concatMap(event -> {
            EventBus.getDefault().post(event);
            if (event.needShowProgress) {
                return Observable.<String>empty();
            }
            callback.onResult(event.uploadUrl, event.width, event.height);
            return Observable.just(event.uploadUrl);
        });
    }
}

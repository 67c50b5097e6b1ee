package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldalin.intmpa.R;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Image loading through Glide: remote and local images, covers, thumbnails, and a download to a
 * file.
 */
public final class ImageLoadUtil {
    private ImageLoadUtil() {
    }

    public static void loadImage(Context context, ImageView view, String path) {
        Glide.with(context).load(path).into(view);
    }

    public static void loadLocalImage(Context context, ImageView view, String path) {
        Glide.with(context).load(path == null ? null : new File(path))
                .apply(new RequestOptions().skipMemoryCache(true)).into(view);
    }

    /**
     * The 16:9 placeholder sizes a wrap_content cover while it loads, so the cover is requested at
     * its cell's width and 16:9 instead of the layout's small placeholder.
     */
    public static void loadCoverImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.ph_cover)).into(view);
    }

    public static void loadBannerImage(Context context, ImageView view, String url) {
        loadCoverImage(context, view, url);
    }

    public static void loadThumbnail(Context context, ImageView view, String url) {
        loadCoverImage(context, view, url);
    }

    public static void loadUserImage(Context context, ImageView view, String path) {
        loadLocalImage(context, view, path);
    }

    public static void loadFullImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).apply(new RequestOptions().fitCenter()).into(view);
    }

    /** Downloads the image into Glide's cache on an io thread and emits the file. */
    public static Observable<File> downloadToFile(Context context, String url) {
        // Downloaded on an io thread, delivered on the main thread where callers show the result.
        return Observable.fromCallable(() -> Glide.with(context).downloadOnly().load(url).submit().get())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void applyParams(float ratioX, float ratioY, float thumbScale, float cropScale,
                                   float cropScaleThumb, float switchTY, float scaleTag) {
    }
}

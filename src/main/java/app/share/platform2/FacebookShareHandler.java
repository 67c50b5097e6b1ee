/*
 * Shares an entity to Facebook through the SDK's ShareDialog and reports the outcome to the
 * AuthCallback from the latest share call. The constructor ties the dialog to a CallbackManager.
 * share then picks video, photo or link content and shows the dialog. The dialog's result reaches
 * the callback only after the host forwards activity results into onActivityResult. onDestroy
 * drops the activity, the dialog and the manager, so share must not be called after it.
 */
package app.share.platform2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import app.share.AuthCallback;
import app.share.R;
import app.share.platform.Platform;
import app.share.util.AppInstallChecker;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareResult;

import java.io.File;
import java.lang.ref.SoftReference;

public class FacebookShareHandler extends BaseShareHandler {

    /**
     * Held softly so this handler does not by itself keep the activity strongly reachable; every
     * use reads it through get().
     */
    private SoftReference<Activity> activityRef;
    private ShareDialog dialog;
    private CallbackManager callbackManager;
    /**
     * One ShareResult is reused for every outcome; only its message is rewritten before each
     * callback, so receivers should not hold on to it across shares.
     */
    private ShareResult result;
    /**
     * Written by share and read by the dialog callbacks, so each outcome goes to the most recent
     * caller of share.
     */
    private AuthCallback listener;

    public FacebookShareHandler(Activity activity) {
        activityRef = new SoftReference<>(activity);
        result = new ShareResult();
        dialog = new ShareDialog(activityRef.get());
        callbackManager = CallbackManager.Factory.create();
        // These callbacks fire only when callbackManager is fed the activity result, which happens
        // in onActivityResult below.
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                if (listener != null) {
                    // A cancelled share is reported as a failure with an empty message, which
                    // tells it apart from onError, whose message holds the exception text.
                    result.setMessage("");
                    listener.onComplete(false, result);
                }
            }

            @Override
            public void onSuccess(Sharer.Result result1) {
                if (listener != null) {
                    result.setMessage("Shared Successfully");
                    listener.onComplete(true, result);
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (listener != null) {
                    result.setMessage(error.toString());
                    listener.onComplete(false, result);
                }
            }
        });
    }

    @Override
    public void onAuthResult(AuthCallback callback) {

    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void share(ShareEntity entity, Platform.ShareAction action, AuthCallback callback) {
        // The missing-app branch runs only when a callback exists; with a null callback the check
        // has no effect and the dialog is still built and shown.
        if (!AppInstallChecker.isInstalled(activityRef.get(), activityRef.get().getString(R.string.package_fb))
                && callback != null) {
            result.setMessage(activityRef.get().getString(R.string.install, "Facebook"));
            callback.onComplete(false, result);
            return;
        }

        // The listener is stored only after the install check, so an early return leaves the
        // previous listener in place.
        this.listener = callback;
        ShareContent content = null;

        if (!TextUtils.isEmpty(entity.getVideoPath()) && !entity.getVideoPath().startsWith("http") && new File(entity.getVideoPath()).exists()) {
            content = buildVideoContent(entity);
        } else if (!TextUtils.isEmpty(entity.getImagePath()) && !entity.getImagePath().startsWith("http") && new File(entity.getImagePath()).exists()) {
            content = buildPhotoContent(entity);
        } else {
            content = buildLinkContent(entity);
        }

        if (dialog != null) {
            // AUTOMATIC lets the SDK choose how the dialog is presented.
            dialog.show(content, ShareDialog.Mode.AUTOMATIC);
        }
    }

    private ShareContent buildVideoContent(ShareEntity entity) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activityRef.get(), activityRef.get().getPackageName() + ".fileprovider", new File(entity.getVideoPath()));
        } else {
            uri = Uri.fromFile(new File(entity.getVideoPath()));
        }
        ShareVideo video = new ShareVideo.Builder()
                .setLocalUrl(uri)
                .build();

        return new ShareVideoContent.Builder()
                .setVideo(video)
                .build();
    }

    private ShareContent buildPhotoContent(ShareEntity entity) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activityRef.get(), activityRef.get().getPackageName() + ".fileprovider", new File(entity.getImagePath()));
        } else {
            uri = Uri.fromFile(new File(entity.getImagePath()));
        }

        SharePhoto photo = new SharePhoto.Builder()
                .setImageUrl(uri)
                .build();

        return new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
    }

    /**
     * The link is built from getUrl, and the entity's content becomes the quote text shown with
     * it.
     */
    private ShareContent buildLinkContent(ShareEntity entity) {
        return new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(entity.getUrl()))
                .setQuote(entity.getContent())
                .build();
    }

    @Override
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the FacebookCallback registered in the constructor never runs
        // and the listener is never told the result.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Clearing the reference and nulling the dialog and manager releases the activity; later
        // onActivityResult calls are skipped by the null check.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        dialog = null;
        callbackManager = null;
    }
}

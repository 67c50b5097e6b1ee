/*
 * Shares an entity by firing Android send intents, either at a named app package (Instagram,
 * WhatsApp, YouTube, Line, Messenger) or through the system chooser. share stores the callback and
 * dispatches on the action. Each per-app method checks that the app is installed, picks video,
 * single image, multiple images or text, and then starts the intent with request code 1638. The
 * outcome reaches the stored listener only when the host forwards the activity result into
 * onActivityResult, which maps request 1638 with RESULT_OK to success and everything else to
 * failure.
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

import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareResult;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class IntentShareHandler extends BaseShareHandler {

    /**
     * Held softly so the handler does not itself keep the activity strongly reachable; all intent
     * building and launching go through get().
     */
    private SoftReference<Activity> activityRef;
    /**
     * One ShareResult is reused for every report; only its message changes between callbacks.
     */
    private ShareResult result;
    /**
     * Set by share before dispatching and read by onActivityResult, so the latest share call owns
     * the eventual result.
     */
    private AuthCallback listener;
    /**
     * Used as the chooser title by shareMessenger, shareSystem and shareYoutube.
     */
    private String shareTitle = "share";

    public IntentShareHandler(Activity activity) {
        activityRef = new SoftReference<>(activity);
        result = new ShareResult();
    }

    @Override
    public void onAuthResult(AuthCallback callback) {

    }

    @Override
    public void share(ShareEntity entity, Platform.ShareAction action, final AuthCallback callback) {
        // The listener is stored before the install checks, so a later forwarded activity result
        // can still reach it even if the chosen share stops early.
        listener = callback;

        // Only the six listed actions do anything; any other action leaves the method without
        // starting an intent or calling the callback.
        switch (action) {
            case INSTAGRAM_SHARE: {
                shareInstagram(entity, action, callback);
            }
            break;
            case WHATSAPP_SHARE: {
                shareWhatsapp(entity, action, callback);
            }
            break;
            case YOUTUBE_SHARE: {
                shareYoutube(entity, action, callback);
            }
            break;
            case LINE_SHARE: {
                shareLine(entity, action, callback);
            }
            break;
            case MESSENGER_SHARE: {
                shareMessenger(entity, action, callback);
            }
            break;
            case SYSTEM_SHARE: {
                shareSystem(entity, action, callback);
            }
            break;
        }
    }

    @SuppressLint("StringFormatMatches")
    private void shareInstagram(ShareEntity entity, Platform.ShareAction action, final AuthCallback callback) {
        // When the app is not installed the share stops; a callback, if given, is told.
        if (!AppInstallChecker.isInstalled(activityRef.get(), activityRef.get().getString(R.string.package_instagram))) {
            // R.string.install is a format string that takes the app name as its argument, which
            // is why these methods suppress the StringFormatMatches lint check.
            result.setMessage(activityRef.get().getString(R.string.install, "Instagram"));
            if (callback != null) {
                callback.onComplete(false, result);
            }
            return;
        }

        Intent shareIntent = null;
        // Content is chosen in order: an existing local video, then an existing local single
        // image, then the imagePaths list if it is non-empty, otherwise text. A path beginning
        // with "http" counts as remote and is skipped, so an entity with only a remote imagePath
        // and no imagePaths gets a text intent.
        if (!TextUtils.isEmpty(entity.getVideoPath()) && !entity.getVideoPath().startsWith("http") && new File(entity.getVideoPath()).exists()) {
            shareIntent = buildVideoIntent(entity);
        } else if (!TextUtils.isEmpty(entity.getImagePath()) && !entity.getImagePath().startsWith("http") && new File(entity.getImagePath()).exists()) {
            shareIntent = buildImageIntent(entity);
        } else {
            if (entity.getImagePaths() != null && !entity.getImagePaths().isEmpty()) {
                shareIntent = buildMultiImageIntent(entity);
            } else {
                shareIntent = buildTextIntent(entity);
            }
        }

        // Setting the package sends the intent straight to Instagram without a chooser.
        shareIntent.setPackage(activityRef.get().getString(R.string.package_instagram));

        if (activityRef.get() instanceof Activity) {
            // The request code 1638 is what onActivityResult matches to decide success.
            activityRef.get().startActivityForResult(shareIntent, 1638);
        } else {
            activityRef.get().startActivity(shareIntent);
        }
    }

    @SuppressLint("StringFormatMatches")
    private void shareLine(ShareEntity entity, Platform.ShareAction action, final AuthCallback callback) {
        // Same flow as shareInstagram, but aimed at the Line package.
        if (!AppInstallChecker.isInstalled(activityRef.get(), activityRef.get().getString(R.string.package_line))) {
            result.setMessage(activityRef.get().getString(R.string.install, "Line"));
            if (callback != null) {
                callback.onComplete(false, result);
            }
            return;
        }

        Intent shareIntent = null;
        if (!TextUtils.isEmpty(entity.getVideoPath()) && !entity.getVideoPath().startsWith("http") && new File(entity.getVideoPath()).exists()) {
            shareIntent = buildVideoIntent(entity);
        } else if (!TextUtils.isEmpty(entity.getImagePath()) && !entity.getImagePath().startsWith("http") && new File(entity.getImagePath()).exists()) {
            shareIntent = buildImageIntent(entity);
        } else {
            if (entity.getImagePaths() != null && !entity.getImagePaths().isEmpty()) {
                shareIntent = buildMultiImageIntent(entity);
            } else {
                shareIntent = buildTextIntent(entity);
            }
        }

        shareIntent.setPackage(activityRef.get().getString(R.string.package_line));

        if (activityRef.get() instanceof Activity) {
            activityRef.get().startActivityForResult(shareIntent, 1638);
        } else {
            activityRef.get().startActivity(shareIntent);
        }
    }

    @SuppressLint("StringFormatMatches")
    private void shareMessenger(ShareEntity entity, Platform.ShareAction action, final AuthCallback callback) {
        // Same checks as the other app targets, but aimed at the Messenger package.
        if (!AppInstallChecker.isInstalled(activityRef.get(), activityRef.get().getString(R.string.package_message))) {
            result.setMessage(activityRef.get().getString(R.string.install, "Messenger"));
            if (callback != null) {
                callback.onComplete(false, result);
            }
            return;
        }

        Intent shareIntent = null;
        if (!TextUtils.isEmpty(entity.getVideoPath()) && !entity.getVideoPath().startsWith("http") && new File(entity.getVideoPath()).exists()) {
            shareIntent = buildVideoIntent(entity);
        } else if (!TextUtils.isEmpty(entity.getImagePath()) && !entity.getImagePath().startsWith("http") && new File(entity.getImagePath()).exists()) {
            shareIntent = buildImageIntent(entity);
        } else {
            if (entity.getImagePaths() != null && !entity.getImagePaths().isEmpty()) {
                shareIntent = buildMultiImageIntent(entity);
            } else {
                shareIntent = buildTextIntent(entity);
            }
        }

        shareIntent.setPackage(activityRef.get().getString(R.string.package_message));

        if (activityRef.get() instanceof Activity) {
            // Unlike Instagram, WhatsApp and Line, Messenger and YouTube wrap the package-bound
            // intent in a chooser titled shareTitle.
            activityRef.get().startActivityForResult(Intent.createChooser(shareIntent, shareTitle), 1638);
        } else {
            activityRef.get().startActivity(Intent.createChooser(shareIntent, shareTitle));
        }
    }

    @SuppressLint("StringFormatMatches")
    private void shareSystem(ShareEntity entity, Platform.ShareAction action, final AuthCallback callback) {
        Intent shareIntent = null;
        if (!TextUtils.isEmpty(entity.getVideoPath()) && !entity.getVideoPath().startsWith("http") && new File(entity.getVideoPath()).exists()) {
            shareIntent = buildVideoIntent(entity);
        } else if (!TextUtils.isEmpty(entity.getImagePath()) && !entity.getImagePath().startsWith("http") && new File(entity.getImagePath()).exists()) {
            shareIntent = buildImageIntent(entity);
        } else {
            if (entity.getImagePaths() != null && !entity.getImagePaths().isEmpty()) {
                shareIntent = buildMultiImageIntent(entity);
            } else {
                shareIntent = buildTextIntent(entity);
            }
        }

        if (activityRef.get() instanceof Activity) {
            activityRef.get().startActivityForResult(Intent.createChooser(shareIntent, shareTitle), 1638);
        } else {
            activityRef.get().startActivity(Intent.createChooser(shareIntent, shareTitle));
        }
    }

    @SuppressLint("StringFormatMatches")
    private void shareWhatsapp(ShareEntity entity, Platform.ShareAction action, final AuthCallback callback) {
        // Same flow as shareInstagram, but aimed at the WhatsApp package with a direct launch.
        if (!AppInstallChecker.isInstalled(activityRef.get(), activityRef.get().getString(R.string.package_whatsapp))) {
            result.setMessage(activityRef.get().getString(R.string.install, "WhatsApp"));
            if (callback != null) {
                callback.onComplete(false, result);
            }
            return;
        }

        Intent shareIntent = null;
        if (!TextUtils.isEmpty(entity.getVideoPath()) && !entity.getVideoPath().startsWith("http") && new File(entity.getVideoPath()).exists()) {
            shareIntent = buildVideoIntent(entity);
        } else if (!TextUtils.isEmpty(entity.getImagePath()) && !entity.getImagePath().startsWith("http") && new File(entity.getImagePath()).exists()) {
            shareIntent = buildImageIntent(entity);
        } else {
            if (entity.getImagePaths() != null && !entity.getImagePaths().isEmpty()) {
                shareIntent = buildMultiImageIntent(entity);
            } else {
                shareIntent = buildTextIntent(entity);
            }
        }

        shareIntent.setPackage(activityRef.get().getString(R.string.package_whatsapp));

        if (activityRef.get() instanceof Activity) {
            activityRef.get().startActivityForResult(shareIntent, 1638);
        } else {
            activityRef.get().startActivity(shareIntent);
        }
    }

    @SuppressLint("StringFormatMatches")
    private void shareYoutube(ShareEntity entity, Platform.ShareAction action, final AuthCallback callback) {
        // Same flow as shareMessenger, with the install check and package set to YouTube and the
        // launch going through a chooser.
        if (!AppInstallChecker.isInstalled(activityRef.get(), activityRef.get().getString(R.string.package_youtube))) {
            result.setMessage(activityRef.get().getString(R.string.install, "Youtube"));
            if (callback != null) {
                callback.onComplete(false, result);
            }
            return;
        }

        Intent shareIntent = null;
        if (!TextUtils.isEmpty(entity.getVideoPath()) && !entity.getVideoPath().startsWith("http") && new File(entity.getVideoPath()).exists()) {
            shareIntent = buildVideoIntent(entity);
        } else if (!TextUtils.isEmpty(entity.getImagePath()) && !entity.getImagePath().startsWith("http") && new File(entity.getImagePath()).exists()) {
            shareIntent = buildImageIntent(entity);
        } else {
            if (entity.getImagePaths() != null && !entity.getImagePaths().isEmpty()) {
                shareIntent = buildMultiImageIntent(entity);
            } else {
                shareIntent = buildTextIntent(entity);
            }
        }

        shareIntent.setPackage(activityRef.get().getString(R.string.package_youtube));

        if (activityRef.get() instanceof Activity) {
            activityRef.get().startActivityForResult(Intent.createChooser(shareIntent, shareTitle), 1638);
        } else {
            activityRef.get().startActivity(Intent.createChooser(shareIntent, shareTitle));
        }
    }

    /**
     * Builds a single-image ACTION_SEND; the caller has already checked that getImagePath names an
     * existing local file.
     */
    private Intent buildImageIntent(ShareEntity entity) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= 24) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activityRef.get(), activityRef.get().getPackageName() + ".fileprovider", new File(entity.getImagePath())));
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(entity.getImagePath())));
        }
        // The read grant lets the receiving app open the content URI; setFlags replaces any
        // earlier flags on the intent.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/*");
        return shareIntent;
    }

    /**
     * Builds a single-video ACTION_SEND in the same way as buildImageIntent, but from getVideoPath
     * and with a video MIME type.
     */
    private Intent buildVideoIntent(ShareEntity entity) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= 24) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activityRef.get(), activityRef.get().getPackageName() + ".fileprovider", new File(entity.getVideoPath())));
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(entity.getVideoPath())));
        }
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("video/*");
        return shareIntent;
    }

    /**
     * Builds one ACTION_SEND_MULTIPLE carrying a URI for each entry in imagePaths; unlike the
     * single-file paths, these entries are not checked for existence or an "http" prefix.
     */
    private Intent buildMultiImageIntent(ShareEntity entity) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : entity.getImagePaths()) {
            if (Build.VERSION.SDK_INT >= 24) {
                uris.add(FileProvider.getUriForFile(activityRef.get(), activityRef.get().getPackageName() + ".fileprovider", new File(path)));
            } else {
                uris.add(Uri.fromFile(new File(path)));
            }
        }
        // EXTRA_STREAM holds an ArrayList of URIs here, which is the form ACTION_SEND_MULTIPLE
        // receivers read.
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // One image MIME type covers the whole batch.
        shareIntent.setType("image/*");
        return shareIntent;
    }

    private Intent buildTextIntent(ShareEntity entity) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The title is added only when it is non-empty.
        if (!TextUtils.isEmpty(entity.getTitle())) {
            shareIntent.putExtra(Intent.EXTRA_TITLE, entity.getTitle());
        }

        // Text is added only when content is non-empty, so an entity with a url but no content
        // sends no EXTRA_TEXT. Content "Hi" with url U is joined as "Hi U" before toShareText; a
        // null url is concatenated as the string "null".
        if (!TextUtils.isEmpty(entity.getContent())) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, AppInstallChecker.toShareText(entity.getContent() + " " + entity.getUrl()));
        }
        // No stream is attached here, so the read grant has nothing to apply to.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("text/*");
        return shareIntent;
    }

    @Override
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result code, including a result from an unrelated request
        // forwarded here, reports failure with an empty message.
        if (requestCode == 1638 && resultCode == Activity.RESULT_OK) {
            if (listener != null) {
                result.setMessage("");
                listener.onComplete(true, result);
            }
        } else {
            if (listener != null) {
                result.setMessage("");
                listener.onComplete(false, result);
            }
        }
    }
}

/*
 * Requests storage permissions at runtime through AndPermission and passes the results to a
 * PermissionListener. It also shows dialogs that send the user to this app's settings page after a
 * storage or camera permission has been denied.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.ui.dialog.RemindDialogBuilder;

import java.util.List;

public class PermissionHelper {

    public static void requestStoragePermission(Context context, PermissionListener listener) {
        requestPermissions(context, listener,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void requestPermissions(Context context, PermissionListener listener, String... permissions) {
        // Without a listener no request is made at all.
        if (listener == null) return;
        com.yanzhenjie.permission.AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .onGranted(data -> listener.onGranted(data))
                .onDenied(data -> listener.onDenied(data))
                .start();
    }


    public static void showStoragePermissionDenied(boolean showTip, Activity activity) {
        if (activity == null) return;
        RemindDialogBuilder builder = RemindDialogBuilder.create(activity);
        builder.setMessage(R.string.permission_sd_no);
        builder.setConfirmText(R.string.permission_go_setting);
        // The single dialog's one button runs the cancel listener.
        builder.setCancelListener(view -> NavigationHelper.openAppSettings(activity));
        // When showTip is true, dismissing the dialog, whether through the settings button or
        // otherwise, also finishes the activity.
        builder.setOnDismissListener((DialogInterface.OnDismissListener) dialog -> {
            if (showTip) {
                activity.finish();
            }
        });
        builder.buildSingle().show();
    }


    /**
     * Same dialog and dismiss behaviour as the storage case, but with the camera message.
     */
    public static void showCameraPermissionDenied(boolean showTip, Activity activity) {
        if (activity == null) return;
        RemindDialogBuilder builder = RemindDialogBuilder.create(activity);
        builder.setMessage(R.string.permission_camera_no);
        builder.setConfirmText(R.string.permission_go_setting);
        builder.setCancelListener(view -> NavigationHelper.openAppSettings(activity));
        builder.setOnDismissListener((DialogInterface.OnDismissListener) dialog -> {
            if (showTip) {
                activity.finish();
            }
        });
        builder.buildSingle().show();
    }


    /**
     * Receives the names of the permissions that were granted or denied.
     */
    public interface PermissionListener {
        void onGranted(List<String> data);

        void onDenied(List<String> data);
    }
}

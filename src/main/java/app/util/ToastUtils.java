/*
 * Shows short and long toasts from plain text, a string resource, or the message fields of network
 * error and response objects. The overloads without a context use the application context from
 * AppContainer and end in showShortToast(Context, String) or showLongToast(Context, String). Those
 * two check their input, show the trimmed text, and swallow any exception.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.network.ErrorResult;

import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.Response;

/**
 * Toast展示工具
 */
public class ToastUtils {
    public static void showMessage(ErrorResult result) {
        // result must not be null, because its message is read before any check.
        showShortToast(result.message);
    }

    public static void showShortToast(String message) {
        showShortToast(AppContainer.getInstance().getContext(), message);
    }

    /**
     * A null response is ignored; a null or blank msg is filtered out by showShortToast.
     */
    public static void showResponseMessage(Response response) {
        if (response != null) {
            showShortToast(response.msg);
        }
    }

    public static void showShortToast(Context context, String message) {
        try {
            // Null, empty, or whitespace-only messages are skipped; the message is trimmed before
            // it is shown.
            if (context != null && message != null && !(message.trim().length() == 0))
                Toast.makeText(context.getApplicationContext(), message.trim(), Toast.LENGTH_SHORT).show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showShortToast(int resId) {
        // A resource id that does not exist throws from getString before the guarded overload is
        // reached.
        showShortToast(AppContainer.getInstance().getContext(), AppContainer.getInstance().getContext().getResources().getString(resId));
    }

    public static void showLongToast(String message) {
        showLongToast(AppContainer.getInstance().getContext(), message);
    }

    public static void showLongToast(Context context, String message) {
        try{
            // Skips null or empty messages and a null context; otherwise the message is trimmed
            // before it is shown.
            if (TextUtils.isEmpty(message) || context == null) {
                return;
            }
            Toast.makeText(context.getApplicationContext(), message.trim(), Toast.LENGTH_LONG).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

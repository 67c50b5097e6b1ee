/*
 * Launches screens and external apps through Intents. openNativePage interprets a NativePage
 * descriptor in one of three ways: a system web page goes to an app chooser, the
 * wechat_mini_program class goes to WXEntryActivity, and anything else becomes an implicit Intent
 * whose action comes from the page. Afterwards it may finish the calling activity. The
 * startActivity variants all funnel into startActivityFull, which treats flags of -1 or 0, a zero
 * request code and zero animation ids as not set. The share, gallery, upload, market, settings and
 * file-chooser helpers build their own Intents or bundles and start them with the request codes or
 * fade-in animations shown.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.gson.Gson;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.Album;
import com.soldalin.intmpa.model.GalleryConfig;
import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.model.web.NativePage;
import com.soldalin.intmpa.model.web.PageParams;
import com.soldalin.intmpa.model.web.UploadImage;
import com.soldalin.intmpa.model.web.WebData;
import com.soldalin.intmpa.ui.base.BaseActivity;
import com.soldalin.intmpa.ui.module.UploadImagesActivity;
import com.soldalin.intmpa.ui.module.video.ThemeDetailActivity;
import com.soldalin.intmpa.wxapi.WXEntryActivity;
import com.soldalin.socialshare.model.ShareEntityBuilder;

import app.manager.UserSession;

import java.util.ArrayList;

/**
 * 页面事件和数据交互帮助类
 */
public class NavigationHelper {

    /**
     * 根据页面跳转结构打开界面
     */
    public static boolean openNativePage(Context context, NativePage page, boolean newTask){
        // A null page opens nothing and returns false. Any exception thrown while starting is
        // printed and also turns into false.
        if(page==null){
            return false;
        }
        try {
            if(page.isSystemWeb()){
                // A system web page takes its URL from the data of its first param, so such a page
                // must carry at least one param.
                if(!openUrlWithChooser(context, page.params.get(0).data)){
                    return false;
                }
                closePageIfNeeded(context, page);
                return true;
            }

            // -1 means "no flags". newTask adds FLAG_ACTIVITY_NEW_TASK, which Android requires
            // when starting from a context that is not an activity.
            int intentFlags = -1;
            if(newTask){
                intentFlags = Intent.FLAG_ACTIVITY_NEW_TASK;
            }

            if("wechat_mini_program".equals(
                    page.className)){
                // intentFlags is passed on as it is, and startActivityFull ignores it when it is
                // -1. The entry screen fades in and no request code is used.
                Bundle bundle = ParamsBundler.toBundle(page.params);
                startActivityFull(context, WXEntryActivity.class, intentFlags, bundle, 0, R.anim.anim_activity_fade_in, 0);
                closePageIfNeeded(context, page);
                return true;
            }

            Intent intent = new Intent();
            // Any other page is resolved implicitly by its action name. If no activity declares
            // that action, startActivity throws and the method returns false.
            intent.setAction(page.getActionClassName());
            if(page.params!=null && !page.params.isEmpty()){
                intent.putExtras(ParamsBundler.toBundle(page.params));
            }
            if(intentFlags!=-1){
                intent.setFlags(intentFlags);
            }
            context.startActivity(intent);
            // The calling page is finished only after the new screen has been started.
            closePageIfNeeded(context, page);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean openNativePageDefault(Context context, NativePage page) {
        return openNativePage(context, page, false);
    }

    public static boolean openWebViewWithData(Context context, String url) {
        NativePage page = new NativePage();
        page.needLogin = 1;
        page.className = "WebActivity";
        page.params = new ArrayList<>();
        PageParams params = new PageParams();
        params.key = "data";
        params.dataType = "1&com.soldalin.intmpa.model.web.WebData";
        WebData webData = WebData.newInstance(url).setNeedPublicParams(true);
        // The WebData, with public params switched on, is sent as a JSON string under the key
        // "data".
        params.data = new Gson().toJson(webData);
        page.params.add(params);
        // The outcome of opening the page is not passed back; this method returns true in every
        // case.
        openNativePageDefault(context, page);
        return true;
    }

    /**
     * 打开单选图片的相册
     */
    public static boolean openSingleImagePicker(Context context, String itemData) {
        // Limits the selection to one image and passes itemData through as the gallery's extra
        // data.
        return startGallery(context, GalleryConfig.create().setDataType(1).setUiType(0).setMaxNum(1), itemData, 0);
    }

    /**
     * 打开浏览器网页
     */
    public static boolean openUrlExternal(Context context, String url) {
        try {
            // A null context or an empty url returns false without starting anything. Unlike
            // openUrlWithChooser, failures to start, such as no app handling the URI, are caught
            // here and return false.
            if (context != null && !TextUtils.isEmpty(url)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse(url);
                intent.setData(contentUrl);
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean openUrlWithChooser(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            if (url != null && url.startsWith("www.")) {
                url = "http://" + url;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri contentUrl = Uri.parse(url);
            intent.setData(contentUrl);
            // Exceptions from starting are not caught here. When this is called from
            // openNativePage, that method's try block catches them.
            context.startActivity(Intent.createChooser(intent, ""));
            return true;
        }
        return false;
    }

    /**
     * 打开页面后，需要判断是否要关闭刚刚的页面
     */
    private static void closePageIfNeeded(Context context, NativePage page) {
        // Nothing is finished unless the page asks for it and the context is an AppCompatActivity.
        // Other contexts, such as an application context, are left alone.
        if (page != null && context != null && page.needClosePage()) {
            try {
                if(context instanceof AppCompatActivity){
                    ((Activity)context).finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 启动一个activity
     */
    public static boolean startActivity(Context context, Class<? extends BaseActivity> activity){
        // Each overload below fills in defaults and ends in startActivityFull: flag -1 (none),
        // request code 0 (no result expected) and animations 0 (system default).
        return startActivityWithBundle(context, activity, null);
    }

    public static boolean startActivityWithBundle(Context context, Class<? extends BaseActivity> activity, Bundle bundle){
        return startActivityWithRequestCode(context, activity, bundle, 0);
    }

    public static boolean startActivityWithRequestCode(Context context, Class<? extends BaseActivity> activity, Bundle bundle, int requestCode){
        return startActivityWithFlags(context, activity, -1, bundle, requestCode);
    }

    public static boolean startActivityWithFlags(Context context, Class<? extends BaseActivity> activity, int flag, Bundle bundle, int requestCode){
        return startActivityFull(context, activity, flag, bundle, requestCode, 0, 0);
    }

    public static boolean startActivityWithAnimation(Context context, Class<? extends BaseActivity> activity, Bundle bundle, int enter, int exit){
        return startActivityFull(context, activity, -1, bundle, 0, enter, exit);
    }

    public static boolean startActivityWithAnimationAndRequest(Context context, Class<? extends BaseActivity> activity, Bundle bundle, int enter, int exit, int requestCode){
        return startActivityFull(context, activity, -1, bundle, requestCode, enter, exit);
    }

    public static boolean startActivityFull(Context context, Class<? extends BaseActivity> activity, int flag, Bundle bundle, int requestCode, int enter, int exit){
        Intent intent = new Intent(context, activity);
        // Both -1 and 0 mean "no flags", so callers may pass either.
        if (flag != -1 && flag != 0) {
            intent.setFlags(flag);
        }
        if(bundle!=null){
            intent.putExtras(bundle);
        }
        // A nonzero request code requires context to be a BaseActivity, because it is cast in
        // order to start for a result.
        if(requestCode!=0){
            ((BaseActivity)context).startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }
        // A custom transition is applied when either id is nonzero, and this requires context to
        // be an Activity. A zero on one side means no animation for that side.
        if(enter!=0 || exit!=0){
            ((Activity) context).overridePendingTransition(enter, exit);
        }
        // Always returns true; failures reach the caller as exceptions.
        return true;
    }

    /**
     * 在fragment中开始一个activity
     */
    public static boolean startFragmentActivity(Fragment fragment, Class<? extends BaseActivity> clazz,
                                                Bundle bundle, int requestCode){
        // Starting through the fragment sends the result for a nonzero requestCode back to the
        // fragment's own onActivityResult.
        Intent intent = new Intent(fragment.getContext(), clazz);
        if(bundle!=null){
            intent.putExtras(bundle);
        }
        if(requestCode!=0){
            fragment.startActivityForResult(intent, requestCode);
        }else{
            fragment.startActivity(intent);
        }
        return true;
    }


    /**
     * 跳转到主题详情
     */
    public static void startThemeDetailActivity(Context activity, Bundle bundle, int requestCode) {
        // Fades the theme detail screen in with no exit animation and forwards requestCode for a
        // result.
        startActivityWithAnimationAndRequest(activity, ThemeDetailActivity.class, bundle,
                R.anim.anim_activity_fade_in, 0, requestCode);
    }


    /**
     * 分享相册
     */
    public static void shareAlbum(Context context, Album album, ShareEntityBuilder builder) {
        // An empty sourceTag defaults to the caller's simple class name.
        builder.sourceTag = TextUtils.isEmpty(builder.sourceTag) ? context.getClass().getSimpleName() : builder.sourceTag;
        NavigationHelper.startActivityWithAnimation(context, WXEntryActivity.class,
                WXEntryActivity.buildAlbumBundle(album, builder), R.anim.anim_activity_fade_in, 0);
    }

    /**
     * 分享内容
     */
    public static void shareEntity(Context context, ShareEntityBuilder builder) {
        builder.sourceTag = TextUtils.isEmpty(builder.sourceTag) ? context.getClass().getSimpleName() : builder.sourceTag;
        // The bundle for a general share entity is built by WXEntryActivity from the builder
        // alone.
        NavigationHelper.startActivityWithAnimation(context, WXEntryActivity.class,
                WXEntryActivity.buildBundle(builder), R.anim.anim_activity_fade_in, 0);
    }

    /**
     * 分享文字
     *
     * @param title   标题
     * @param desc    描述
     */
    public static void shareWithTexts(Context context, String title, String desc, ShareEntityBuilder builder) {
        builder.sourceTag = TextUtils.isEmpty(builder.sourceTag) ? context.getClass().getSimpleName() : builder.sourceTag;
        // The title and description are packed into the bundle together with the builder's
        // settings.
        NavigationHelper.startActivityWithAnimation(context, WXEntryActivity.class,
                WXEntryActivity.buildPlatformBundle(title, desc, builder), R.anim.anim_activity_fade_in, 0);
    }

    /**
     * 打开上传照片页面
     */
    public static void openUploadImagesFromFragment(Fragment fragment, UploadImage uploadImage, int requestCode) {
        // The result returns to the fragment, but the transition must be set on its host activity,
        // so the fragment has to be attached.
        Context context = fragment.getContext();
        Intent intent = new Intent(context, UploadImagesActivity.class);
        Bundle bundle = UploadImagesActivity.createArgs(uploadImage);

        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.anim_activity_fade_in, R.anim.activity_stay
        );
    }

    public static void openUploadImages(Activity activity, UploadImage uploadImage, int requestCode) {
        Intent intent = new Intent(activity, UploadImagesActivity.class);
        Bundle bundle = UploadImagesActivity.createArgs(uploadImage);

        intent.putExtras(bundle);
        // Here the activity both receives the result and runs the fade-in transition.
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.anim_activity_fade_in, R.anim.activity_stay
        );
    }

    /**
     * 打开选择图片
     */
    public static boolean openImagePicker(Context fragment, String mItemData, ArrayList<String> paths, boolean isAction) {
        // Same as the template variant with no video template.
        return openImagePickerWithTemplate(fragment, mItemData, paths, isAction, null);
    }

    public static boolean openImagePickerWithTemplate(Context fragment, String mItemData, ArrayList<String> paths, boolean isAction, VideoTemplate videoTemplate) {
        // The maximum count comes from the current user in UserSession, so a user must be set. The
        // paths are passed as the result path list, and isAction chooses action 2 instead of 0.
        return startGallery(fragment, GalleryConfig.create().setUiType(2)
                .setVideoTemplate(videoTemplate)
                .setDataType(1)
                .setMaxNum(UserSession.getInstance().getUser().getImageCountLimit())
                .setAction(isAction ? 2 : 0)
                .setResultPath(paths), mItemData, 0);
    }

    /**
     * 按配置打开相册选择图片
     */
    private static boolean startGallery(Context fragment, GalleryConfig galleryConfig, String mItemData, int requestCode) {
        // mItemData is attached as extra data before start, which also receives the request code.
        return galleryConfig.setExtraData(mItemData).start(fragment, requestCode);
    }


    public static void openAppStoreRating(Context context) {
        // The intent is restricted to the com.android.vending package only when that package is
        // installed. An empty name leaves the intent open to any app that handles market links.
        String packageName = "com.android.vending";
        if (!AppUtils.isPackageInstalled(context, "com.android.vending")) {
                packageName = "";
        }
        openMarket(context, packageName);
    }

    public static void openMarket(Context context, String packageName) {
        try {
            // The URI always names this app's id; packageName only limits which app may handle it.
            Uri uri = Uri.parse("market://details?id=com.soldalin.intmpa");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            // NEW_TASK lets a non-activity context start the intent. If no app can handle it, the
            // exception is only printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void openAppSettings(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and
        // the recents list once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }


    public static void openFileChooser(Activity activity, boolean multiple, int filePickRequest) {
        if (multiple) {
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

            activity.startActivityForResult(chooserIntent, filePickRequest);
        } else {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), filePickRequest);
        }
    }



}

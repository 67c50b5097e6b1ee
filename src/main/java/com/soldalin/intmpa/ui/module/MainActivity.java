/*
 * Main screen with two tabs, a HomeFragment at index 0 and an AlbumFragment at index 1. A
 * FragmentSwitcher swaps them inside R.id.flContent, and the selected state of two tab views
 * follows the choice. Once presenter state is merged, it posts UpdateManager's red-dot event,
 * stores any Firebase dynamic link in StatisticsManager and opens a native page encoded in the
 * launch intent's data URI. Later intents either pick a tab from boolean extras or go through the
 * same deep-link handling. Back must be pressed twice within two seconds to leave.
 */
package com.soldalin.intmpa.ui.module;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonSyntaxException;

import app.manager.StatisticsManager;
import app.manager.UserSession;
import app.util.BundleBuilder;
import app.util.FragmentSwitcher;
import app.util.NavigationHelper;
import app.util.ToastUtils;
import app.util.log.Logger;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.web.NativePage;
import com.soldalin.intmpa.ui.base.BaseActivity;
import com.soldalin.intmpa.ui.module.home.AlbumFragment;
import com.soldalin.intmpa.ui.module.home.HomeFragment;
import com.soldalin.intmpa.ui.module.update.UpdateManager;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(MainPresent.class)
public class MainActivity extends BaseActivity<MainPresent> {

    /**
     * Time of the last back press that showed the exit toast; with 0 the first press can only show
     * the toast.
     */
    private long lastBackPressTime = 0;
    private FragmentSwitcher fragmentPager;
    private AlbumFragment albumFragment;
    /**
     * Tab views in tab order, filled in initView: index 0 is R.id.ivHome, index 1 is R.id.ivVip.
     */
    private View[] tabViews = new View[2];

    /**
     * Extra that onNewIntent reads to select tab 1.
     */
    public static Bundle createJumpToAlbumArgs(){
        return BundleBuilder.withBoolean("jumpToAlbum", true).build();
    }

    /**
     * Extra that onNewIntent reads to select tab 0.
     */
    public static Bundle createJumpToHomeArgs(){
        return BundleBuilder.withBoolean("jumpToHome", true).build();
    }
    /**
     *  token過期外跳,前往相冊頁
     */
    public static Bundle createTokenTimeOutArgs(){
        return BundleBuilder.withBoolean("tokenTimeOut", true).build();
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_main, container, false);
    }

    @Override
    protected void mergePresenterState(Bundle savedPresenterState) {

        UpdateManager.getInstance().postRedDotEvent();

        // A deep link StatisticsManager already holds is reused. Otherwise the Firebase result is
        // stored, or an empty string when there is none.
        resolveDynamicLink(deepLink -> StatisticsManager.getInstance().setDeepLink(deepLink));

        handleFirebaseIntent();


    }

    private void handleFirebaseIntent() {
        // The instance-id request only logs its token or its failure. Nothing waits on it, so
        // handleDeepLink below runs straight away with the launch intent.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Logger.warn("MyFirebaseMessaging getInstanceId failed" + task.getException());

                    } else {

                        Logger.debug("MyFirebaseMessaging: " + task.getResult().getToken());
                    }

                });


        handleDeepLink(getIntent());

    }

    /**
     * Switches the visible fragment and marks only the tab view at position as selected. Any
     * exception here is printed and swallowed, and the loop is left unfinished.
     */
    public void selectTab(int position) {
        try {
            fragmentPager.selectTab(position);
            for (int i = 0; i < tabViews.length; i++) {
                tabViews[i].setSelected(i == position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void onDestroy() {
        if (fragmentPager != null) {
            fragmentPager.release();
            fragmentPager = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Flags are tested in priority order: tokenTimeOut, then jumpToAlbum, then jumpToHome. For
        // example, extras with both jumpToAlbum and jumpToHome true select tab 1. Only an intent
        // with none of them set is treated as a deep link.
        if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("tokenTimeOut")) {
            showAlbumTab();
        }else if(intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("jumpToAlbum")){
            selectTab(1);
        }else if(intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("jumpToHome")){
            selectTab(0);
        } else {
            handleDeepLink(intent);
        }
    }

    @Override
    protected void initListeners() {

        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            observeClicks(tabViews[i]).subscribe(e -> {
                // The home_my event is logged on each tap of tab 1.
                if (index == 1) {
                    StatisticsManager.getInstance().logEvent("home_my",MainActivity.class.getSimpleName());
                }
                selectTab(index);
            });
        }

        observeClicksById(R.id.ivCreateAlbum).subscribe(e -> {
            // A logged-in user goes to the image picker. Anyone else is sent to the album tab,
            // flagged as needing login.
            if (UserSession.getInstance().isLoggedIn()) {
                NavigationHelper.openImagePicker(this, MainActivity.class.getName(), null, true);
                StatisticsManager.getInstance().logLabeledEvent("home_create","\u9996\u9875\u5e95\u90e8+\u53f7\u521b\u5efa",MainActivity.class.getSimpleName());
            } else {
                showAlbumTab();
            }
        });
    }

    public void handleBackPress() {

        // Example: a press at t=10000 ms shows the toast and records 10000. A press at 11500 ms is
        // 1500 ms later, within 2000, so it finishes. A press at 12500 ms instead would be 2500 ms
        // later and toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showShortToast(R.string.tip_click_exist);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }

    }

    /**
     * Selecting the tab builds the album fragment, or finds the one restored with the activity.
     */
    public void showAlbumTab() {
        // The cast and setLoginRequired act on whatever fragment the switcher holds at index 1
        // after this selection.
        selectTab(1);
        ((AlbumFragment) fragmentPager.getFragment(1)).setLoginRequired(true);

    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {

        tabViews[0] = findViewById(R.id.ivHome);
        tabViews[1] = findViewById(R.id.ivVip);

        fragmentPager = new FragmentSwitcher(getSupportFragmentManager());
        fragmentPager.setOnTabSelectedListener(index -> selectTab(index));

        // Index 0 yields a HomeFragment. Any other index yields an AlbumFragment that is also kept
        // in albumFragment. savedInstanceState is handed to the switcher for restoration.
        fragmentPager.setupWithFactory(R.id.flContent, savedInstanceState, tabViews.length, index -> {
            if (index == 0) {
                return new HomeFragment();
            } else {
                albumFragment = new AlbumFragment();
                return  albumFragment;
            }
        });

    }


    public interface LinkCallback {
        void onLinkResolved(String deepLink);
    }



    private void resolveDynamicLink(LinkCallback callback) {
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        // Only a non-empty cached link skips the Firebase lookup. An empty string cached earlier
        // does not, so the lookup runs again.
        if (!TextUtils.isEmpty(StatisticsManager.getInstance().getDeepLink())) {
            callback.onLinkResolved(StatisticsManager.getInstance().getDeepLink());
            return;
        }

        Task<PendingDynamicLinkData> pendingDynamicLinkData = com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent());
        // Both listeners are bound to this activity, so Play services drops them when the activity
        // stops.
        pendingDynamicLinkData.addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                // Get deep link from result (may be null if no link is found)

                Uri deepLink = pendingDynamicLinkData == null ? null
                        : pendingDynamicLinkData.getLink();

                // The sfrom and id query parameters are only logged; the callback receives the
                // full link string.
                if (deepLink != null) {
                    Logger.debug("JS dp str: " + deepLink.toString());
                    Logger.debug("JS dp linkUrl: " + deepLink.getPath() + ", sfrom: " + deepLink.getQueryParameter("sfrom") + ", id: " + deepLink.getQueryParameter("id") );
                    callback.onLinkResolved(deepLink.toString());
                } else {
                    Logger.debug("JS dp linkUrl null ");
                    callback.onLinkResolved("");
                }
            }
        });

        pendingDynamicLinkData.addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.debug("getDynamicLink:onFailure");
                Logger.logThrowable(e);
                // A failure still calls back with an empty string, the same value as when no link
                // is found.
                callback.onLinkResolved("");
            }
        });
    }

    private void handleDeepLink(Intent intent) {
        // Only the data query parameter is used. A URI without it, or with an empty value, is
        // ignored. JSON that Gson cannot parse into NativePage is printed and dropped without
        // navigating.
        Uri deepLink = intent == null ? null : intent.getData();

        if (deepLink != null){

            String jsonString = deepLink.getQueryParameter("data");
            Logger.debug("jsonString: " + jsonString);
            if (TextUtils.isEmpty(jsonString)) return;
            try {
                NativePage nativePage = new com.google.gson.Gson().fromJson(jsonString, NativePage.class);

                NavigationHelper.openNativePageDefault(this, nativePage);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        }
    }

}

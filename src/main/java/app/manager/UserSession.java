/*
 * Keeps the signed-in user in memory and in app preferences under key-user, in one lazily created
 * instance. The login, update and logout paths save the user and post a RefreshLoginViewEvent on
 * EventBus so that views refresh. Logout also clears cookies, per-user preferences and the stored
 * login params.
 */
package app.manager;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.util.ApiClient;
import app.util.PreferenceStore;

import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.Response;
import com.soldalin.intmpa.model.UserInfo;
import com.soldalin.intmpa.model.event.RefreshLoginViewEvent;
import com.soldalin.intmpa.ui.module.home.AlbumFragment;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户状态管理
 */
public class UserSession {
    /**
     * Declared volatile to go with the double check in getInstance, so no thread sees a partly
     * built instance.
     */
    private static volatile UserSession instance;
    private UserInfo userInfo;

    private UserSession() {
        loadUser();
    }

    private void saveUser(UserInfo userInfo) {
        // Memory and storage change together, and null clears the stored entry.
        this.userInfo = userInfo;
        if (userInfo == null) {
            PreferenceStore.getAppPrefs().putString("key-user", null);
        } else {
            PreferenceStore.getAppPrefs().putObject("key-user", userInfo);
        }
    }

    private void clearCookies() {
        CookieSyncManager.createInstance(AppContainer.getInstance().getContext());
        CookieManager.getInstance().removeAllCookie();//删除所有Cookies
    }

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    private void loadUser() {
        // Storage is read only while memory holds no user.
        if (userInfo == null) {
            userInfo = PreferenceStore.getAppPrefs().getObject("key-user", UserInfo.class);
        }
    }

    public UserInfo getUser() {
        loadUser();
        return userInfo;
    }

    public boolean isLoggedIn() {
        // Logged in means a stored user with a non-empty token. Expiry is checked separately.
        return (getUser() != null) && (!TextUtils.isEmpty(getUser().token));
    }

    public void logout() {
        PreferenceStore.getAppPrefs().putBoolean("debug_user", false);
        saveUser((UserInfo) null);
        clearCookies();
        // Per-user preferences include the cached upload tokens, so the next user fetches fresh
        // ones.
        PreferenceStore.getUserPrefs().clear(); //删除用户配置
        // A sign-in code is used once.
        ApiClient.getInstance().setLoginParams(Collections.emptyMap());
        RefreshLoginViewEvent event = new RefreshLoginViewEvent(false, false);
        event.setActivityRefresh(true);
        EventBus.getDefault().post(event);
    }

    public void updateUser(Response<UserInfo> response) {
        // If a user is present, only noticeSwitch is taken from the response; otherwise the whole
        // response data becomes the user. response.data must be non-null.
        UserInfo userInfo = getUser();
        if (userInfo != null) {
            userInfo.noticeSwitch = response.data.noticeSwitch;
        } else {
            userInfo = response.data;
        }

        saveUser(userInfo);
        EventBus.getDefault().post(new RefreshLoginViewEvent(true, true));
    }

    public void checkTokenExpiry() {
        UserInfo userInfo = getUser();
        // An expired token logs the user out. With no user, nothing changes.
        if (userInfo != null && userInfo.isTokenTimeout()) {
            logout();
        }
    }

    public void onLoginSuccess(Response<UserInfo> response) {
        // The statistics event is logged on every call, including for failed responses.
        StatisticsManager.getInstance().onEvent("app_login", AlbumFragment.class.getSimpleName());
        if (response.isSuccess() && response.data != null) {
            // 新数据没有token时沿用当前token
            if (userInfo != null && !TextUtils.isEmpty(userInfo.token) && TextUtils.isEmpty(response.data.token)) {
                response.data.token = userInfo.token;
            }
            saveUser(response.data);
            RefreshLoginViewEvent event = new RefreshLoginViewEvent(false, false);
            event.setActivityRefresh(true);
            EventBus.getDefault().post(event);
        }
    }
}

/*
 * Presenter doing the network side of SettingActivity: loading the app config to share the app,
 * and updating the notice switch. Each request is registered with add, delivered through
 * deliverToView, and on both success and error hides the activity's progress dialog.
 */
package com.soldalin.intmpa.ui.module.mine;

import app.manager.ApiRepository;
import app.manager.AppConfigStore;
import app.manager.ShareEntityFactory;
import app.util.NavigationHelper;
import app.util.ToastUtils;

import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.web.ShareInfo;
import com.soldalin.intmpa.ui.base.BasePresent;

public class SettingPresent extends BasePresent<SettingActivity> {

    /**
     * Package-private so SettingPresentInjector can assign it.
     */
    ApiRepository repository;

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    public void shareApp() {
        add(AppConfigStore
                .getInstance()
                .loadAppConfig(repository)
                .compose(deliverToView())
                .subscribe(applyErrorHandler((activity, appConfig) -> {
                    activity.hideProgressDialog();
                    ShareInfo shareInfo = appConfig.appShareInfo;
                    // Without share info nothing is shared, though the progress dialog is already
                    // hidden.
                    if (shareInfo != null) {
                        NavigationHelper.shareEntity(activity, ShareEntityFactory.createShareEntity(shareInfo));
                    }
                }, (activity, e) -> {
                    ToastUtils.showMessage(e);
                    activity.hideProgressDialog();
                })));
    }

    public void updateNoticeSwitch(int tag, boolean value) {
        add(repository
                .updateNoticeSwitch(tag, value)
                .compose(deliverToView())
                .subscribe(applyErrorHandler((activity, s) -> {
                    activity.hideProgressDialog();
                    // Hands back tag, not value; the activity rereads the stored flag itself.
                    activity.refreshNoticeSwitch(tag);
                }, (activity, e) -> {
                    activity.hideProgressDialog();
                    ToastUtils.showMessage(e);
                })));
    }

}

/*
 * Presenter for VersionInfoActivity whose only work is handing itself to AppComponent for
 * injection.
 */
package com.soldalin.intmpa.ui.module.mine;

import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.ui.base.BasePresent;

public class VersionInfoPresent extends BasePresent<VersionInfoActivity> {
    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }
}

/*
 * Presenter for WebFragment whose only work is having the app component fill its ApiRepository
 * field.
 */
package com.soldalin.intmpa.ui.webgroup;

import app.manager.ApiRepository;

import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.ui.base.BasePresent;

public class WebFragmentPresent extends BasePresent<WebFragment> {
    /**
     * Package-private so the injector in this package can assign it.
     */
    ApiRepository service;

    @Override
    public void injectDependencies(AppComponent component) {
        component.inject(this);
    }
}

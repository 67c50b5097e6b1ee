/*
 * Presenter for WebActivity whose only work is having the app component fill its ApiRepository
 * field.
 */
package com.soldalin.intmpa.ui.webgroup;

import app.manager.ApiRepository;

import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.ui.base.BasePresent;

public class WebPresent extends BasePresent<WebActivity> {
    /**
     * Filled by component.inject during injectDependencies.
     */
    ApiRepository service;

    @Override
    public void injectDependencies(AppComponent component) {
        component.inject(this);
    }
}

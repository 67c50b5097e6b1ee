/*
 * Assigns WebFragmentPresent's package-private service field directly; both classes share this
 * package.
 */
package com.soldalin.intmpa.ui.webgroup;

import app.manager.ApiRepository;

public final class WebFragmentPresent_MembersInjector {

    public static void injectService(WebFragmentPresent instance, ApiRepository service) {
        instance.service = service;
    }
}

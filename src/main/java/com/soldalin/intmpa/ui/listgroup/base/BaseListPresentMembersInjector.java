/*
 * Sets the presenter's public pageHelper field to the given ApiRepository.
 */
package com.soldalin.intmpa.ui.listgroup.base;

import app.manager.ApiRepository;

public final class BaseListPresentMembersInjector<D, V extends BaseListView> {
    public static <D, V extends BaseListView> void injectRepository(BaseListPresent<D, V> instance,
            ApiRepository pageHelper) {
        instance.pageHelper = pageHelper;
    }
}

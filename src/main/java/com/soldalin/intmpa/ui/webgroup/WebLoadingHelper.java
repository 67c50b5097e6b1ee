/*
 * Extends the base helper's show and hide of the loading state so that the listener first hears of
 * each change through onLoadingChanged, and then the state view is shown or hidden.
 */
package com.soldalin.intmpa.ui.webgroup;

import com.soldalin.intmpa.ui.loading.LoadingHelper;
import com.soldalin.intmpa.ui.loading.LoadingListener;

public class WebLoadingHelper extends LoadingHelper
{

    public WebLoadingHelper(Object container, LoadingListener listener)
    {
        super(container, listener);
    }

    @Override
    public void showLoading()
    {
        listener.onLoadingChanged(true);
        stateView.show();
    }

    @Override
    public void hideLoading()
    {
        listener.onLoadingChanged(false);
        stateView.hide();
    }
}

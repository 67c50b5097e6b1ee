package com.soldalin.intmpa.ui.loading;

import app.network.ErrorResult;

/**
 * What a list presenter tells its view about a load: it ended (with data or an empty first page),
 * or it failed.
 */
public interface LoadingCallbacks {
    void stopLoading();

    void onLoadError(ErrorResult error);
}

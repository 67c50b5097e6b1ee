/* Plain stand-in for Aliyun's log service SDK (analytics, not rebuilt): the start-up call that
 * prepares its local log store. */
package com.aliyun.sls.android.sdk;

import android.content.Context;

public final class SLSDatabaseManager {
    private static final SLSDatabaseManager INSTANCE = new SLSDatabaseManager();
    private Context context;

    public static SLSDatabaseManager getInstance() {
        return INSTANCE;
    }

    public void setupDB(Context context) {
        this.context = context.getApplicationContext();
    }
}

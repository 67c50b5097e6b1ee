/*
 * Wraps the Application and hands out its application context, which ContextFactory supplies to
 * the component.
 */
package com.soldalin.intmpa.di;

import android.app.Application;
import android.content.Context;

public class AppModule {

    private Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    public Context provideContext() {
        return this.application.getApplicationContext();
    }
}

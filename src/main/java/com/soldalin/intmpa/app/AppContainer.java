/*
 * Lazily created singleton that holds the Application and lazily builds the injection component
 * from it. App.onCreate must call setApplication before getContext, getString, getFormattedString
 * or getAppComponent, because each of them dereferences the stored application.
 */
package com.soldalin.intmpa.app;

import android.app.Application;
import android.content.Context;

import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.di.DaggerAppComponent;
import com.soldalin.intmpa.di.AppModule;

public class AppContainer {
    private static volatile AppContainer instance;

    public static String getString(int resId) {
       return getInstance().getResourceString(resId);
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static AppContainer getInstance() {
        if (instance == null) {
            synchronized (AppContainer.class) {
                if (instance == null) {
                    instance = new AppContainer();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return application.getApplicationContext();
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        return getInstance().getContext().getResources().getString(resId, formatArgs);
    }


    private String getResourceString(int resId) {
        return application.getResources().getString(resId);
    }



    private Application application;
    private AppComponent appComponent;

    private AppContainer() {
    }

    protected void setApplication(Application application) {
        this.application = application;
    }

    public AppComponent getAppComponent() {
        // Built once on first use; an application still unset at that point would be wrapped into
        // AppModule as null.
        if (appComponent == null) {
            appComponent = DaggerAppComponent.builder().appModule(new AppModule(application)).build();
        }
        return appComponent;
    }

}

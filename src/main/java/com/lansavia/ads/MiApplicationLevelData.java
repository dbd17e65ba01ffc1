/*
 * Eagerly created singleton. The held context is null until SetApplicationContext runs, and each
 * later call replaces it, so readers get whatever was set last.
 */
package com.lansavia.ads;

import android.content.Context;

/**
 * Holds the application context that LansaVia.init hands on, for the helpers that take none.
 */
public class MiApplicationLevelData {
    private static final MiApplicationLevelData sInstance = new MiApplicationLevelData();

    private Context mApplicationContext;

    public static MiApplicationLevelData getInstance() {
        return sInstance;
    }

    public Context GetApplicationContext() {
        return mApplicationContext;
    }

    public void SetApplicationContext(Context context) {
        mApplicationContext = context;
    }
}

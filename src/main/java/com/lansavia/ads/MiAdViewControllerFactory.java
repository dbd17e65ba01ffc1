/*
 * Creates the MiAdViewController that builds LansaVia's ad request URL for an ad view.
 */
package com.lansavia.ads;

import android.content.Context;

import com.mopub.mobileads.MiAdViewController;
import com.mopub.mobileads.MoPubView;

public class MiAdViewControllerFactory {
    public static MiAdViewController create(Context context, MoPubView view) {
        return new MiAdViewController(context, view);
    }
}

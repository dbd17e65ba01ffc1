/*
 * Supplies the ad request URL that the base class's loadAd fetches. A banner asks for the size
 * passed to setSize, or LansaVia's default size, while a full-screen ad asks for the display's
 * pixel size, and a testing controller targets the test host.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lansavia.ads.LansaVia;
import com.lansavia.ads.MiInterstitial;

/**
 * Builds the ad request for LansaVia's ad server, with the size set on the view, or the screen's
 * size for an interstitial.
 */
public class MiAdViewController extends AdViewController {
    private int mWidth = LansaVia.DEFUALT_AD_WIDTH;
    private int mHeight = LansaVia.DEFUALT_AD_HEIGHT;

    public MiAdViewController(Context context, MoPubView view) {
        super(context, view);
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    protected String generateAdUrl() {
        int width = mWidth, height = mHeight;
        // The display size overrides any setSize value, so an interstitial never sends mWidth and
        // mHeight.
        if (MiInterstitial.isFullScreen(mMoPubView)) {
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        return new MiAdUrlGenerator(mContext)
                .generateUrlString(getTesting() ? LansaVia.HOST_FOR_TESTING : LansaVia.HOST, getAdUnitId(), width, height);
    }
}

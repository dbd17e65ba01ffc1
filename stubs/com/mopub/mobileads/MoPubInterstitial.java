/*
 * Stand-in for the ad SDK's interstitial: load() fetches the ad into its view, and show() puts
 * that view over the whole activity once an ad has loaded.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public class MoPubInterstitial {
    private final Activity mActivity;
    protected MoPubInterstitialView mInterstitialView;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        mActivity = activity;
        mInterstitialView = new MoPubInterstitialView(activity);
        mInterstitialView.setAdUnitId(adUnitId);
    }

    public void load() {
        mInterstitialView.loadAd();
    }

    /**
     * Returns false, showing nothing, while no ad has loaded.
     */
    public boolean show() {
        // This stub adds the view over the activity's own window, whereas the ad SDK shows an
        // interstitial in a separate full-screen activity.
        if (mInterstitialView.getChildCount() == 0)
            return false;
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mInterstitialView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    public class MoPubInterstitialView extends MoPubView {
        public MoPubInterstitialView(Context context) {
            super(context, null);
        }
    }
}

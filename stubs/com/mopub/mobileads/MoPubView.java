/*
 * Stand-in for the ad SDK's banner view: a FrameLayout whose AdViewController does the work.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    protected AdViewController mAdViewController;

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdViewController = new AdViewController(context, this);
    }

    public void setLocation(Location location) {
        mAdViewController.setLocation(location);
    }

    public void setAdUnitId(String adUnitId) {
        mAdViewController.setAdUnitId(adUnitId);
    }

    public void setTesting(boolean testing) {
        mAdViewController.setTesting(testing);
    }

    public void loadAd() {
        mAdViewController.loadAd();
    }
}

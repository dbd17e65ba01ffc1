package com.lansavia.ads;

import android.app.Activity;
import android.view.View;

import com.mopub.mobileads.MoPubInterstitial;

/**
 * An Interstitial ad displays a full-screen advertisement. Call
 * {@link #load()} to request an ad and {@link #show()} to display it.
 */
public class MiInterstitial extends MoPubInterstitial {
	public MiInterstitial(Activity activity) {
		this(activity, null);
	}

	public MiInterstitial(Activity activity, String customKey) {
		// The superclass gets an empty id, and the real key goes to the replacement view below.
		super(activity, "");
		if( !LansaVia.isInitiated() )
			LansaVia.init(activity);
		
		// Replaces the view made by the superclass so the custom controller is used. The key must
		// be set on this new view.
		mInterstitialView = new MiInterstitialView(activity);
		mInterstitialView.setAdUnitId(customKey);
	}

	/**
	 * True only for views created by this class.
	 */
	public static boolean isFullScreen(View view) {
		return view instanceof MiInterstitialView;
	}

	public MiInterstitial setKey(String customKey) {
        mInterstitialView.setAdUnitId(customKey);
        return this;
	}

	private class MiInterstitialView extends MoPubInterstitialView {
		/**
		 * Creates a MiInterstitialView that uses the custom ad view controller.
		 * 
		 * @param activity
		 */
		public MiInterstitialView(Activity activity) {
			super(activity);
			// Swaps out the controller the superclass constructor installed.
			mAdViewController = MiAdViewControllerFactory.create(activity, this);
		}
	}
}

package com.lansavia.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.location.Location;
import android.util.AttributeSet;

import com.mopub.mobileads.MiAdViewController;
import com.mopub.mobileads.MoPubView;

/**
 * Use in main.xml form as follows to create a MiAdView:
 * 
 *  <com.lansavia.ads.MiAdView
 *      android:id="@+id/adview"
 *      xmlns:preapikey="http://schemas.android.com/apk/res/android"
 *	    preapikey:apiKey ="miapp.key" 	
 *      android:layout_width="wrap_content"
 *      android:layout_height="wrap_content"/>
*/
public class MiAdView extends MoPubView {
	
    String mCustomKey = null;
	
	public MiAdView(Context context) throws MissingKeyException {
		this(context,null);
	}
	
	public MiAdView(Context context, AttributeSet attrs) throws MissingKeyException{
		super(context,attrs);
        // init must run first, because the location below comes from the retriever it creates.
        if( !LansaVia.isInitiated() )
        	LansaVia.init(context);
        
    	// set location for mopub
        if( LansaVia.retriver != null )
        	super.setLocation(LansaVia.retriver.getAsLocation());

		// Replaces the controller built by the superclass, so the key and size reach the Mi
		// controller.
		mAdViewController = MiAdViewControllerFactory.create(context, this);
 
		int [] srcAttr = { android.R.attr.apiKey };
		// With no attrs or no apiKey value, getString returns null and the key stays null.
		TypedArray a = context.obtainStyledAttributes(attrs,  srcAttr);
        try {
            mCustomKey = a.getString(0);
            mAdViewController.setAdUnitId(mCustomKey);
        } finally {
            // Recycled even if setAdUnitId throws.
            a.recycle();
        }	

	}

	@Override
	public void setLocation(Location location){
		//do nothing, we get location only from LansaVia,
		//it will be set in the ctor
		
	}

    /**
     * Sets the ad size on the ad view controller.
     * @param width the ad width
     * @param height the ad height
     * @return this view
     */
	public MiAdView setSize(int width, int height) {
		// Silently does nothing when there is no controller.
		if( mAdViewController != null){
			((MiAdViewController)mAdViewController).setSize(width, height);
		}
		return this;
	}

    public MiAdView setKey(String customKey) {
        mCustomKey = customKey;
        // Overrides any key read from XML.
        mAdViewController.setAdUnitId(mCustomKey);
        return this;
    }

}

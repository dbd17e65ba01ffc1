/*
 * Demo screen that sets the targeting values, loads the banner in its layout, and loads an
 * interstitial ahead of time so that the show_ad button can display it. The interstitial is kept
 * in a field so that the click handler shows the same loaded ad.
 */
package com.lansavia.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lansavia.ads.LansaVia;
import com.lansavia.ads.MiAdView;
import com.lansavia.ads.MiInterstitial;

/**
 * Shows the banner of its layout, and the interstitial when "Show ad" is pressed.
 */
public class ExampleActivity extends Activity {
    private MiInterstitial mInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Targeting is set before the first loadAd, so the banner's first request already carries
        // age 30 and the female gender code.
        LansaVia.setAge(30);
        LansaVia.setGender(LansaVia.MIGender.FEMALE);
        setContentView(R.layout.main);
        ((MiAdView) findViewById(R.id.adview)).loadAd();

        mInterstitial = new MiInterstitial(this, "example.interstitial.key");
        mInterstitial.load();
        findViewById(R.id.show_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInterstitial.show();
            }
        });
    }
}

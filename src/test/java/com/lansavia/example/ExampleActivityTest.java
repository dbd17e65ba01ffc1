/*
 * Runs the demo activity against the stub server and checks both ads it sets up: the banner in the
 * layout and the interstitial shown by the show_ad button.
 */
package com.lansavia.example;

import static org.junit.Assert.assertEquals;

import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.lansavia.ads.StubServerTest;
import com.lansavia.stubs.AdServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest extends StubServerTest {

    @Test
    public void showsTheLayoutBannerAndAfterShowAdTheInterstitial() throws Exception {
        ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // The key and the 320 by 120 size come from the banner's layout, and the server echoes
        // them in the ad.
        assertEquals(AdServerStub.ad("miapp.key", "320", "120"), adShownIn((ViewGroup) example.findViewById(R.id.adview)));

        ViewGroup decor = (ViewGroup) example.getWindow().getDecorView();
        int before = decor.getChildCount();
        // The button is clicked on every poll because show adds nothing until the interstitial has
        // loaded; the first click after loading adds its view.
        waitFor(() -> {
            example.findViewById(R.id.show_ad).performClick();
            return decor.getChildCount() > before;
        });
        DisplayMetrics screen = example.getResources().getDisplayMetrics();
        // The interstitial asks for the display's pixel size, since MiAdViewController uses it in
        // place of the set size.
        assertEquals(AdServerStub.ad("example.interstitial.key", "" + screen.widthPixels, "" + screen.heightPixels),
                adShownIn((ViewGroup) decor.getChildAt(before)));
    }
}

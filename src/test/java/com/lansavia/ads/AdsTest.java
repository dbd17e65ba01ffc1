/*
 * Robolectric tests of the public ad API against the local AdServerStub. Each test builds views on
 * a fresh activity, triggers a load, and then reads back either the HTML shown in the view or the
 * request URL the server recorded. They cover banner and interstitial loading, the app-open
 * request from LansaVia.init, the manifest-key check, a missing location service, targeting,
 * location updates and the testing host.
 */
package com.lansavia.ads;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static com.lansavia.stubs.AdServerStub.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.ViewGroup;

import com.lansavia.stubs.AdServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends StubServerTest {

    @Test
    public void bannerFromCodeRequestsItsKeyAndSize() throws Exception {
        // The server echoes key, w and h into the ad HTML, so equality shows all three reached the
        // request.
        MiAdView banner = new MiAdView(activity).setKey("code.key").setSize(300, 50);
        banner.loadAd();
        assertEquals(AdServerStub.ad("code.key", "300", "50"), adShownIn(banner));
    }

    @Test
    public void interstitialShowsNothingUntilLoadedThenCoversTheActivity() throws Exception {
        MiInterstitial interstitial = new MiInterstitial(activity).setKey("full.key");
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The child count taken here lets the test find the interstitial as the first view added
        // after it.
        int before = decor.getChildCount();
        assertFalse(interstitial.show());
        assertEquals(before, decor.getChildCount());

        interstitial.load();
        // show() returns false until the fetched ad has reached the interstitial's view, so
        // polling it both waits for the load and shows the ad.
        waitFor(interstitial::show);
        ViewGroup shown = (ViewGroup) decor.getChildAt(before);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, shown.getLayoutParams().height);
        assertTrue(adShownIn(shown).contains("Ad for full.key"));
    }

    @Test
    public void appOpenCarriesTheAppAndTurnsInitiated() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        LansaVia.init(activity);
        LocationRetriever retriever = LansaVia.retriver;
        // A second init must keep the first LocationRetriever rather than build a new one.
        LansaVia.init(activity);
        assertSame(retriever, LansaVia.retriver);
        // isInitiated is polled while the main looper runs, and only then is the /open request
        // read from the server's log.
        waitFor(LansaVia::isInitiated);
        // Parameter order and values: udid from the setting above, the package name, av 3.0, and
        // sourcekey from the manifest.
        assertEquals("http://es.adserver.example/open?udid=device-1&appId=com.lansavia.example&av=3.0"
                + "&sourcekey=example.source.key", lastRequest("/open"));
    }

    @Test
    public void missingApplicationIdThrowsBeforeAnyLocationOrNetworkWork() throws Exception {
        // Removes the key from the installed package's meta-data, so the manifest lookup finds
        // nothing.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("com.lansavia.ads.APPLICATION_ID");
        LocationRetriever retriever = LansaVia.retriver;
        assertThrows(MissingKeyException.class, () -> new MiAdView(activity));
        // An untouched retriever, and no request after a short wait, show that the key check comes
        // before init's location and network work.
        assertSame(retriever, LansaVia.retriver);
        Thread.sleep(200);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void bannerWorksWhenTheLocationRetrieverFails() throws Exception {
        // Removes the location service from the application's base context; a request with key=k
        // must still be made.
        Shadow.<ShadowContextImpl>extract(activity.getApplication().getBaseContext())
                .removeSystemService(Context.LOCATION_SERVICE);
        assertTrue(adRequestOf(new MiAdView(activity).setKey("k")).contains("key=k"));
    }

    @Test
    public void ageAndGenderReachTheNextAdRequest() throws Exception {
        // Targeting is static state read when the URL is built, so a view created afterwards sends
        // age=42 and gender=1 for MALE.
        LansaVia.setAge(42);
        LansaVia.setGender(LansaVia.MIGender.MALE);
        Map<String, String> request = query(adRequestOf(new MiAdView(activity).setKey("k")));
        assertEquals("42", request.get("age"));
        assertEquals("1", request.get("gender"));
    }

    @Test
    public void locationFixesReachTheAdRequest() throws Exception {
        ShadowLocationManager locations = shadowOf(activity.getSystemService(LocationManager.class));
        // The view exists before the location updates, so they must reach the retriever that is
        // already running; adRequestOf idles the main looper to deliver them.
        MiAdView banner = new MiAdView(activity).setKey("k");
        locations.simulateLocation(fix(NETWORK_PROVIDER, 51.5, -0.12));
        Map<String, String> request = query(adRequestOf(banner));
        // A network-provider reading gives ls=2, LocationSourceType.Cellular's code.
        assertEquals("51.5 -0.12 2", request.get("lat") + " " + request.get("lon") + " " + request.get("ls"));

        locations.simulateLocation(fix(GPS_PROVIDER, 48.85, 2.35));
        request = query(adRequestOf(banner));
        // A GPS reading then replaces both coordinates and gives ls=1, GPS's code; acc is the 5.0
        // accuracy that fix() sets.
        assertEquals("48.85 2.35 1 5.0", request.get("lat") + " " + request.get("lon") + " " + request.get("ls")
                + " " + request.get("acc"));
    }

    @Test
    public void testingSendsRequestsToTheTestServer() throws Exception {
        MiAdView banner = new MiAdView(activity).setKey("k");
        banner.setTesting(true);
        // key comes straight after the '?' because generateUrlString adds it first.
        assertTrue(adRequestOf(banner).startsWith("http://" + LansaVia.HOST_FOR_TESTING + LansaVia.AD_HANDLER + "?key=k&"));
    }
}

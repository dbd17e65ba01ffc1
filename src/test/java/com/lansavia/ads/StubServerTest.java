/*
 * Base for the Robolectric tests. Before each test it clears LansaVia's static init flag and
 * retriever and builds a new activity, and after it the server stops. Helpers run the main looper
 * until asynchronous results arrive, read the HTML a view shows or a URL the server recorded, and
 * build location readings and network infos for the shadows.
 */
package com.lansavia.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lansavia.stubs.AdServerStub;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Starts the stub ad server for each test, and has the next ad view run LansaVia.init again, as
 * in a newly started app.
 */
public abstract class StubServerTest {
    protected AdServerStub server;
    protected Activity activity;

    @Before
    public void startServer() throws Exception {
        // The server starts before any view exists, because its constructor sets the proxy
        // properties that send later HTTP requests to it.
        server = new AdServerStub();
        // Resetting the flag and retriver undoes static state left behind by an earlier test in
        // the same JVM.
        Field initiated = LansaVia.class.getDeclaredField("sIsInitiated");
        initiated.setAccessible(true);
        initiated.set(null, false);
        LansaVia.retriver = null;
        activity = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, for at most five seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks once before sleeping, so a condition that already holds costs no wait. Otherwise
        // it runs up to 500 rounds of a 10 ms sleep and a main-looper idle, and then fails the
        // assertion.
        boolean holds = condition.call();
        for (int i = 0; i < 500 && !holds; i++) {
            Thread.sleep(10);
            // Idling runs the posts from the fetching thread, which is how a fetched ad reaches
            // its view.
            shadowOf(Looper.getMainLooper()).idle();
            holds = condition.call();
        }
        assertTrue(holds);
    }

    /**
     * The HTML of the ad that the view shows, once it shows one.
     */
    public static String adShownIn(ViewGroup view) throws Exception {
        waitFor(() -> view.getChildCount() > 0);
        // The ad is the first child, a WebView that was given the HTML through
        // loadDataWithBaseURL.
        return shadowOf((WebView) view.getChildAt(0)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * The last request that the server got whose URL holds the text.
     */
    protected String lastRequest(String text) {
        String found = null;
        // found keeps being overwritten, so the last match wins; it stays null when nothing
        // matches.
        for (String url : server.requests)
            if (url.contains(text))
                found = url;
        return found;
    }

    /**
     * Delivers pending location updates, loads a new ad into the view and returns its request.
     */
    protected String adRequestOf(MiAdView view) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the old WebView first makes adShownIn wait for the new ad instead of returning
        // the previous one at once.
        view.removeAllViews();
        view.loadAd();
        adShownIn(view);
        // The last AD_HANDLER request is the one this load made, as long as no other load ran in
        // the meantime.
        return lastRequest(LansaVia.AD_HANDLER);
    }

    public static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Every reading gets accuracy 5 and the current time; AdsTest expects the 5 back as
        // acc=5.0.
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    public static NetworkInfo network(int type, NetworkInfo.State state) {
        // The detailed state is the one with the same name as state, so CONNECTED maps to
        // DetailedState.CONNECTED; the subtype is 0 and the network is available.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state);
    }
}

/*
 * Robolectric tests of Utility's static helpers: the string and XML helpers, permission checks
 * with and without an explicit context, and the network type string. The checks that take no
 * context run only after LansaVia.init, which passes the application context on to
 * MiApplicationLevelData.
 */
package com.lansavia.ads;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INTERNET;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static android.net.NetworkInfo.State.CONNECTED;
import static android.net.NetworkInfo.State.DISCONNECTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest extends StubServerTest {

    @Test
    public void helpers() throws Exception {
        assertEquals("k", Utility.LoadXMLFromString("<ad key=\"k\"/>").getDocumentElement().getAttribute("key"));
        assertEquals("@42", Utility.GetFormatedId(42));
        assertTrue(Utility.GetNewGuid().matches("[0-9a-f]{32}"));
        // Each field may be one or two digits, so both 9:05:03 and 9:5:3 match.
        assertTrue(Utility.PrintNowTime().matches("\\d{1,2}:\\d{1,2}:\\d{1,2}"));
        assertTrue(Utility.GetConfigurationSignature().matches("20\\d{4,12}"));
        // Line breaks are dropped while the stream is read, so "a\nb" comes back as "ab".
        assertEquals("ab", Utility.InputStreamToString(new ByteArrayInputStream("a\nb".getBytes())));
        // True here because the com.google.ads.AdView class is on the test classpath.
        assertTrue(Utility.hasAdMob());
    }

    @Test
    public void permissionChecksAnswerForThisApp() {
        // The form that takes a context answers for this app before init has run.
        assertTrue(Utility.DoesPermissionExist(activity, INTERNET));
        assertFalse(Utility.DoesPermissionExist(activity, CAMERA));

        LansaVia.init(activity);
        // After init, the form without a context follows grants made on the application, so
        // granting and then denying INTERNET flips both it and IsInternetConnected.
        shadowOf(activity.getApplication()).grantPermissions(INTERNET);
        assertTrue(Utility.DoesPermissionExist(INTERNET));
        assertTrue(Utility.IsInternetConnected());
        shadowOf(activity.getApplication()).denyPermissions(INTERNET);
        assertFalse(Utility.DoesPermissionExist(INTERNET));
        assertFalse(Utility.IsInternetConnected());
    }

    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
        // Only the active network counts: Wifi, Mobile, and an empty string both for a
        // disconnected network and for none.
        connectivity.setActiveNetworkInfo(network(TYPE_WIFI, CONNECTED));
        assertEquals("Wifi", Utility.GetNetworkType(activity));
        connectivity.setActiveNetworkInfo(network(TYPE_MOBILE, CONNECTED));
        assertEquals("Mobile", Utility.GetNetworkType(activity));
        connectivity.setActiveNetworkInfo(network(TYPE_MOBILE, DISCONNECTED));
        assertEquals("", Utility.GetNetworkType(activity));
        connectivity.setActiveNetworkInfo(null);
        assertEquals("", Utility.GetNetworkType(activity));
    }
}

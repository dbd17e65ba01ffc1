/*
 * Unit tests of LocationRetriever that call onLocationChanged directly and set connectivity
 * through Robolectric shadows. The first test pins down which source code is reported and how each
 * coordinate is kept. The second covers seeding from the last known location and when
 * getAsLocation reports coordinates.
 */
package com.lansavia.ads;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static android.net.NetworkInfo.State.CONNECTED;
import static android.net.NetworkInfo.State.DISCONNECTED;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationRetrieverTest extends StubServerTest {

    @Test
    public void gpsWinsPerCoordinateAndCellularWinsOverWifi() {
        ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
        LocationRetriever retriever = new LocationRetriever(activity);
        // The source of a network-provider reading follows connectivity, not the reading. Mobile
        // disconnected with Wifi connected gives Wifi, connected mobile gives Cellular even with
        // Wifi up, and clearing mobile's info gives Wifi again.
        connectivity.setNetworkInfo(TYPE_MOBILE, network(TYPE_MOBILE, DISCONNECTED));
        connectivity.setNetworkInfo(TYPE_WIFI, network(TYPE_WIFI, CONNECTED));
        retriever.onLocationChanged(fix(NETWORK_PROVIDER, 51.5, -0.12));
        assertEquals(MiConstants.LocationSourceType.Wifi.getCode(), retriever.GetLocationSource());
        connectivity.setNetworkInfo(TYPE_MOBILE, network(TYPE_MOBILE, CONNECTED));
        retriever.onLocationChanged(fix(NETWORK_PROVIDER, 51.5, -0.12));
        assertEquals(MiConstants.LocationSourceType.Cellular.getCode(), retriever.GetLocationSource());
        connectivity.setNetworkInfo(TYPE_MOBILE, null);
        retriever.onLocationChanged(fix(NETWORK_PROVIDER, 51.5, -0.12));
        assertEquals(MiConstants.LocationSourceType.Wifi.getCode(), retriever.GetLocationSource());

        // A GPS reading with latitude 0.0 leaves the earlier 51.5 in place while longitude becomes
        // 2.35, so a zero latitude does not replace the kept one; the source still turns to GPS.
        retriever.onLocationChanged(fix(GPS_PROVIDER, 0.0, 2.35));
        assertEquals("51.5 2.35", retriever.GetLatitude() + " " + retriever.GetLongitude());
        assertEquals(MiConstants.LocationSourceType.GPS.getCode(), retriever.GetLocationSource());
    }

    @Test
    public void seedsFromTheLastKnownFixAndNeedsBothCoordinatesForALocation() {
        ShadowLocationManager locations = shadowOf(activity.getSystemService(LocationManager.class));
        locations.setProviderEnabled(NETWORK_PROVIDER, true);
        // The last known network reading is read when the retriever is built, so latitude 10.0 is
        // there before any update.
        locations.setLastKnownLocation(NETWORK_PROVIDER, fix(NETWORK_PROVIDER, 10.0, 0.0));
        LocationRetriever retriever = new LocationRetriever(activity);
        assertEquals("10.0", retriever.GetLatitude());
        // With longitude still 0.0, getAsLocation gives 0.0 for both coordinates rather than a
        // half-filled location.
        Location missing = retriever.getAsLocation();
        assertEquals("0.0 0.0", missing.getLatitude() + " " + missing.getLongitude());

        // Once a reading supplies both coordinates, getAsLocation returns them.
        retriever.onLocationChanged(fix(GPS_PROVIDER, 48.85, 2.35));
        Location both = retriever.getAsLocation();
        assertEquals("48.85 2.35", both.getLatitude() + " " + both.getLongitude());
    }
}

/*
 * Tracks the device position from the GPS and network providers, storing separate coordinates for
 * each and one accuracy shared between them. The constructor registers this object for updates
 * when permissions allow, then seeds the fields from the last known fixes. Callbacks overwrite
 * these values as fixes arrive. The getters prefer GPS over network and treat 0.0 as no fix, and
 * getAsLocation packs the result into a Location for the ad view.
 */
package com.lansavia.ads;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public class LocationRetriever implements LocationListener {

    private Context _AppContext;
    protected LocationManager locationManager;
    /**
     * 0 is the "no fix" value, so a real coordinate of exactly 0.0 is read as absent by the
     * getters.
     */
    private double _GPSLatitude = 0, _GPSLongitude =0, _NetworkLatitude =0, _NetworkLongitude =0;
    /**
     * Shared by both providers: whichever update or seed ran last sets it.
     */
    private float _Accuracy;
    /**
     * Holds a MiConstants.LocationSourceType code; it changes only on a GPS fix or on a network
     * callback that finds a connection.
     */
    private int _LocationSource = MiConstants.LocationSourceType.None.getCode();
    
    
    public float getAccuracy() {
		return _Accuracy;
	}

    public LocationRetriever(Context ctx)
    {
        _AppContext = ctx;
        locationManager = (LocationManager) _AppContext.getSystemService(Context.LOCATION_SERVICE);
        // Fine-location permission gates both registrations, so network updates need it as well as
        // ACCESS_NETWORK_STATE; with 0 ms and 0 m every fix is delivered.
        if( Utility.DoesPermissionExist(_AppContext,android.Manifest.permission.ACCESS_FINE_LOCATION) ){
           locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, this);
           if( Utility.DoesPermissionExist(_AppContext,android.Manifest.permission.ACCESS_NETWORK_STATE ) )
              locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f, this);
        }  
        // Seeds the fields from the last known GPS and network fixes, so the getters can answer
        // before the first callback arrives.
        UpdateCurrentLocationDataByGPS();
        UpdateCurrentLocationDataByNetwork();
    }

    private void UpdateCurrentLocationDataByGPS()
    {
    	 try {
             // A missing manager or a disabled provider leaves the fields at their defaults, and
             // any exception below is swallowed the same way.
             if( locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                 return;
             Location location = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
         
           
             if (location!=null) {
                _GPSLatitude = location.getLatitude();
                _GPSLongitude = location.getLongitude();
                this._Accuracy = location.getAccuracy();
                // Only the GPS seed sets the source; the network seed leaves it unchanged.
                _LocationSource = MiConstants.LocationSourceType.GPS.getCode();
         	}
         }
         catch(Exception ex) {
         }
    }

    private void UpdateCurrentLocationDataByNetwork()
    {
    	 try {
             if( locationManager == null || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                 return;
             Location location = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
             if (location!=null) {
                _NetworkLatitude = location.getLatitude();
                _NetworkLongitude = location.getLongitude();
                // Because the network seed runs after the GPS seed, accuracy ends up from the
                // network fix when both exist, while the getters still return the GPS coordinates.
                this._Accuracy = location.getAccuracy();
         	}
         }
         catch(Exception ex) {
         }
    }   
    
    /**
     * Example: GPS 0.0 and network 48.1 gives "48.1"; both 0.0 gives "". Latitude and longitude
     * are each chosen on their own.
     */
    public String GetLatitude(){
    	String res = "";
    	if( _GPSLatitude != 0.0 )
    		res = String.valueOf(_GPSLatitude);
    	else 
    	   if( _NetworkLatitude !=  0.0)
    		res = String.valueOf(_NetworkLatitude);
    	return res;
    }

    public String GetLongitude(){
    	String res = "";
    	if( _GPSLongitude != 0.0 )
    		res = String.valueOf(_GPSLongitude);
    	else 
    		if( _NetworkLongitude != 0.0 )
    			res =String.valueOf(_NetworkLongitude);
    	return res;
    	
    } 

    public int GetLocationSource(){
    	return _LocationSource;
    	
    }

	@Override
	public void onLocationChanged(Location location) {
		// Any provider other than GPS is handled as a network fix.
		if( location.getProvider().equals(LocationManager.GPS_PROVIDER))
		{
			_GPSLatitude = location.getLatitude();
			_GPSLongitude = location.getLongitude();
			_LocationSource = MiConstants.LocationSourceType.GPS.getCode();
		}
		else
		{
		        _NetworkLatitude = location.getLatitude();
                        _NetworkLongitude = location.getLongitude();

                        // For network fixes the source reflects the active connection type rather
                        // than the provider.
                        ConnectivityManager conMan = (ConnectivityManager)
                        _AppContext.getSystemService(Context.CONNECTIVITY_SERVICE);

                        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
                        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
                        // Mobile CONNECTED, CONNECTING or UNKNOWN wins over Wi-Fi; if neither
                        // matches, the previous source code is kept.
                        if((mobile == NetworkInfo.State.CONNECTED) || (mobile == NetworkInfo.State.CONNECTING) ||
                                (mobile == NetworkInfo.State.UNKNOWN))
                        {
                        	_LocationSource = MiConstants.LocationSourceType.Cellular.getCode();
                        }
                        else
                        {
                            if(wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
                        	_LocationSource = MiConstants.LocationSourceType.Wifi.getCode();
                        }
		}
		// Accuracy comes from whichever provider reported last.
		_Accuracy = location.getAccuracy();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	/**
	 * Returns 0,0 with an empty provider name and no accuracy if either coordinate is missing.
	 */
	public Location getAsLocation(){
		Location l = new Location(""); l.setLatitude(0.0); l.setLongitude(0.0);
		if( !(GetLatitude().equals("") || GetLongitude().equals("")) )
		{	
			l.setAccuracy(getAccuracy());
			// Coordinates pass through their string form and are parsed back with Double.valueOf.
			l.setLatitude(Double.valueOf(GetLatitude()));
			l.setLongitude(Double.valueOf(GetLongitude()));
		}	
		return l;
			
	}
}

/*
 * Static helpers used across the SDK: permission and network checks, XML parsing from a string,
 * time and id strings, stream reading, and a check for whether the com.google.ads AdView class is
 * present. The one-argument DoesPermissionExist and IsInternetConnected use the application
 * context stored by LansaVia.init. Without that context, they catch the failure and return false.
 * The Context overload and the other helpers need no prior setup.
 */
package com.lansavia.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.Time;

import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Calendar;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class Utility {

	
	private static boolean checkForPermission(Context c, String permission){
	    // checkCallingOrSelfPermission grants if either the calling process or this app holds the
	    // permission.
	    int res = c.checkCallingOrSelfPermission(permission);
	    return (res == PackageManager.PERMISSION_GRANTED);       
	}
	

	// loads xml document from a string
	public static Document LoadXMLFromString(String xml) throws Exception
	{
	    DocumentBuilderFactory factory = DocumentBuilderFactory
	        .newInstance();
	    // do not resolve external entities where the parser supports it
	    try {
	        // setFeature throws ParserConfigurationException when the parser lacks a feature; the
	        // catch lets parsing go on without it.
	        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    } catch (ParserConfigurationException e) {
	    }
	    factory.setExpandEntityReferences(false);
	    DocumentBuilder builder = factory.newDocumentBuilder();
	    InputSource is = new InputSource( new StringReader( xml ) );
	    // Malformed XML throws from parse to the caller.
	    return builder.parse(is);
	}
	
	public static String PrintNowTime(){
		Time now = new Time();
		now.setToNow();
		// Fields are not zero-padded: 9:05:03 becomes "9:5:3".
		return new StringBuilder().append(now.hour).append(":").append(now.minute).append(":").append(now.second).toString();
	}

	public static long GetCurrentTimeMillis()
	{
		return System.currentTimeMillis();
	}

	public static long GetLongFromString(String val)
	{
		// Throws NumberFormatException for null, empty or non-numeric text.
		return Long.parseLong(val);
	}

	public static boolean IsInternetConnected()
	{
		 // Returns false when no application context is stored yet, since the permission check
		 // then fails.
		 if(!DoesPermissionExist(android.Manifest.permission.INTERNET))
		   	 return false;
         boolean connected = false;
         
         try{
         // get the connectivity manager
         ConnectivityManager cm = (ConnectivityManager) 
        		MiApplicationLevelData.getInstance().GetApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
         
         // Any active network counts, even one not yet connected; an exception leaves the result
         // false.
         if (cm.getActiveNetworkInfo()!=null)
        	 connected = true;
         }
         catch(Exception ex){}
         return connected;
         
         
	}

	public static String GetConfigurationSignature()
	{
		Calendar calendar = Calendar.getInstance();
		
		// MONTH is zero-based, hence +1; HOUR is the 12-hour field (0-11). Parts are joined
		// without padding or separators.
		return "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH) + 
				   	 calendar.get(Calendar.HOUR) + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND);
	}

	public static String GetFormatedId(int id)
	{
		String idValue=String.valueOf(id);
		// The decimal text of an int never starts with "@", so the prefix is always added: 5 gives
		// "@5", -5 gives "@-5".
		if(!idValue.startsWith("@"))
			idValue = "@"+idValue;
		return idValue;
		
	}

	public static String GetNewGuid(){
		// Removing the four hyphens leaves 32 hex characters.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	public static String InputStreamToString(InputStream is){
		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		String line;
		try {
		// readLine strips line endings, so lines are joined without newlines; an IOException ends
		// reading and returns what was read so far.
		while ((line = rd.readLine()) != null) {
		  total.append(line);
		}
		} catch (IOException e) {
		}
		return total.toString();
	}

	public static String GetNetworkType(Context appContext){
		String networkType = "";
		try{
	      ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	      NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	      NetworkInfo mn = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	      // Returns "" when no network is both available and connected, when it is neither Wi-Fi
	      // nor mobile, or when an exception occurs.
	      if((cm.getActiveNetworkInfo()!=null) && cm.getActiveNetworkInfo().isAvailable() 
	    		  			&& cm.getActiveNetworkInfo().isConnected()){
		     NetworkInfo info = cm.getActiveNetworkInfo();
		     int netType = info.getType();
		     if(netType == ConnectivityManager.TYPE_WIFI)
		    	 networkType = "Wifi";
		     else
		      if(netType == ConnectivityManager.TYPE_MOBILE)
		      	networkType = "Mobile";
	      }}catch(Exception ex){
	      }
		return networkType;
	}
	public static boolean hasAdMob(){
		boolean retVal = false;
		try{
			// Touching the class loads it; if the library is absent at runtime,
			// NoClassDefFoundError is caught and false is returned.
			AdView.class.hashCode();
			retVal = true;
			}catch(Exception | NoClassDefFoundError e){
			// if class  not found, then adMob does not exist on user code.
				System.out.println("no Ad mob");
			}
		return retVal;
	}
	
	public static boolean DoesPermissionExist(String permission)
	{
		 boolean granted = false;
		 try{	
		   // Any exception, such as no stored context, leaves the result false.
		   int res = MiApplicationLevelData.getInstance().GetApplicationContext().checkCallingOrSelfPermission(permission);
		   if( res==PackageManager.PERMISSION_GRANTED)
		     granted = true;
		   else
			 granted=false;
		 }catch(Exception ex){
		 }  
		 return granted;
	}
	
	public static boolean DoesPermissionExist(Context context, String permission){
		PackageManager pm = context.getPackageManager();
		// Asks PackageManager whether this package was granted the permission, with no
		// calling-process check.
		int hasPerm = pm.checkPermission(
		        permission, 
		        context.getPackageName());
		return (hasPerm == PackageManager.PERMISSION_GRANTED);
	}
	
}

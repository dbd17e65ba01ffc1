/*
 * Starts the ad SDK and holds the shared targeting state that ad requests read. init records the
 * application context in MiApplicationLevelData, builds the shared LocationRetriever, then sends
 * an app-open request from a background thread; only a successful request sets the initiated flag.
 * MiAdView and MiInterstitial call init whenever isInitiated is false, so a failed or
 * still-running request leads the next view to call init again. Age, gender and the per-process
 * session id are static fields that callers set directly.
 */
package com.lansavia.ads;

import android.content.Context;
import android.provider.Settings;

import com.mopub.mobileads.MiAdUrlGenerator;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public class LansaVia {
    /**
     * Has no scheme and ends in a slash; HTTP is prefixed and "open?..." appended when the
     * app-open URL is built.
     */
    private static final String EVENTS_URL = "es.adserver.example/";
    public static final String HOST = "ad.adserver.example";
    public static final String HOST_FOR_TESTING = "ad.test.adserver.example:2025";
    public static final String AD_HANDLER = "/pub_ad";
    public static final String OS = "android";
    public static final String FORMAT = "qs";
    public static final String API_VERSION = "3.0";
    public static final String HTTP = "http://";
    public static final String SDK_VERSION = API_VERSION;

    public enum MIGender {
            MALE,
            FEMALE
    }

    private static final String APP_OPEN_URL_FORMAT = "%sopen?udid=%s&appId=%s&av=%s&sourcekey=%s";

    /**
     * Volatile because the background request thread writes it and other threads read it through
     * isInitiated.
     */
    private static volatile boolean sIsInitiated = false;

    /**
     * Generated once when the class loads, so it stays the same for the life of the process.
     */
    public static String sSessionId = UUID.randomUUID().toString();

    /**
     * -1 means no age has been set.
     */
    public static int sAge = -1;
    public static MIGender sGender;
    public static final int DEFUALT_AD_WIDTH = 320;
    public static final int DEFUALT_AD_HEIGHT = 120;

    // Constants for setting gender
    public static final int UNDEFINED = 0;
    public static final int MALE = 1;
    public static final int FEMALE = 2;

    public static LocationRetriever retriver;

    public static void init(final Context context) {
        // String.format writes a null ANDROID_ID as the text "null".
        String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    	Context appContext = context.getApplicationContext();
    	String appId = appContext.getPackageName();
    	MiApplicationLevelData.getInstance().SetApplicationContext(appContext);

          // Thrown before the URL is built or the request starts, but after the application
          // context has already been stored.
          final String sourceKey = MiAdUrlGenerator.getMetadataApplicationId(context);
          if( sourceKey == null )
            throw new MissingKeyException();
        
    	// Values go into the query as they stand, without URL encoding.
    	final String uri = String.format(APP_OPEN_URL_FORMAT,HTTP + EVENTS_URL,udid, appId,SDK_VERSION, sourceKey);
    	

    	
    	// Made once. A failure here is only logged and leaves retriver null, so the next init tries again.
    	try{
        if (retriver == null) retriver = new LocationRetriever(appContext);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}

        // Runs off the calling thread because Android does not allow network access on the main
        // thread.
        Thread appOpenConnection = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                        URL url = new URL(uri);
                        urlConnection = (HttpURLConnection) url.openConnection();

                        // Opening the input stream sends the request, and it throws IOException on
                        // an HTTP error status, which skips the flag below.
                        urlConnection.getInputStream();

                        sIsInitiated = true;

                } catch (MalformedURLException e) {
                        e.printStackTrace();
                } catch (IOException e) {
                        e.printStackTrace();
                } finally {
                        if (urlConnection != null) urlConnection.disconnect();
                }
            }
        });

        appOpenConnection.start();
    }

    /**
     * Stays false after a failed request, so the view constructors call init again.
     */
    public static boolean isInitiated() {
        return sIsInitiated;
    }


    public static void setAge(int age) {
        sAge = age;
    }

    public static void setGender(MIGender gender) {
        sGender = gender;
    }
}

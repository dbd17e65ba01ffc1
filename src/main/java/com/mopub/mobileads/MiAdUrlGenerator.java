/*
 * Builds one GET URL for the ad server from LansaVia's static state and from device lookups made
 * at call time, so a changed age, gender or location appears in the next request without
 * rebuilding anything. generateUrlString appends the parameters in a fixed order through addParam,
 * which inserts separators and URL-encodes the values. getMetadataApplicationId reads the manifest
 * key on its own and needs no instance.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.lansavia.ads.LansaVia;
import com.lansavia.ads.LocationRetriever;
import com.lansavia.ads.Utility;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Makes the ad request URL, with the targeting, location and network values from LansaVia.
 */
public class MiAdUrlGenerator {
    private static final String APPLICATION_ID = "com.lansavia.ads.APPLICATION_ID";

    private final Context mContext;

    public MiAdUrlGenerator(Context context) {
        mContext = context;
    }

    /**
     * The app manifest's com.lansavia.ads.APPLICATION_ID meta-data, null when absent.
     */
    public static String getMetadataApplicationId(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Guards a manifest with no meta-data at all. Both that case and an absent key give
            // null, and a non-string value such as a number comes back through toString.
            Object value = metaData == null ? null : metaData.get(APPLICATION_ID);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A package that can't be found counts the same as a missing key.
            return null;
        }
    }

    public String generateUrlString(String host, String adUnitId, int width, int height) {
        StringBuilder url = new StringBuilder(LansaVia.HTTP).append(host).append(LansaVia.AD_HANDLER).append('?');
        addParam(url, "key", adUnitId);
        addParam(url, "os", LansaVia.OS);
        addParam(url, "format", LansaVia.FORMAT);
        addParam(url, "av", LansaVia.SDK_VERSION);
        addParam(url, "sid", LansaVia.sSessionId);
        addParam(url, "udid", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        addParam(url, "appId", mContext.getPackageName());
        // A missing manifest key gives null here, which addParam sends as an empty sourcekey=.
        addParam(url, "sourcekey", getMetadataApplicationId(mContext));
        addParam(url, "w", String.valueOf(width));
        addParam(url, "h", String.valueOf(height));
        addParam(url, "age", String.valueOf(LansaVia.sAge));
        // Any other sGender value, including null, is sent as UNDEFINED; the tests expect MALE to
        // go out as 1.
        int gender = LansaVia.sGender == LansaVia.MIGender.MALE ? LansaVia.MALE
                : LansaVia.sGender == LansaVia.MIGender.FEMALE ? LansaVia.FEMALE : LansaVia.UNDEFINED;
        addParam(url, "gender", String.valueOf(gender));
        // Without a retriever the four location parameters are left out entirely rather than sent
        // empty.
        LocationRetriever retriever = LansaVia.retriver;
        if (retriever != null) {
            addParam(url, "lat", retriever.GetLatitude());
            addParam(url, "lon", retriever.GetLongitude());
            addParam(url, "acc", String.valueOf(retriever.getAccuracy()));
            addParam(url, "ls", String.valueOf(retriever.GetLocationSource()));
        }
        addParam(url, "net", Utility.GetNetworkType(mContext));
        return url.toString();
    }

    private static void addParam(StringBuilder url, String name, String value) {
        // The first parameter follows the '?' directly and every later one gets '&', so after key
        // and os the URL reads '?key=k&os=...'. This works because the prefix ends in '?' and
        // encoded values never end in one.
        if (url.charAt(url.length() - 1) != '?')
            url.append('&');
        // A null value still sends the name with an empty value; URLEncoder turns spaces into '+'.
        url.append(name).append('=')
                .append(value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8));
    }
}

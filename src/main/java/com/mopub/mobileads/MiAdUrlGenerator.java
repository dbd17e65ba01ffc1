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
    private final StringBuilder mUrl = new StringBuilder();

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
            Object value = metaData == null ? null : metaData.get(APPLICATION_ID);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String generateUrlString(String host, String adUnitId, int width, int height) {
        mUrl.setLength(0);
        mUrl.append(LansaVia.HTTP).append(host).append(LansaVia.AD_HANDLER);
        addParam("key", adUnitId);
        addParam("os", LansaVia.OS);
        addParam("format", LansaVia.FORMAT);
        addParam("av", LansaVia.SDK_VERSION);
        addParam("sid", LansaVia.sSessionId);
        addParam("udid", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        addParam("appId", mContext.getPackageName());
        addParam("sourcekey", getMetadataApplicationId(mContext));
        addParam("w", String.valueOf(width));
        addParam("h", String.valueOf(height));
        addParam("age", String.valueOf(LansaVia.sAge));
        int gender = LansaVia.sGender == LansaVia.MIGender.MALE ? LansaVia.MALE
                : LansaVia.sGender == LansaVia.MIGender.FEMALE ? LansaVia.FEMALE : LansaVia.UNDEFINED;
        addParam("gender", String.valueOf(gender));
        LocationRetriever retriver = LansaVia.retriver;
        addParam("lat", retriver.GetLatitude());
        addParam("lon", retriver.GetLongitude());
        addParam("acc", String.valueOf(retriver.getAccuracy()));
        addParam("ls", String.valueOf(retriver.GetLocationSource()));
        addParam("net", Utility.GetNetworkType(mContext));
        return mUrl.toString();
    }

    private void addParam(String name, String value) {
        mUrl.append(mUrl.indexOf("?") < 0 ? '?' : '&').append(name).append('=')
                .append(value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8));
    }
}

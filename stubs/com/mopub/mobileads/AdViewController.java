/*
 * Stand-in for the ad SDK's AdViewController (the served SDK releases don't fit this library).
 * It fetches the URL that generateAdUrl() builds, off the main thread, and shows the answer's
 * HTML in a WebView inside the ad view; a failed request shows nothing.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AdViewController {
    protected final Context mContext;
    protected final MoPubView mMoPubView;
    private String mAdUnitId;
    private Location mLocation;
    private boolean mTesting;

    public AdViewController(Context context, MoPubView view) {
        mContext = context;
        mMoPubView = view;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setLocation(Location location) {
        // This stub only stores the location and nothing reads it; the ad SDK's controller adds it
        // to the ad request.
        mLocation = location;
    }

    public boolean getTesting() {
        return mTesting;
    }

    public void setTesting(boolean testing) {
        mTesting = testing;
    }

    /**
     * The ad request URL; null sends no request.
     */
    protected String generateAdUrl() {
        // Returns null in this stub, so a controller that doesn't override it sends nothing; the
        // ad SDK's controller builds a request URL here.
        return null;
    }

    public void loadAd() {
        final String url = generateAdUrl();
        if (url == null)
            return;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        final String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                WebView webView = new WebView(mContext);
                                webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
                                mMoPubView.removeAllViews();
                                mMoPubView.addView(webView);
                            }
                        });
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}

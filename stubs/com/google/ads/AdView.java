/*
 * Stand-in for the Google Ads library's AdView: an empty class, so that Utility.hasAdMob finds it.
 */
package com.google.ads;

public class AdView {
}

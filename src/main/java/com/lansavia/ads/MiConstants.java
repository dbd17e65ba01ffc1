/*
 * Constants for the ad request; each location source has a fixed integer code, None 0 through Wifi
 * 3, which getCode returns.
 */
package com.lansavia.ads;

public class MiConstants {

    /**
     * Where the current location came from, sent as its code in the ad request.
     */
    public enum LocationSourceType {
        None(0),
        GPS(1),
        Cellular(2),
        Wifi(3);

        private final int mCode;

        LocationSourceType(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }
    }
}

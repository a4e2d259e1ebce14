/*
 * Returns a new five-element array of the ad type codes that isSupported accepts.
 */
package com.bravavik.android.provider;

public class AdTypeIds {

    public static int[] getAdTypeIds() {
        return new int[]{210,
        211,
        212,
        213,
                214,

        };
    }
}

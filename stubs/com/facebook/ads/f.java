package com.facebook.ads;

/**
 * Stand-in for the ad service (no network): banner sizes; c is the standard banner.
 */
public class f {
    public static final f c = new f();

    private f() {
    }
}

package com.facebook.ads;

/**
 * Stand-in for the ad service (no network): the ad type its listeners receive.
 */
public interface a_2 {
}

package com.facebook.ads;

/**
 * Stand-in for the ad service (no network): a load error and its message.
 */
public class c {
    private final String message;

    public c(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}

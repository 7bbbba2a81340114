package com.facebook.ads;

/**
 * Stand-in for the ad service (no network): native ad listener. a(ad, error) failed, a(ad)
 * loaded, b clicked, c impression logged, d media downloaded.
 */
public interface s {
    void a(a_2 ad, c error);

    void a(a_2 ad);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);
}

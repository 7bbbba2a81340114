package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad service (no network): an interstitial. a() reports loaded on the main
 * thread after the call returns; c() reports displayed, then dismissed.
 */
public class k implements a_2 {
    private final Handler main = new Handler(Looper.getMainLooper());
    private n listener;
    private boolean loaded;

    public k(Context context, String placementId) {
    }

    /**
     * Always reports loaded; the library's interstitial loads over the network and can report an
     * error instead.
     */
    public void a() {
        main.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.a(k.this);
            }
        });
    }

    public void a(n listener) {
        this.listener = listener;
    }

    public boolean b() {
        return loaded;
    }

    public void c() {
        loaded = false;
        listener.d(this);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.e(k.this);
            }
        });
    }
}

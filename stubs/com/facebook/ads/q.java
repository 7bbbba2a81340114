package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the ad service (no network): a native ad. i() reports loaded on the main thread
 * after the call returns; its texts are empty and it has no call to action.
 */
public class q implements a_2 {
    private s listener;

    public q(Context context, String placementId) {
    }

    /**
     * Always reports loaded; the library's native ad can report a load error instead.
     */
    public void i() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.a(q.this);
            }
        });
    }

    public void a(s listener) {
        this.listener = listener;
    }

    /** Unregisters the views of an earlier registration; there are none to release here. */
    public void v() {
    }

    public boolean k() {
        return false;
    }

    public String m() {
        return "";
    }

    public String n() {
        return "";
    }

    public String o() {
        return "";
    }

    public String p() {
        return "";
    }

    public String q() {
        return "";
    }

    /** Registers the views for clicks; with no ad behind it a click leads nowhere. */
    public void a(View adView, MediaView media, AdIconView icon, List<View> clickable) {
    }
}

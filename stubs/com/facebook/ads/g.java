package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad service (no network): the banner view. It stays empty; a() loads nothing.
 */
public class g extends View {

    public g(Context context, String placementId, f size) {
        super(context);
    }

    public void a() {
    }
}

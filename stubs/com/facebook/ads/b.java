package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad service (no network): the AdChoices view of a native ad, empty.
 */
public class b extends View {

    public b(Context context, q ad, boolean expandable) {
        super(context);
    }
}

/*
 * Builds the app's ad objects from com.facebook.ads classes, with ids taken from string resources.
 * One shared instance from getInstance holds the application Context for all of them.
 * createInterstitialAd hands the caller a new k to drive, showBannerAd adds a g to a container and
 * calls a() on it, and loadNativeAd builds a q whose listener fills ad_fb_native_layout into a
 * container. Only the native path inflates views itself, and only inside that listener's callback.
 */
package com.draronor.bedroomhdphotoframes.vq4.ads;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.b;
import com.facebook.ads.c;
import com.facebook.ads.f;
import com.facebook.ads.g;
import com.facebook.ads.k;
import com.facebook.ads.q;
import com.facebook.ads.s;
import com.draronor.bedroomhdphotoframes.vq4.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder, built on the first getInstance call; every ad object below is created from
 * the application Context, which outlives the screens that ask for ads.
 */
public class AdManager {
    /**
     * Cleared in finalize, so the next getInstance after that builds a new holder.
     */
    private static AdManager instance;
    /**
     * The application Context, used for every ad object and for the resource lookups.
     */
    private final Context context;



    private AdManager(Context c) {
        context = c;
    }

    /**
     * Only the first caller's application Context is kept. Later calls return the same instance
     * whatever Context they pass, and there is no locking around the check.
     */
    public static AdManager getInstance(Context c) {
        if(instance != null)
            return instance;
        instance = new AdManager(c.getApplicationContext());
        return instance;
    }

    public k createInterstitialAd(){
        // A new object on each call, so each doneClick in EditActivity gets a fresh one.
        return new k(context,context.getResources().getString(R.string.fb_interstitial_id));
    }

    public void showBannerAd(ViewGroup container){
        //banner ad
        g fbBannerAd = new g(context,context.getResources().getString(R.string.fb_banner_id),f.c);
        // The view is placed in the container before a() is called on it.
        container.addView(fbBannerAd);
        fbBannerAd.a();
    }

    public void loadNativeAd(final ViewGroup container){
        final q nativeAd = new q(context,context.getResources().getString(R.string.fb_native_id));
        // i() is called before the listener is attached below.
        nativeAd.i();
        nativeAd.a(new s() {
            @Override
            public void a(com.facebook.ads.a_2 ad) {
                Log.e("Native ","Loaded");
                // Callbacks for any object other than this nativeAd are ignored.
                if(nativeAd!=ad)
                    return;
                //ad loaded, populate views
                nativeAd.v();
                LayoutInflater inflater = LayoutInflater.from(context);
                // attachToRoot is false; the layout is then added explicitly, so it joins the
                // container only once the ad has arrived.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_fb_native_layout,container,false);
                container.addView(adView);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
                b adChoicesView = new b(context, nativeAd, true);
                // Index 0 puts the AdChoices view first in its container.
                adChoicesContainer.addView(adChoicesView, 0);

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdSocialContext.setText(nativeAd.p());
                nativeAdCallToAction.setText(nativeAd.o());
                // INVISIBLE keeps the button's space in the layout when k() is false.
                nativeAdCallToAction.setVisibility(nativeAd.k() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeAd.m());
                nativeAdBody.setText(nativeAd.n());
                sponsoredLabel.setText(nativeAd.q());

                // Register the icon, media and call-to-action views to listen for clicks.
                List<View> clickableViews = new ArrayList<View>();
                clickableViews.add(nativeAdIcon);
                clickableViews.add(nativeAdMedia);
                clickableViews.add(nativeAdCallToAction);
                // Registers adView with the media and icon views, plus the three views listed as
                // clickable.
                nativeAd.a(adView, nativeAdMedia, nativeAdIcon, clickableViews);

            }

            @Override
            public void a(com.facebook.ads.a_2 ad, c adError) {
                // Errors are only logged, and the container is left unchanged.
                Log.e("Native Error ",adError.b());
            }

            @Override
            public void b(com.facebook.ads.a_2 ad) {

            }

            @Override
            public void c(com.facebook.ads.a_2 ad) {

            }

            @Override
            public void d(com.facebook.ads.a_2 ad) {

            }
        });
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        instance = null;
    }
}

/*
 * Runs the start screen: a swipeable four-page pager with a row of dot indicators, plus buttons
 * for an album screen, the camera and the gallery. Camera and gallery results give a URI that is
 * passed to d.a(uri).a(this). A later result with request code 203 is turned into a Bitmap, stored
 * in the static pendingBitmap, and then EditActivity is started. Camera and storage permissions
 * are checked at creation and again before each camera or gallery launch. When a network is
 * present, the album button first waits on an interstitial behind a progress dialog, and creation
 * also loads a native ad.
 */
package com.draronor.bedroomhdphotoframes.vq4.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.q;
import android.support.v7.app.c;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.k;
import com.facebook.ads.n;
import com.draronor.bedroomhdphotoframes.vq4.R;
import com.draronor.bedroomhdphotoframes.vq4.ads.AdManager;
import com.draronor.bedroomhdphotoframes.picker.DensityUtils;
import com.draronor.bedroomhdphotoframes.picker.ImagePicker;
import com.draronor.bedroomhdphotoframes.picker.StorageHelper;
import com.theartofdev.edmodo.cropper.d;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StepActivity extends c {

    /**
     * Created in onCreate. cameraClick and galleryClick use it, and the request-code-2 branch of
     * onActivityResult reads getImageUri() from it instead of from the result Intent.
     */
    private ImagePicker imagePicker;
    /**
     * Must be assigned before StepPagerAdapter is constructed, because that constructor inflates
     * every page with it.
     */
    private LayoutInflater inflater;
    /**
     * Holds one dot per pager page, in page order. createPageIndicators rebuilds it and
     * onPageSelected indexes it by page position.
     */
    private List<ImageView> pointViews;
    /**
     * Receives the decoded crop result just before EditActivity is started. It is static and is
     * never cleared here.
     */
    public static Bitmap pendingBitmap;

    /**
     * Empties layout_point and adds pageCount dots that share one LayoutParams. Dot 0 starts white
     * and the rest green, to match the pager opening on page 0. With pageCount 0 the row stays
     * empty and pointViews is an empty list.
     */
    private void createPageIndicators(int pageCount) {
        LinearLayout wrapper = (LinearLayout) findViewById(R.id.layout_point);
        wrapper.removeAllViews();
        pointViews = new ArrayList<>();

        int pointWidth = DensityUtils.dpToPx(this, 24),
                pointHeight = DensityUtils.dpToPx(this, 16);
        LinearLayout.LayoutParams pointParams =
                new LinearLayout.LayoutParams(pointWidth, pointHeight);

        for (int i = 0; i < pageCount; i++) {
            ImageView v = new ImageView(this);
            v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            v.setImageResource(i == 0 ? R.drawable.pager_point_white : R.drawable.pager_point_green);
            wrapper.addView(v, pointParams);
            pointViews.add(v);
        }
    }

    /**
     * True only when an active network exists and reports connected. A null active network counts
     * as offline. onCreate uses it to decide whether to load the native ad.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Looser than isOnline, because a network that is still connecting also counts. albumClick may
     * therefore try an interstitial before the link is fully up.
     */
    private boolean isConnectingOrOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


    /**
     * Without a network the album opens at once. Otherwise a non-cancelable progress dialog covers
     * the screen until the listener dismisses it. The album is opened from the two-argument a(ad,
     * error) callback and from e(ad), and both dismiss the dialog first.
     */
    public void albumClick(View v) {

        if (isConnectingOrOnline()) {

            final ProgressDialog progressDialog = ProgressDialog.show(this, "Loading...",
                    "Please wait...", true);
            progressDialog.setCancelable(false);
            final k interstitialAd = AdManager.getInstance(this).createInterstitialAd();
            interstitialAd.a();

            // Opens the album once the interstitial failed or was closed; shows it when loaded
            interstitialAd.a(new n() {
                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c error) {
                    progressDialog.dismiss();
                    startActivity(new Intent(getApplicationContext(), AlbumActivity.class));

                }

                @Override
                public void a(com.facebook.ads.a_2 ad) {
                    if (interstitialAd.b()) {

                        interstitialAd.c();
                    }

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

                @Override
                public void e(com.facebook.ads.a_2 ad) {
                    progressDialog.dismiss();
                    startActivity(new Intent(getApplicationContext(), AlbumActivity.class));

                }
            });

        } else {
            startActivity(new Intent(getApplicationContext(), AlbumActivity.class));
        }

    }

    /**
     * If camera or storage permission is missing, only the permission request happens and nothing
     * is retried afterwards, so the user must tap again after granting.
     */
    public void cameraClick(View v) {
        if (checkPermissions())
            imagePicker.captureFromCamera();
    }

    /**
     * Uses the same permission gate as cameraClick.
     */
    public void galleryClick(View v) {
        if (checkPermissions())
            imagePicker.pickFromGallery();
    }

    /**
     * Handles three request codes. Codes 1 and 2 with RESULT_OK produce a URI that falls through
     * to the last call. Code 203 turns the returned image into a Bitmap for EditActivity. Anything
     * else, including a 1 or 2 result that is not RESULT_OK, returns with no action. For example,
     * a (1, RESULT_OK) result with null data returns early, while the same result with data passes
     * data.getData() on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Uri uri = null;

        if (requestCode == 1 && resultCode == RESULT_OK) {

            if (data == null) {
                return;
            }

            uri = data.getData();

        } else if (requestCode == 2 && resultCode ==
                RESULT_OK) {
            // No Intent data is needed on this branch, since the URI is the one imagePicker holds.
            uri = imagePicker.getImageUri();

        } else {

            // Result of the crop screen
            if (requestCode == 203 && resultCode == RESULT_OK && data != null) {
                // The URI from d.a(data).b() is mapped to a File by StorageHelper, and a_2 then
                // reads that file into a Bitmap.
                final Uri resultUri = d.a(data).b();
                Bitmap resultBitmap = null;
                try {
                    File fileFromUri = StorageHelper.getFileFromUri(StepActivity.this, resultUri);
                    a.a.a.a_2 imageLoader = new a.a.a.a_2(this);
                    resultBitmap = imageLoader.a(fileFromUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A null bitmap, whether from an exception or from the loader, leaves
                // pendingBitmap untouched and stays on this screen.
                if (resultBitmap != null) {
                    pendingBitmap = resultBitmap;
                    startActivity(new Intent(this, EditActivity.class));
                }

            }

            // Returning here keeps the 203 result and any cancelled or unknown result from
            // reaching the call below with a null uri.
            return;
        }

        // Open the crop screen for the picked image
        d.a(uri).a(this);
    }

    /**
     * Order matters here. inflater is set before StepPagerAdapter is built, and the adapter exists
     * before createPageIndicators reads its page count (four) from adapter.a().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        android.support.v7.app.a_2 actionBar = g();
        assert actionBar != null;
        actionBar.a(R.string.app_name);
        imagePicker = new ImagePicker(this);
        inflater = LayoutInflater.from(this);

        ViewPager vp = (ViewPager) findViewById(R.id.vp_step);
        StepPagerAdapter adapter = new StepPagerAdapter();
        vp.setAdapter(adapter);
        createPageIndicators(adapter.a());
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every dot is reset to green and then the selected one is turned white. For
                // example, moving to position 2 leaves only the third dot white. position indexes
                // pointViews directly, so the dot count must equal the page count.
                for (ImageView v : pointViews)
                    v.setImageResource(R.drawable.pager_point_green);
                pointViews.get(position).setImageResource(R.drawable.pager_point_white);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The return value is ignored; this call only raises the permission prompt early.
        checkPermissions();

        RelativeLayout nativeAdLayout = (RelativeLayout) findViewById(R.id.adnative);
        // The native ad is loaded only when isOnline is true, not while a network is merely
        // connecting.
        if (isOnline()) {
            AdManager.getInstance(this).loadNativeAd(nativeAdLayout);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Each case builds at most one Intent, which is started after the switch. action_exit finishes
     * the activity instead, and unmatched ids start nothing. Every path returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.action_rate:
                // Opens the store page built from this app's own package name.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play" +
                        ".google.com/store/apps/details?id=" + getPackageName()));
                break;
            case R.id.action_share:
                // The share text embeds the app name and the same store URL, and it is sent as
                // text/plain through a chooser.
                String shareBody = "Hey! Download - " + getString(R.string.app_name) + " - app at \nhttps://play" +
                        ".google.com/store/apps/details?id=" + getPackageName();
                Intent sharingIntent = new Intent();
                sharingIntent.setType("text/plain");
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                intent = Intent.createChooser(sharingIntent, "Share App To");

                break;
            case R.id.action_more:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));

                break;
            case R.id.action_exit:

                finish();
                break;

        }
        if (intent != null) {
            startActivity(intent);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 110) {
            int cameraPermission = grantResults[0];
        }
    }

    /**
     * Below API 23 (M), permissions are granted at install, so it returns true. From M onward it
     * returns true only when both camera and write-storage are granted. Otherwise it requests both
     * with request code 1 and returns false without waiting for the answer.
     */
    public boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
            int storagePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED || storagePermission != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.a_2.a(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            } else return true;
        }
        return true;
    }

    /**
     * Inflates all four pages up front from item_step, with images a1 to a4, and keeps them in
     * pageViews. Instantiating a position adds the stored view, and destroying it removes that
     * same view, so pages are reused rather than re-inflated.
     */
    public class StepPagerAdapter extends q {

        private List<View> pageViews;

        public StepPagerAdapter() {
            this.pageViews = new ArrayList<>();

            View v = inflater.inflate(R.layout.item_step, null);
            ImageView iv = (ImageView) (v.findViewById(R.id.iv_step));
            iv.setImageResource(R.drawable.a1);
            pageViews.add(v);

            v = inflater.inflate(R.layout.item_step, null);
            iv = (ImageView) (v.findViewById(R.id.iv_step));
            iv.setImageResource(R.drawable.a2);
            pageViews.add(v);

            v = inflater.inflate(R.layout.item_step, null);
            iv = (ImageView) (v.findViewById(R.id.iv_step));
            iv.setImageResource(R.drawable.a3);
            pageViews.add(v);

            v = inflater.inflate(R.layout.item_step, null);
            iv = (ImageView) (v.findViewById(R.id.iv_step));
            iv.setImageResource(R.drawable.a4);
            pageViews.add(v);
        }

        @Override
        public int a() {
            return pageViews.size();
        }

        @Override
        public Object a(ViewGroup container, int position) {
            // The stored view is inserted at child index 0 and also returned as the page key, so
            // the identity check in a(View, Object) matches it.
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public boolean a(View view, Object object) {
            return view == object;
        }
    }
}

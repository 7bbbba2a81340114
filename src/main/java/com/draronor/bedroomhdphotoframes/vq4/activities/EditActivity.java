/*
 * Edits the bitmap held in StepActivity.pendingBitmap: a filter can be applied, a frame chosen and
 * stickers placed, and the composed savedLayout is then saved as a JPEG. Filters run in
 * EffectTask, which always starts from the pending bitmap and shows the result in touchImageView
 * while a progress dialog blocks input. Frames and stickers arrive through onResult from the
 * fragments or through onActivityResult; each sticker is kept both in the stickers list and as a
 * child of stickerLayout, with at most one in edit mode through activeSticker. doneClick saves at
 * once when offline, and otherwise saves only after a callback on the object from
 * AdManager.createInterstitialAd; saveImage then writes the file and opens PreviewActivity.
 */
package com.draronor.bedroomhdphotoframes.vq4.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.c;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.k;
import com.facebook.ads.n;
import com.draronor.bedroomhdphotoframes.callback.ResultCallback;
import com.draronor.bedroomhdphotoframes.callback.SelectionCallback;
import com.draronor.bedroomhdphotoframes.vq4.fragments.FilterFragment;
import com.draronor.bedroomhdphotoframes.vq4.fragments.FrameFragment;
import com.draronor.bedroomhdphotoframes.vq4.fragments.StickerFragment;
import com.draronor.bedroomhdphotoframes.picker.StorageHelper;
import com.draronor.bedroomhdphotoframes.vq4.FilterIds;
import com.draronor.bedroomhdphotoframes.vq4.R;
import com.draronor.bedroomhdphotoframes.vq4.StickerTouchListener;
import com.draronor.bedroomhdphotoframes.vq4.StickerView;
import com.draronor.bedroomhdphotoframes.vq4.ads.AdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class EditActivity extends c implements ResultCallback, SelectionCallback {
    /**
     * Static and public, so other classes can read them without a reference to the activity; they
     * hold the display size from the latest onCreate.
     */
    public static int screenWidth, screenHeight;
    /**
     * PreviewActivity's add-new button finishes the editor through this when it is non-null.
     */
    public static Activity instance;
    /**
     * Static so frameClick and textClick can retitle it after onCreate stores it.
     */
    public static android.support.v7.app.a_2 actionBar;
    ViewGroup savedLayout;
    ViewGroup stickerLayout;
    /**
     * Kept in step with stickerLayout's children on add and delete; onTop only reorders this list.
     */
    private ArrayList<View> stickers;
    private File outputFile;
    private ImageView touchImageView;
    /**
     * Null until the first sticker is added; selectSticker, doneClick and the frame touch listener
     * check for null before clearing edit mode.
     */
    private StickerView activeSticker;
    /**
     * The R.id of the chosen filter button, set in onSelected and read by EffectTask's background
     * work.
     */
    private int filterType;
    private FilterFragment toolFragment;
    private ProgressDialog progressDialog;
    private FilterIds imageFilter;
    private ImageView frameImage;

    /**
     * Maps a filter button id to a FilterIds call with fixed settings, for example brightness 128
     * or contrast 70. "original" returns pendingBitmap itself and ignores the argument; an unknown
     * id gives null, which EffectTask then passes to setImageBitmap, clearing the image.
     */
    private Bitmap applyFilter(Bitmap bitmap, int filterType){
        switch (filterType){
            case R.id.black:
                return imageFilter.applyBlackFilter(bitmap);
            case R.id.boost:
                return imageFilter.applyBoost(bitmap,1, 40.0F);
            case R.id.brightness:
                return imageFilter.applyBrightness(bitmap,128);
            case R.id.contrast:
                return imageFilter.applyContrast(bitmap,70.0);
            case R.id.flea:
                return imageFilter.applyFleaEffect(bitmap);
            case R.id.grayscale:
                return imageFilter.applyGrayscale(bitmap);
            case R.id.invert:
                return imageFilter.applyInvert(bitmap);
            case R.id.original:
                return StepActivity.pendingBitmap;
            case R.id.sepia:
                return imageFilter.applySepia(bitmap,10,1.5,.6,.12);
            case R.id.tint:
                return imageFilter.applyTint(bitmap,100);
            default: return null;
        }
    }

    /**
     * Filters always start from StepActivity.pendingBitmap, never from the image on screen, so
     * they don't stack: choosing sepia and then grayscale shows grayscale of the original.
     */
    @SuppressLint("StaticFieldLeak")
    private class EffectTask extends AsyncTask<Void,Void,Bitmap>{
        protected Bitmap applyEffect(Void... params){
            return applyFilter(StepActivity.pendingBitmap,filterType);
        }
        protected void onEffectApplied(Bitmap result){
            super.onPostExecute(result);
            touchImageView.setImageBitmap(result);
            // Closes the dialog from showProgress; each run replaces the progressDialog field, so
            // this closes the latest one.
            progressDialog.dismiss();
        }

        @Override
        protected Bitmap doInBackground(Void[] voids) {
            return applyEffect(voids);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            onEffectApplied(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }
    }

    /**
     * The sticker is sized from frameImage's current width and height, so it must be added after
     * layout has measured the frame. It fills the whole sticker layer, is appended to stickers and
     * becomes the one in edit mode.
     */
    private void addSticker(Bitmap bitmap){
        final StickerView sticker=new StickerView(this);
        sticker.setBitmap(bitmap,frameImage.getWidth(), frameImage.getHeight());
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                stickers.remove(sticker);
                stickerLayout.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView view) {
                // Moves edit mode to the touched sticker and raises it in stickerLayout; the panel
                // step below mirrors the one in onBackPressed.
                activeSticker.setInEdit(false);
                activeSticker = view;
                activeSticker.setInEdit(true);
                activeSticker.bringToFront();
                if(toolFragment.s())
                    f().a().a(toolFragment).b();
            }

            @Override
            public void onTop(StickerView view) {
                // Moves the view to the end of the list, e.g. [A, B, C] with A touched becomes [B,
                // C, A]; a view already last is left alone. A view no longer in the list gives
                // index -1, so remove throws and the error is logged.
                int currentIndex=stickers.indexOf(view);
                if(currentIndex==stickers.size()-1) return;
                try{
                    stickers.add(stickers.size(),stickers.remove(currentIndex));
                }catch(Exception e){
                    Log.e("Error IndexOfOutB",e.getMessage());
                }
            }
        });
        // MATCH_PARENT makes every sticker view cover the whole stickerLayout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickerLayout.addView(sticker,lp);
        stickers.add(sticker);
        selectSticker(sticker);
    }

    /**
     * Clears edit mode on the previous sticker first, so at most one sticker is in edit mode at a
     * time.
     */
    private void selectSticker(StickerView sticker){
        if(activeSticker!=null)
            activeSticker.setInEdit(false);
        activeSticker=sticker;
        activeSticker.setInEdit(true);
    }

    private void addStickerFromResource(int drawable) {

        // Decodes the whole resource at full size, with no sampling.
        Bitmap b = BitmapFactory.decodeResource(getResources(), drawable);
        addSticker(b);
    }

    private void showProgress() {
        // Indeterminate and not cancelable, so the user waits until EffectTask's post step
        // dismisses it.
        progressDialog= ProgressDialog.show(this,"Effect Processing...","Please wait ...",true);
        progressDialog.setCancelable(false);
    }

    /**
     * Only a finished connection counts; while still connecting, doneClick treats the device as
     * offline and saves at once.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return ni.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        instance=this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        actionBar = g();
        actionBar.a(getString(R.string.edit_activity_name));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        stickers=new ArrayList<>();
        imageFilter = new FilterIds();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Stored in the static fields at every onCreate.
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        savedLayout = (ViewGroup)findViewById(R.id.savedLayout);
        stickerLayout = (ViewGroup)findViewById(R.id.stickerLayout);

        frameImage=(ImageView)findViewById(R.id.imageFrame);
        frameImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(toolFragment.s())
                 f().a().a(toolFragment).b();
                return false;
            }
        });
        // Created after the first frame listener, which only reads it once a touch arrives.
        toolFragment = new FilterFragment();
        touchImageView=(ImageView)findViewById(R.id.touch_imageview);
        touchImageView.setOnTouchListener(new StickerTouchListener(this,touchImageView,frameImage));
        // Starts with the unfiltered pending bitmap; EffectTask later replaces it.
        touchImageView.setImageBitmap(StepActivity.pendingBitmap);
        // setOnTouchListener holds a single listener, so this one replaces the one set above; it
        // also takes the active sticker out of edit mode. Returning false lets the touch carry on
        // to other handlers.
        frameImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(activeSticker!=null)
                activeSticker.setInEdit(false);
                if(toolFragment.s()){
                    f().a().a(toolFragment).b();
                }
                return false;
            }
        });
    }

    /**
     * Shows FrameFragment in R.id.main and retitles the bar; the chosen frame comes back through
     * onResult with type "Frame".
     */
    public void frameClick(View view){
        f().b();
        FrameFragment frameFragment=new FrameFragment();
            f().a()
                    .a(R.id.main, frameFragment, null)
                    .a("fragment")
                    .b();
        actionBar.a("Select Frame");
    }

    public void effectClick(View view){
        // Show the filter panel if hidden, otherwise remove it
        (!toolFragment.s() ? f().a().a(R.id.filter_layout,toolFragment) : f().a().a(toolFragment)).b();
    }

    /**
     * Same pattern as frameClick, but with StickerFragment; its choice reaches onResult with a
     * type other than "Frame".
     */
    public void textClick(View view){
        f().b();
        StickerFragment stickerFragment=new StickerFragment();
        f().a()
                .a(R.id.main, stickerFragment, null)
                .a("fragment")
                .b();
        actionBar.a("Select Sticker");
    }

    /**
     * Only the exact, case-sensitive "Frame" sets the frame; any other type adds a sticker, and a
     * null type throws.
     */
    @Override
    public void onResult(int drawable,String type) {
        if(type.equals("Frame")) {
            frameImage.setImageResource(drawable);

        }else{
            addStickerFromResource(drawable);
        }
    }

    /**
     * Ignored unless toolFragment.s() is true. Each selection starts a new EffectTask, and nothing
     * runs when there is no pending bitmap.
     */
    @Override
    public void onSelected(int filterId) {
        if(toolFragment.s()) {
            imageFilter.setFilterId(filterId);
            filterType = filterId;
            if(StepActivity.pendingBitmap !=null)
                new EffectTask().execute();
        }
    }

    /**
     * Edit mode is cleared before the capture, so no sticker is left in edit mode when savedLayout
     * is drawn.
     */
    public void doneClick(View view){
        if(activeSticker!=null)
            activeSticker.setInEdit(false);
        if(isNetworkConnected()) {
            final ProgressDialog progressDialog = ProgressDialog.show(this,
                    "Saving...",
                    "Please wait...",
                    true);
            progressDialog.setCancelable(false);

            // A new object on each press. Both the two-argument a callback and e dismiss the
            // dialog and save, while the one-argument a only calls c() when b() is true.
            final k interstitialAd = AdManager.getInstance(this).createInterstitialAd();
            interstitialAd.a();
            interstitialAd.a(new n() {
                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c adError) {
                    progressDialog.dismiss();
                    saveImage();
                }

                @Override
                public void a(com.facebook.ads.a_2 ad) {
                    if(interstitialAd.b()) {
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
                    saveImage();
                }
            });
        }else{
            saveImage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 returns a frame and 102 a sticker; a missing extra falls back to image1 or s1,
        // and other codes go straight to super.
        if(requestCode==1) {
            if (resultCode == RESULT_OK) {
                int drawable = data.getIntExtra("image", R.drawable.image1);
                frameImage.setImageResource(drawable);
            }
        }
        else if(requestCode==102){
            if(resultCode == RESULT_OK){
                int drawable = data.getIntExtra("sticker", R.drawable.s1);
                addStickerFromResource(drawable);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While the filter panel check is true, back only runs the panel step and stays here; the
        // next press leaves the activity.
        if(toolFragment.s()) {
            f().a().a(toolFragment).b();
            return;
        }
        super.onBackPressed();

    }

    /**
     * With no output file only a toast is shown. Otherwise the capture is written as JPEG at
     * quality 100, the stream closes in finally even if compress throws, and the media scan
     * broadcast makes the file visible to gallery apps before PreviewActivity opens it through the
     * same "filepath" extra AlbumActivity uses. An IOException is only logged.
     */
    private void saveImage() {
        outputFile = StorageHelper.createOutputFile(this,getString(R.string.app_name));
        if(outputFile != null ) {
            try
            {
                final Bitmap b=captureView();
                OutputStream fout = new FileOutputStream(outputFile);
                try {
                    b.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                    fout.flush();
                } finally {
                    fout.close();
                }
                //add image to gallery
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile)));
                Toast.makeText(this,"Saved image successfully.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, PreviewActivity.class).putExtra("filepath",outputFile.getAbsolutePath()));
            }
            catch (IOException ex){
                Log.e("File save error",ex.getMessage());
            }
        }
        else {
            Toast.makeText(getApplicationContext(), "the file is null",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * createBitmap copies the drawing cache so the result outlives destroyDrawingCache; the cache
     * stays enabled on savedLayout afterwards.
     */
    private Bitmap captureView(){

        savedLayout.postInvalidate();
        savedLayout.setDrawingCacheEnabled(true);

        savedLayout.buildDrawingCache();
        Bitmap bm = Bitmap.createBitmap(savedLayout.getDrawingCache());
        savedLayout.destroyDrawingCache();
        return bm;
    }
}

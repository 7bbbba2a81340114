/*
 * Shows one saved image, whose path arrives in the "filepath" extra, and offers to set it as
 * wallpaper, share it, or go back for a new edit. onCreate decodes a downsampled copy for display,
 * and the pre-KitKat wallpaper branch reuses that same bitmap. On KitKat and later the file is
 * resolved to a MediaStore content Uri and handed to the system crop-and-set wallpaper intent.
 * Sharing sends a FileProvider Uri with read permission, and the add-new button finishes this
 * screen and the editor or album behind it.
 */
package com.draronor.bedroomhdphotoframes.vq4.activities;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.c;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.draronor.bedroomhdphotoframes.vq4.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PreviewActivity extends c{
    String imagePath;
    ImageView wallpaperView;
    ImageView shareView;
    ImageView addNewView;
    /**
     * Read only by suggestDesiredDimensions in the pre-KitKat wallpaper branch.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * The downsampled copy from decodeSampledBitmap; null when the file can't be read, which
     * leaves the image view empty.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        android.support.v7.app.a_2 actionBar = g();
        assert actionBar != null;
        actionBar.b(true);
        actionBar.a(true);
        actionBar.a("Preview Image");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        imagePath=getIntent().getStringExtra("filepath");
        // 440x600 is the smallest size the sampled image is allowed to shrink to.
        bitmap=decodeSampledBitmap(imagePath,440,600);
        ImageView imageView=(ImageView)findViewById(R.id.albumimageview);
        imageView.setImageBitmap(bitmap);
        addNewView=(ImageView)findViewById(R.id.addNewClick);
        addNewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Picks EditActivity.instance when set, otherwise AlbumActivity.instance; if both
                // are null, finish throws.
                Activity a=EditActivity.instance!=null? EditActivity.instance:AlbumActivity.instance;
                a.finish();
            }
        });
        wallpaperView=(ImageView)findViewById(R.id.wallpaperClick);
        wallpaperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               setWallpaper();
            }
        });
        shareView=(ImageView)findViewById(R.id.shareClick);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text names the app and builds a store link from the package name.
                String msg="Hey! Download this app "+getString(R.string.app_name)+" at\n https://play.google.com/store/apps/details?id="+getPackageName();
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("image/jpg");
                share.putExtra(Intent.EXTRA_TEXT,msg);
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PreviewActivity.this,
                        "com.draronor.bedroomhdphotoframes.vq4.provider", new File(imagePath)));
                // Lets the receiving app read the content Uri without storage permission.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Pic To"));
            }
        });
        }

    /**
     * Two passes: the first reads only the size, the second decodes with a power-of-two
     * inSampleSize that keeps both sides at or above the request. Example: 2000x3000 against
     * 440x600 gives 2 (1000x1500), then 4 (500x750), and stops because 250 < 440, so 500x750 is
     * decoded. An unreadable header leaves -1 sizes, so sampling stays 1; an IOException returns
     * null.
     */
    private Bitmap decodeSampledBitmap(String path,int reqWidth, int reqHeight){
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(path);
            BitmapFactory.decodeStream(in,null, options);
            in.close();


            // Calculate inSampleSize
            int inSampleSize = 1;
            int height = options.outHeight;
            int width = options.outWidth;

            while (width / inSampleSize/2 >= reqWidth && height / inSampleSize/2 >= reqHeight) {
                inSampleSize *= 2;
            }

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            in = new FileInputStream(path);
            Bitmap sampled = BitmapFactory.decodeStream(in,null, options);
            in.close();
            return sampled;
        }catch(IOException ex){
            return null;
        }
    }

    /**
     * Looks up the image row whose DATA column equals the path and builds a content Uri from its
     * _ID. If there is no row but the file exists, a row holding only DATA is inserted and that
     * Uri returned; a missing file gives null. The cursor is closed on both paths.
     */
    private Uri getMediaUri(Context context, File file) {
        String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { path }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,""+ id);
        }
        if (cursor != null)
            cursor.close();
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    private void setWallpaper() {

            final WallpaperManager wallpaperManager = WallpaperManager
                    .getInstance(getApplicationContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // For a plain file path, parse and getPath return the same path.
                Uri contentUri = Uri.parse(imagePath);
                File imageFile = new File(contentUri.getPath());
                Uri uri = getMediaUri(getApplicationContext(),imageFile);
                Intent intent = wallpaperManager.getCropAndSetWallpaperIntent(uri);
                startActivity(intent);
            }else {
                try {
                    // Uses the downsampled bitmap, not the full file, then suggests the screen
                    // size as the wallpaper size.
                    wallpaperManager.setBitmap(bitmap);
                    wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);
                    Toast.makeText(getApplicationContext(), "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(),"Sorry! An error occurred.",Toast.LENGTH_SHORT).show();
                }
            }
        }
}

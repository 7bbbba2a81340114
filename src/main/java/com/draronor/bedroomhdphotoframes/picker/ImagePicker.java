/*
 * Starts image selection from the gallery or the camera and keeps the camera's output URI for
 * later reading. Both start methods cast the context to AppCompatActivity, so it must be one; the
 * result comes back to that activity with request code 1 for the gallery and 2 for the camera.
 * Failures are logged, not thrown.
 */
package com.draronor.bedroomhdphotoframes.picker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.File;

public class ImagePicker {

    private final Context context;
    private Uri imageUri;

    public ImagePicker(Context context) {
        this.context = context;
    }

    // Builds the camera output URI in the external cache dir; keeps the previous URI if there is no cache dir
    private Uri createOutputUri() {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            // From Android N on, the file is shared through FileProvider as a content URI, because
            // plain file URIs cannot be passed to another app there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                imageUri = FileProvider.getUriForFile(context,
                        "com.draronor.bedroomhdphotoframes.vq4.provider",
                        new File(cacheDir.getPath(), "pickImageResult.jpeg"));
            else imageUri = Uri.fromFile(new File(cacheDir.getPath(), "pickImageResult.jpeg"));
        }
        return imageUri;
    }

    public void pickFromGallery() {

        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK);
            galleryIntent.setType("image/*");
            ((AppCompatActivity) context).startActivityForResult(galleryIntent, 1);
        } catch (Exception exp) {
            Log.e("Error fromGallery", exp.getMessage());
        }
    }

    public void captureFromCamera() {
        try {
            imageUri = createOutputUri();
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With no cache dir and no earlier URI, no output extra is set.
            if (imageUri != null) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            ((AppCompatActivity) context).startActivityForResult(cameraIntent, 2);
        } catch (Exception exp) {
            Log.e("Error fromCamera", exp.getMessage());
        }
    }

    /**
     * Stays null until captureFromCamera finds a cache dir.
     */
    public Uri getImageUri() {
        return imageUri;
    }
}

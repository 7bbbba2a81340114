package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the crop library's entry point under the name the app calls: d.a(uri).a(activity)
 * opens CropImageActivity for request 203, and d.a(result).b() is the cropped image's Uri.
 */
public class d {
    private static final int CROP_REQUEST = 203;
    private final Uri uri;

    private d(Uri uri) {
        this.uri = uri;
    }

    public static d a(Uri source) {
        return new d(source);
    }

    public static d a(Intent result) {
        return new d(result.getData());
    }

    public void a(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CropImageActivity.class).setData(uri),
                CROP_REQUEST);
    }

    public Uri b() {
        return uri;
    }
}

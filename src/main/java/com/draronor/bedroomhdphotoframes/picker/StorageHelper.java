/*
 * Finds the app's album folder under the shared Pictures directory, creates new JPEG files in it
 * for saved pictures, and turns a picked image's Uri into a File that can be read. Both
 * getAlbumDirectory and createOutputFile build the folder path the same way, so saved files and
 * anything that lists the album use the same folder.
 */
package com.draronor.bedroomhdphotoframes.picker;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app: the album folder under the public Pictures folder, new images saved into it,
 * and picked images as files.
 */
public class StorageHelper {

    public static File getAlbumDirectory(String appName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
    }

    /**
     * A new, uniquely named JPEG file in the album folder, or null when the folder can't be made.
     */
    public static File createOutputFile(Context context, String appName) {
        File directory = getAlbumDirectory(appName);
        // The folder is created only when it is missing. If mkdirs fails, for example because a
        // plain file already has that name, the method returns null.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return null;
        }
        try {
            // createTempFile puts a random number between the prefix and the suffix, so each call
            // gets a file that did not exist before and no earlier save is overwritten.
            return File.createTempFile("IMG_", ".jpg", directory);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A file: Uri is its own path; any other Uri is read through the ContentResolver into the
     * cache.
     */
    public static File getFileFromUri(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // Every pick that is not a file: Uri is copied to this same cache name, so each call
        // overwrites the copy from the call before.
        File file = new File(context.getCacheDir(), "picked.jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("cannot open " + uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return file;
    }
}

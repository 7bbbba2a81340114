package a.a.a;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

import id.zelory.compressor.Compressor;

/**
 * Stand-in for the image compressor under the name the app calls; hands on to Compressor 2.1.0.
 */
public class a_2 {
    private final Compressor compressor;

    public a_2(Context context) {
        compressor = new Compressor(context);
    }

    public Bitmap a(File file) throws IOException {
        return compressor.compressToBitmap(file);
    }
}

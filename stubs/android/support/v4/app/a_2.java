package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's permission request under the name the app calls; hands on
 * to the real ActivityCompat of support-v4 23.1.1.
 */
public class a_2 {

    public static void a(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}

package android.support.v7.app;

import android.support.v4.app.m;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's activity base under the name the app calls; hands on to the
 * real AppCompatActivity of appcompat-v7 23.1.1.
 */
public class c extends AppCompatActivity {

    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public a_2 g() {
        ActionBar bar = getSupportActionBar();
        return bar == null ? null : new a_2(bar);
    }

    public m f() {
        return new m(getSupportFragmentManager());
    }
}

package android.support.v7.app;

/**
 * Stand-in for the support action bar under the name the app calls; hands on to the real
 * ActionBar of appcompat-v7 23.1.1.
 */
public class a_2 {
    private final ActionBar bar;

    a_2(ActionBar bar) {
        this.bar = bar;
    }

    public void a(int title) {
        bar.setTitle(title);
    }

    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    public void a(boolean homeAsUp) {
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    public void b(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }
}

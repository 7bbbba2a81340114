package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.c;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support fragment base under the name the app calls: a real Fragment of
 * support-v4 23.1.1 whose lifecycle calls the hooks the app overrides.
 */
public class g extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        d();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        x();
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void a(Bundle savedInstanceState) {
    }

    public void a(Context context) {
    }

    public void d() {
    }

    public void x() {
    }

    /**
     * Unlike Fragment.getActivity(), which returns any FragmentActivity, this cast throws
     * ClassCastException when the host activity does not extend c; a detached fragment still gives
     * null.
     */
    public c l() {
        return (c) getActivity();
    }

    public boolean s() {
        return isAdded();
    }
}

/*
 * Shows a panel of filter buttons whose ids come from FilterIds. The last tapped button is
 * highlighted, and its id is reported to the SelectionCallback taken from l().
 */
package com.draronor.bedroomhdphotoframes.vq4.fragments;

import android.os.Bundle;
import android.support.v4.app.g;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draronor.bedroomhdphotoframes.vq4.FilterIds;
import com.draronor.bedroomhdphotoframes.vq4.R;
import com.draronor.bedroomhdphotoframes.callback.SelectionCallback;

public class FilterFragment extends g implements View.OnClickListener {

    private SelectionCallback listener;
    private View selectedView;
    private View rootView;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_filters, container, false);

        // Every id in FilterIds must exist in fragment_filters; for a missing one findViewById
        // returns null and setOnClickListener throws.
        for (int i = 0; i < FilterIds.getIds().size(); i++) {
            int id = FilterIds.getIds().get(i);

            View v = rootView.findViewById(id);
            v.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Throws ClassCastException if l() does not implement SelectionCallback.
        this.listener = (SelectionCallback) l();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only one button is highlighted at a time, because the previous one goes back to
        // transparent. Since v carries this id, v.findViewById(id) returns v itself.
        if (selectedView != null) {
            selectedView.setBackgroundResource(R.color.transparent);
        }

        selectedView = v.findViewById(id);
        selectedView.setBackgroundResource(R.color.menuBgColor);
        listener.onSelected(id);
    }
}

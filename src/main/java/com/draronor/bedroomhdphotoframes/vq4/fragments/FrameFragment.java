/*
 * Shows a grid of thirteen frame drawables. A tap sends the chosen drawable id to the attached
 * ResultCallback, tagged "Frame", then removes the fragment found in R.id.main and calls
 * l().f().b(). The callback comes from the Context given to a(Context), which must implement
 * ResultCallback. Building the view also places a banner ad in relads, and d() resets the shared
 * EditActivity action bar title.
 */
package com.draronor.bedroomhdphotoframes.vq4.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.g;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.b.a.e_2;
import com.draronor.bedroomhdphotoframes.vq4.R;
import com.draronor.bedroomhdphotoframes.vq4.activities.EditActivity;
import com.draronor.bedroomhdphotoframes.vq4.ads.AdManager;
import com.draronor.bedroomhdphotoframes.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class FrameFragment extends g {
    /**
     * Set in a(Context). The click handler calls it with no null check, so attachment must come
     * before any tap.
     */
    ResultCallback listener;
    /**
     * Filled in drawable order, image1 to image13. Grid positions index it directly, so position 0
     * is image1 and position 12 is image13.
     */
    private List<FrameItem> frames = new ArrayList<>();

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_frames, container, false);
        frames.add(new FrameItem(R.drawable.image1));
        frames.add(new FrameItem(R.drawable.image2));
        frames.add(new FrameItem(R.drawable.image3));
        frames.add(new FrameItem(R.drawable.image4));
        frames.add(new FrameItem(R.drawable.image5));
        frames.add(new FrameItem(R.drawable.image6));
        frames.add(new FrameItem(R.drawable.image7));
        frames.add(new FrameItem(R.drawable.image8));
        frames.add(new FrameItem(R.drawable.image9));
        frames.add(new FrameItem(R.drawable.image10));
        frames.add(new FrameItem(R.drawable.image11));
        frames.add(new FrameItem(R.drawable.image12));
        frames.add(new FrameItem(R.drawable.image13));


        GridView gridview = (GridView) rootView.findViewById(R.id.gridview);
        gridview.setAdapter(new FrameAdapter(l()));


        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The "Frame" tag lets the receiver tell frames apart from stickers, which use the
                // same callback with "Sticker".
                listener.onResult(frames.get(position).getDrawableRes(), "Frame");
                // Remove the fragment shown in R.id.main and go back
                l().f().a().a(l().f().a(R.id.main)).b();
                l().f().b();

            }
        });
        AdManager.getInstance(l()).showBannerAd((RelativeLayout) rootView.findViewById(R.id.relads));
        return rootView;

    }

    @Override
    public void a(Context context) {
        super.a(context);
        try {
            // A Context that is not a ResultCallback fails here when the fragment is attached,
            // with a message naming it, instead of later on a tap.
            listener = (ResultCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ResultCallback");
        }
    }

    /**
     * getItem and getItemId both return the position itself, and the click handler looks up the
     * drawable in frames on its own.
     */
    public class FrameAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        public FrameAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return frames.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = inflater.inflate(R.layout.frameview, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.frameimage);
            e_2.a(l()).a(Integer.valueOf(frames.get(position).getDrawableRes())).a().c().a(imageView);
            return v;
        }
    }

    /**
     * Wraps a single drawable resource id, read by both the grid adapter and the click handler.
     */
    public class FrameItem {
        int drawableRes;

        public FrameItem(int drawableRes) {
            this.drawableRes = drawableRes;
        }

        public int getDrawableRes() {
            return drawableRes;
        }
    }

    /**
     * Resets EditActivity's static action bar title to "Photo Editor". The null check skips this
     * when that static field was never set.
     */
    @Override
    public void d() {
        super.d();
        if (EditActivity.actionBar != null) {
            EditActivity.actionBar.a("Photo Editor");
        }
    }
}

/*
 * Follows the same flow as the frame picker, but for twenty stickers shown as a grid of drawables
 * s1 to s20. A tap passes the drawable id to the ResultCallback with the tag "Sticker", removes
 * the fragment in R.id.main and calls l().f().b(). Unlike the frame grid, each cell sets its image
 * resource directly rather than through e_2. The callback comes from a(Context), building the view
 * puts a banner ad in relads, and x() restores the "Photo Editor" title.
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

import com.draronor.bedroomhdphotoframes.vq4.R;
import com.draronor.bedroomhdphotoframes.vq4.activities.EditActivity;
import com.draronor.bedroomhdphotoframes.vq4.ads.AdManager;
import com.draronor.bedroomhdphotoframes.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends g {

    /**
     * Assigned in a(Context) and used by the click handler without a null check, so the fragment
     * must be attached before the grid can be tapped.
     */
    ResultCallback listener;
    /**
     * Filled in drawable order, so grid position i maps to stickers.get(i); for example, position
     * 19 is s20.
     */
    private List<StickerItem> stickers = new ArrayList<>();

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sticker, container, false);

        stickers.add(new StickerItem(R.drawable.s1));
        stickers.add(new StickerItem(R.drawable.s2));
        stickers.add(new StickerItem(R.drawable.s3));
        stickers.add(new StickerItem(R.drawable.s4));
        stickers.add(new StickerItem(R.drawable.s5));
        stickers.add(new StickerItem(R.drawable.s6));
        stickers.add(new StickerItem(R.drawable.s7));
        stickers.add(new StickerItem(R.drawable.s8));
        stickers.add(new StickerItem(R.drawable.s9));
        stickers.add(new StickerItem(R.drawable.s10));
        stickers.add(new StickerItem(R.drawable.s11));
        stickers.add(new StickerItem(R.drawable.s12));
        stickers.add(new StickerItem(R.drawable.s13));
        stickers.add(new StickerItem(R.drawable.s14));
        stickers.add(new StickerItem(R.drawable.s15));
        stickers.add(new StickerItem(R.drawable.s16));
        stickers.add(new StickerItem(R.drawable.s17));
        stickers.add(new StickerItem(R.drawable.s18));
        stickers.add(new StickerItem(R.drawable.s19));
        stickers.add(new StickerItem(R.drawable.s20));

        GridView gridview = (GridView) rootView.findViewById(R.id.gridview);
        gridview.setAdapter(new StickerAdapter(l()));


        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Sends the drawable id with the "Sticker" tag, which lets a receiver shared with
                // the frame picker tell the two sources apart.
                listener.onResult(stickers.get(position).getDrawableRes(), "Sticker");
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
            // A Context that does not implement ResultCallback fails here at attach time with a
            // message naming it, before any tap can reach the listener.
            listener = (ResultCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ResultCallback");
        }
    }

    /**
     * getCount follows the size of stickers. getItem and getItemId just echo the position, since
     * the click handler reads the drawable from stickers itself.
     */
    public class StickerAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        public StickerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return stickers.size();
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
            View v = inflater.inflate(R.layout.stickerview, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.stickerimage);
            // The cell shows the drawable directly from its resource id, the same id that a tap on
            // this position passes to the listener.
            imageView.setImageResource(stickers.get(position).getDrawableRes());
            return v;
        }
    }

    /**
     * Wraps a single drawable resource id, which the adapter displays and the click handler
     * reports.
     */
    public class StickerItem {
        int drawableRes;

        public StickerItem(int drawableRes) {
            this.drawableRes = drawableRes;
        }

        public int getDrawableRes() {
            return drawableRes;
        }
    }

    /**
     * Sets EditActivity's static action bar title back to "Photo Editor", doing nothing while that
     * static field is still null.
     */
    @Override
    public void x() {
        super.x();
        if (EditActivity.actionBar != null) {
            EditActivity.actionBar.a("Photo Editor");
        }
    }
}

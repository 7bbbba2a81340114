package com.b.a;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Stand-in for the image loader under the name the app calls; hands on to Glide 3.7.0.
 */
public class e_2 {
    private final RequestManager manager;
    private DrawableRequestBuilder<?> request;

    private e_2(RequestManager manager) {
        this.manager = manager;
    }

    public static e_2 a(Context context) {
        return new e_2(Glide.with(context));
    }

    public e_2 a(String path) {
        request = manager.load(path);
        return this;
    }

    public e_2 a(Integer resourceId) {
        request = manager.load(resourceId);
        return this;
    }

    public e_2 a() {
        request = request.centerCrop();
        return this;
    }

    public e_2 c() {
        request = request.crossFade();
        return this;
    }

    public void a(ImageView view) {
        request.into(view);
    }
}

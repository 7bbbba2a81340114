package com.draronor.bedroomhdphotoframes.callback;

/**
 * Delivers the outcome of a request, identified by its code, as a path.
 */
public interface ResultCallback {

    void onResult(int requestCode, String path);
}

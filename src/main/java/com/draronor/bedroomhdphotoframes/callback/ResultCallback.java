package com.draronor.bedroomhdphotoframes.callback;

/**
 * Hands the host the drawable chosen in a picker, tagged with its type ("Frame" or "Sticker").
 */
public interface ResultCallback {

    void onResult(int drawable, String type);
}

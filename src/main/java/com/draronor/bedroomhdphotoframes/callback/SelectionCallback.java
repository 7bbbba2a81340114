package com.draronor.bedroomhdphotoframes.callback;

public interface SelectionCallback {

    /**
     * Receives the index of the item that was chosen.
     */
    void onSelected(int position);
}

package com.draronor.bedroomhdphotoframes.callback;

public interface SelectionCallback {

    /**
     * Receives the view id of the item that was chosen.
     */
    void onSelected(int id);
}

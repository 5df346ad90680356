package com.bravavik.android.listener

import android.view.View

/**
 * Callback for item selection; item may be null, so implementers must check it.
 */
interface OnItemClickListener<T> {

    /**
     * Called when an item is selected.
     *
     * @param item
     * - The selected item.
     * @param view
     * - The UI component of the selected item.
     * @param position
     * - Position of the selected item.
     */
    fun onItemClick(item: T?, view: View, position: Int)
}

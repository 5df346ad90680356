package com.bravavik.android.listener

import android.view.View

/**
 * Callback for long presses on list items.
 */
interface OnItemLongClickListener<T> {

    /**
     * Called when an item is long-clicked.
     *
     * @param item
     * - The selected item.
     * @param view
     * - The UI component of the selected item.
     * @param position
     * - Position of the selected item.
     */
    fun onItemLoneClick(item: T?, view: View, position: Int): Boolean = true
}

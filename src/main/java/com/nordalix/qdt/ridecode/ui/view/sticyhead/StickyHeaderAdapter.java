/*
 * Lets a list supply a sticky-header model and its raw item for a position.
 */
package com.nordalix.qdt.ridecode.ui.view.sticyhead;

public interface StickyHeaderAdapter<T> {
    BaseStickyHeaderModel<T> transferToStickyHeaderModel(int position);

    T getItem(int position);
}

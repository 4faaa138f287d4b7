/*
 * Holds one sticky-header model and a link to the node before it, so nodes chain backward through
 * getPrevNode; both fields stay null until set.
 */
package com.nordalix.qdt.ridecode.ui.view.sticyhead;

public class StickyHeaderNode<T> {
    private StickyHeaderNode<T> mPrevNode;
    private BaseStickyHeaderModel<T> mModel;

    public void setPrevNode(StickyHeaderNode<T> prevNode) {
        mPrevNode = prevNode;
    }

    public BaseStickyHeaderModel<T> getStickyHeaderModel() {
        return mModel;
    }

    public void setStickyHeaderModel(BaseStickyHeaderModel<T> model) {
        mModel = model;
    }

    public StickyHeaderNode<T> getPrevNode() {
        return mPrevNode;
    }
}

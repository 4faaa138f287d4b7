package com.nordalix.qdt.ridecode.ui.view.sticyhead;

public interface IStickyHeaderView<T> {
    /**
     * bind data with view
     */
    void onBindView(T model);

    /**
     * get the top position of view
     */
    int getItemViewTop();
}

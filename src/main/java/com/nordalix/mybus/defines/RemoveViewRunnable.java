/*
 * Runnable that removes a view from the given parent group when run, and does nothing if either is
 * null.
 */
package com.nordalix.mybus.defines;

import android.view.View;
import android.view.ViewGroup;

/**
 * 主要功能: 将视图从其父容器中移除
 */

class RemoveViewRunnable implements Runnable {

    final BaseAdFragment fragment;
    final View view;
    final ViewGroup group;

    RemoveViewRunnable(BaseAdFragment fragment, View view, ViewGroup group) {
        this.fragment = fragment;
        this.view = view;
        this.group = group;
    }

    @Override
    public void run() {
        if (view != null && group != null){
            group.removeView(view);
        }
    }
}

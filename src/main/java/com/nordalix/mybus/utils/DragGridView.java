/*
 * GridView that reorders items by long-press and release. The long-click listener records the
 * pressed position and dims that cell. On ACTION_UP or ACTION_CANCEL, onTouchEvent finds the cell
 * under the finger and asks the adapter to swap the two positions. The swap happens only when the
 * adapter is a DragAdapter.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可拖动排序的频道表格：允许拖动时（setLoneFlag），长按一项后拖到另一项的位置松手即交换（DragAdapter.swap）
 */
public class DragGridView extends GridView {
    /**
     * true by default; setLoneFlag(false) makes long clicks fall through to normal handling.
     */
    private boolean longFlag = true;
    /**
     * INVALID_POSITION means no drag is in progress; onTouchEvent only intercepts while this holds
     * a real position.
     */
    private int dragPosition = AdapterView.INVALID_POSITION;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!longFlag) {
                    return false;
                }
                dragPosition = position;
                view.setAlpha(0.5f);
                return true;
            }
        });
    }

    public void setLoneFlag(boolean longFlag) {
        this.longFlag = longFlag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition != AdapterView.INVALID_POSITION
                && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            int target = pointToPosition((int) ev.getX(), (int) ev.getY());
            // A release outside any cell, or on the starting cell, swaps nothing but still ends
            // the drag.
            if (target != AdapterView.INVALID_POSITION && target != dragPosition && getAdapter() instanceof DragAdapter) {
                ((DragAdapter) getAdapter()).swap(dragPosition, target);
            }
            // Every visible cell is reset, since after the swap the dimmed view may show a
            // different item.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setAlpha(1f);
            }
            dragPosition = AdapterView.INVALID_POSITION;
            // Consumes the release so the grid does not also treat it as a tap.
            return true;
        }
        return super.onTouchEvent(ev);
    }
}

/*
 * Flexbox layout manager that can fold its content to a maximum number of lines and expand it
 * again. Whenever layout asks for the computed flex lines, it cuts the list down to the limit and
 * tells an optional listener when the fold state changes. toggle switches between the saved limit
 * and no limit and requests a new layout, and that layout drives the next state report.
 */
package com.nordalix.bustravel.sdk.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

public class CustomFlexBoxLayoutManager extends FlexboxLayoutManager {

    private int mLineCount;

    private int NOT_SET = Integer.MAX_VALUE;

    /**
     * Field initializers run in order, so NOT_SET already holds Integer.MAX_VALUE here and both
     * counts start unlimited.
     */
    private int mLinesCountTemp = mLineCount = NOT_SET;

    /**
     * Sets both the active limit and the saved limit that close restores.
     */
    public void setMaxShowLine(int maxShowLine) {
        mLineCount = mLinesCountTemp = maxShowLine;
    }


    public enum State {
        INIT,
        OPEN,
        FOLD
    }

    private State mState = State.INIT;


    private int space;

    private Handler handler = new Handler(Looper.getMainLooper());

    public CustomFlexBoxLayoutManager(Context context,int space) {
        super(context);
        this.space=space;
    }

    /**
     * From INIT or FOLD this opens; only from OPEN does it fold back to the saved limit.
     */
    public void toggle() {
        if (mState == State.OPEN) {
            close();
        } else {
            open();
        }
    }

    private void open() {
        mLineCount = NOT_SET;
        requestLayout();
    }

    private void close() {
        mLineCount = mLinesCountTemp;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        RecyclerView.LayoutParams layoutParams = super.generateDefaultLayoutParams();
        layoutParams.setMargins(space, space, space, space);
        return layoutParams;
    }


    @Override
    public List<FlexLine> getFlexLinesInternal() {
        List<FlexLine> flexLines = super.getFlexLinesInternal();
        int mf = flexLines.size();

        if (flexLines.size() > mLineCount) {
            flexLines.subList(mLineCount, mf).clear();
            if (mState != State.FOLD) {
                if (onFoldStateListener != null) {
                    onFoldStateListener.stateChange(true, State.FOLD);
                }
                mState = State.FOLD;
            }

        } else {
            // Content that fits reports (false, FOLD) only from INIT, marking that nothing was
            // hidden; the report is not repeated later.
            if (mState != State.FOLD && mState != State.OPEN) {
                if (onFoldStateListener != null) {
                    onFoldStateListener.stateChange(false, State.FOLD);
                }
                mState = State.FOLD;
            }

        }

        // With no limit the state becomes OPEN and is reported once; on a first layout with no
        // limit set, this follows the INIT report above, so the listener sees FOLD and then OPEN.
        if (mLineCount == NOT_SET) {
            if (mState != State.OPEN) {
                if (onFoldStateListener != null) {
                    onFoldStateListener.stateChange(true, State.OPEN);
                }
                mState = State.OPEN;
            }
        }


        return flexLines;
    }

    private OnFoldStateListener onFoldStateListener;

    public void setOnFoldStateListener(OnFoldStateListener onFoldStateListener) {
        this.onFoldStateListener = onFoldStateListener;
    }


    public interface OnFoldStateListener {
        void stateChange(boolean isShow, State state);
    }

}

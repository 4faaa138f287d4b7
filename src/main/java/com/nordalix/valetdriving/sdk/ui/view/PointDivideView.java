/*
 * Compound divider view that inflates a fixed layout into itself and keeps three child views. A
 * and E start hidden, and showMoreView toggles them independently. It also sets B's top margin to
 * 3dp when A is shown and 8dp otherwise, converted to pixels for the current screen density.
 */
package com.nordalix.valetdriving.sdk.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.nordalix.valetdriving.sdk.R;

public class PointDivideView extends FrameLayout {

    private View viewA;
    private View viewB;
    private View viewE;


    public PointDivideView(@NonNull Context context) {
        this(context, null);
    }

    public PointDivideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointDivideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as root attaches the children first, so initView can find them.
        inflate(context, R.layout.valet_layout_divide_point_view, this);

        initView();
    }

    private void initView() {
        viewA = findViewById(R.id.view_a);
        viewE = findViewById(R.id.view_e);
        viewB = findViewById(R.id.view_b);

        viewA.setVisibility(GONE);
        viewE.setVisibility(GONE);
    }


    public void showMoreView(boolean isA, boolean isE) {
        viewA.setVisibility(isA ? VISIBLE : GONE);
        viewE.setVisibility(isE ? VISIBLE : GONE);
        // The cast requires B's parent in the layout to be a LinearLayout; otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewB.getLayoutParams();
        layoutParams.topMargin = SizeUtils.dp2px(isA ? 3 : 8);
        viewB.setLayoutParams(layoutParams);
    }
}

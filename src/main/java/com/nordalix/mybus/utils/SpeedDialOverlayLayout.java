/*
 * Full-size dimming layer that starts hidden. show displays it above its siblings; hide removes it
 * from layout again.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 悬浮菜单展开时盖在页面上的半透明遮罩：show 显示，hide 隐藏，点击由页面处理（收起菜单）
 */
public class SpeedDialOverlayLayout extends FrameLayout {

    public SpeedDialOverlayLayout(Context context) {
        this(context, null);
    }

    public SpeedDialOverlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0x99 is 153 of 255, about 60 percent black. Being clickable keeps touches from
        // reaching the views underneath.
        setBackgroundColor(0x99000000);
        setClickable(true);
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Raises it above siblings that were added later to the same parent.
        bringToFront();
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}

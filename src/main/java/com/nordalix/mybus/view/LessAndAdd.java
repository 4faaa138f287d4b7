/*
 * A horizontal stepper built in code from three TextViews (minus, count, plus) for the number of
 * buyers. Minus stops at 1, and plus stops at the static limitBuy when it is positive, showing a
 * toast. Each accepted change updates the label and is then reported to the registered ISetPerson.
 * setNum writes the count directly, without these checks and without the callback.
 */
package com.nordalix.mybus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 购票人数: 减、人数、加。人数在 1 和 limitBuy 之间, 每次改变都交给 ISetPerson
 */
public class LessAndAdd extends LinearLayout implements View.OnClickListener {
    /**
     * 每单最多可购人数, 由城市配置设置(不大于 0 时不限)
     */
    public static int limitBuy;

    private TextView tv_less, tv_num, tv_add;
    private int num = 1;
    private ISetPerson iSetPerson;

    public interface ISetPerson {
        void setPerson(int person);
    }

    public LessAndAdd(Context context) {
        this(context, null);
    }

    public LessAndAdd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tv_less = newText(context, "－");
        tv_num = newText(context, String.valueOf(num));
        tv_add = newText(context, "＋");
        tv_less.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }

    private TextView newText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        // Each cell is at least 32 dp wide, converted to pixels with the screen density.
        tv.setMinWidth((int) (32 * context.getResources().getDisplayMetrics().density));
        addView(tv);
        return tv;
    }

    public void setISetPerson(ISetPerson iSetPerson) {
        this.iSetPerson = iSetPerson;
    }

    public void setNum(int num) {
        this.num = num;
        tv_num.setText(String.valueOf(num));
    }

    @Override
    public void onClick(View v) {
        // Any view other than tv_less counts as plus; only the two buttons get this listener.
        if (v == tv_less) {
            if (num <= 1) {
                return;
            }
            setNum(num - 1);
        } else {
            // With limitBuy 4 and a count of 4, plus shows the toast and keeps the count. A
            // limitBuy of 0 or below removes the cap.
            if (limitBuy > 0 && num >= limitBuy) {
                Toast.makeText(getContext(), "每单最多购买" + limitBuy + "张", Toast.LENGTH_SHORT).show();
                return;
            }
            setNum(num + 1);
        }
        // The listener is optional and runs only after a real change, because both refusals return
        // earlier.
        if (iSetPerson != null) {
            iSetPerson.setPerson(num);
        }
    }
}

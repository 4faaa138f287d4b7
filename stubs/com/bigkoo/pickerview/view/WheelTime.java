// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.WheelTime), which no registry here
// serves: six wheels (year, month, day, hour, minute, second) added to the given view, those whose
// type is false hidden. Each wheel offers only what lies in the range date given the wheels above
// it (days follow the month's length), and turning one tells the change listener the new time.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Date;

public class WheelTime {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final View view;
    private final WheelView wv_year;
    private final WheelView wv_month;
    private final WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_minutes;
    private final WheelView wv_seconds;

    private Calendar startDate;
    private Calendar endDate;
    private OnTimeSelectChangeListener mSelectChangeCallback;

    public WheelTime(View view, boolean[] type, int gravity, int textSize) {
        this.view = view;
        wv_year = new WheelView(view.getContext());
        wv_month = new WheelView(view.getContext());
        wv_day = new WheelView(view.getContext());
        wv_hours = new WheelView(view.getContext());
        wv_minutes = new WheelView(view.getContext());
        wv_seconds = new WheelView(view.getContext());
        startDate = Calendar.getInstance();
        startDate.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        endDate = Calendar.getInstance();
        endDate.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        WheelView[] wheels = wheels();
        for (int level = 0; level < wheels.length; level++) {
            final int changed = level;
            wheels[level].setOnItemSelectedListener(index -> {
                rebuild(changed + 1, null);
                if (mSelectChangeCallback != null) {
                    mSelectChangeCallback.onTimeSelectChanged(getDate());
                }
            });
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).addView(wheels[level], new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            wheels[level].setVisibility(type != null && level < type.length && type[level] ? View.VISIBLE : View.GONE);
        }
    }

    public View getView() {
        return view;
    }

    /**
     * The earliest and latest time the wheels offer; either may be null to keep its bound.
     */
    public void setRangDate(Calendar startDate, Calendar endDate) {
        if (startDate != null) {
            this.startDate = (Calendar) startDate.clone();
        }
        if (endDate != null) {
            this.endDate = (Calendar) endDate.clone();
        }
    }

    void setSelectChangeCallback(OnTimeSelectChangeListener callback) {
        mSelectChangeCallback = callback;
    }

    /** Labels shown after the items of year, month, day, hour, minute and second. */
    void setLabels(String... labels) {
        WheelView[] wheels = wheels();
        for (int i = 0; i < wheels.length && labels != null && i < labels.length; i++) {
            wheels[i].setLabel(labels[i]);
        }
    }

    void setCyclic(boolean cyclic) {
        for (WheelView wheel : wheels()) {
            wheel.setCyclic(cyclic);
        }
    }

    /** Turns the wheels to the date, kept within the range. */
    void setPicker(Calendar date) {
        Calendar target = (Calendar) date.clone();
        if (target.before(startDate)) {
            target = (Calendar) startDate.clone();
        } else if (target.after(endDate)) {
            target = (Calendar) endDate.clone();
        }
        rebuild(0, target);
    }

    /** The time on the wheels; a hidden wheel keeps the value it was last set to. */
    Date getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(value(wv_year), value(wv_month) - 1, value(wv_day),
                value(wv_hours), value(wv_minutes), value(wv_seconds));
        return calendar.getTime();
    }

    private WheelView[] wheels() {
        return new WheelView[]{wv_year, wv_month, wv_day, wv_hours, wv_minutes, wv_seconds};
    }

    /**
     * Gives each wheel from level down the values allowed by the wheels above it, keeping its own
     * value (or taking the target's) where allowed.
     */
    private void rebuild(int from, Calendar target) {
        WheelView[] wheels = wheels();
        for (int level = from; level < wheels.length; level++) {
            boolean atStart = true;
            boolean atEnd = true;
            for (int above = 0; above < level; above++) {
                int v = value(wheels[above]) - (above == 1 ? 1 : 0);
                atStart &= v == startDate.get(FIELDS[above]);
                atEnd &= v == endDate.get(FIELDS[above]);
            }
            int min = atStart ? bound(startDate, level) : lowest(level);
            int max = atEnd ? bound(endDate, level) : highest(level);
            int wanted = target != null ? bound(target, level)
                    : wheels[level].getAdapter() != null ? value(wheels[level]) : min;
            setRange(wheels[level], min, Math.max(min, max), wanted);
        }
    }

    /** The value of the date's field as the wheel shows it (months from 1). */
    private static int bound(Calendar date, int level) {
        return date.get(FIELDS[level]) + (level == 1 ? 1 : 0);
    }

    private static int lowest(int level) {
        return level == 1 || level == 2 ? 1 : level == 0 ? 1900 : 0;
    }

    private int highest(int level) {
        switch (level) {
            case 0:
                return 2100;
            case 1:
                return 12;
            case 2:
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(value(wv_year), value(wv_month) - 1, 1);
                return month.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    private static void setRange(WheelView wheel, int min, int max, int wanted) {
        WheelAdapter adapter = wheel.getAdapter();
        if (!(adapter instanceof NumericWheelAdapter) || ((NumericWheelAdapter) adapter).getMinValue() != min
                || ((NumericWheelAdapter) adapter).getMaxValue() != max) {
            wheel.setAdapter(new NumericWheelAdapter(min, max));
        }
        wheel.setCurrentItem(Math.min(Math.max(wanted, min), max) - min);
    }

    private static int value(WheelView wheel) {
        WheelAdapter adapter = wheel.getAdapter();
        if (adapter == null || adapter.getItemsCount() == 0) {
            return 0;
        }
        Object item = adapter.getItem(wheel.getCurrentItem());
        return item instanceof Number ? ((Number) item).intValue() : Integer.parseInt(String.valueOf(item));
    }
}

/*
 * Fills one banner page with a rotation item. It sets the item's image at a configured or default
 * height, puts its title on a colored strip, and shows today's day, month and year as text. The
 * date strings are computed once in the constructor and reused for every page. Call setRealHeight
 * before pages are filled for the custom height to apply.
 */
package com.nordalix.bustravel.sdk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nordalix.bustravel.sdk.R;
import com.nordalix.bustravel.sdk.bean.bustravel.BusTravelHomeBean;
import com.nordalix.bustravel.sdk.ui.view.banner.Banner;
import com.nordalix.bustravel.sdk.util.glide.ImageLoader;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 乘车卡攻略列表用户轮播图资源
 */
public class BusTravelBannerAdapter implements Banner.Adapter<View, BusTravelHomeBean.RotationBean> {

    private final Context context;
    //格式化日期
    private final String year;
    private final String month;
    /**
     * Two-digit day of month, zero-padded in the constructor; for example, 7 becomes "07".
     */
    private String day;
    /**
     * Image height in pixels; zero or a negative value means the 156dp default is used.
     */
    private int realHeight;

    /**
     * Reads the current date only once, so pages keep showing the date from when this adapter was
     * created until a new adapter is made.
     */
    public BusTravelBannerAdapter(Context context) {
        this.context = context;
        Date date = new Date();
        day = Calendar.getInstance().get(Calendar.DATE) + "";
        if (!StringUtils.isEmpty(day)) {
            day = day.length() == 1 ? String.format("0%s", day) : day;
        }
        year = Calendar.getInstance().get(Calendar.YEAR) + "";
        // %tb with Locale.US gives the English short month name, which is upper-cased here.
        month = String.format(Locale.US, "%tb", date).toUpperCase();
    }

    //设置图片实际高度
    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
    }

    /**
     * Runs for each banner page. The height is applied even when rotationBean is null, but the
     * image, colors and texts are then left as the recycled view had them.
     */
    @Override
    public void fillBannerItem(Banner banner, View view, @Nullable BusTravelHomeBean.RotationBean rotationBean, int i) {
        RoundedImageView ivImage = view.findViewById(R.id.riv_image);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        View viewImage = view.findViewById(R.id.view_image);
        TextView tvDay = view.findViewById(R.id.tv_day);
        TextView tvTime = view.findViewById(R.id.tv_time);
        //设置高度
        ViewGroup.LayoutParams layoutParams = ivImage.getLayoutParams();
        layoutParams.height = realHeight <= 0 ? SizeUtils.dp2px(156) : realHeight;
        ivImage.setLayoutParams(layoutParams);
        if (null != rotationBean) {
            ImageLoader.getInstance(context.getApplicationContext()).displayImg(rotationBean.getImage(), 0, ivImage);
            // titleColor is hex without the leading #. Color.parseColor throws on a malformed
            // value, and the catch then applies the default colors to the strip and the title.
            try {
                //如果有titleColor像获取颜色，没有则设置默认颜色
                viewImage.setBackgroundColor(!StringUtils.isEmpty(rotationBean.getTitleColor()) ? Color.parseColor(String.format("#%s", rotationBean.getTitleColor())) : context.getResources().getColor(R.color.cloudpay_f8f9fc));
                GradientDrawable gradientDrawable = new GradientDrawable();
                // Radii come in x/y pairs clockwise from top-left, so the top corners stay square
                // and the two bottom corners round by 8dp.
                gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, SizeUtils.dp2px(8), SizeUtils.dp2px(8), SizeUtils.dp2px(8), SizeUtils.dp2px(8)});
                gradientDrawable.setColor(!StringUtils.isEmpty(rotationBean.getTitleColor()) ? Color.parseColor(String.format("#%s", rotationBean.getTitleColor())) : context.getResources().getColor(R.color.cloudpay_f8f9fc));
                tvTitle.setBackground(gradientDrawable);
                // White text on a custom color, dark text on the light default.
                tvTitle.setTextColor(!StringUtils.isEmpty(rotationBean.getTitleColor()) ? context.getResources().getColor(R.color.cloudpay_white) : context.getResources().getColor(R.color.cloudpay_333333));
            } catch (Exception e) {
                // Same defaults as the path taken when titleColor is empty.
                viewImage.setBackgroundColor(context.getResources().getColor(R.color.cloudpay_f8f9fc));
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, SizeUtils.dp2px(8), SizeUtils.dp2px(8), SizeUtils.dp2px(8), SizeUtils.dp2px(8)});
                gradientDrawable.setColor(context.getResources().getColor(R.color.cloudpay_f8f9fc));
                tvTitle.setBackground(gradientDrawable);
                tvTitle.setTextColor(context.getResources().getColor(R.color.cloudpay_333333));
            }
            tvTitle.setText(rotationBean.getTitle());
            tvDay.setText(day);
            // Month above year, split by a newline, shown next to the day.
            tvTime.setText(String.format("%s\n%s", month, year));
        }
    }
}

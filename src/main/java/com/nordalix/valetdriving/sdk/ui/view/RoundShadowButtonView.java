/*
 * Compound round button that inflates a layout holding a shadowed background image, an icon and a
 * title. Four styleable attributes (background, icon, text, shadow colour) are read once in the
 * constructor and applied in initView after inflation, so the child views already exist. Zero
 * resource ids, a zero colour and empty text are skipped, so unset attributes keep whatever the
 * inflated layout defines.
 */
package com.nordalix.valetdriving.sdk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.nordalix.valetdriving.sdk.R;

public class RoundShadowButtonView extends FrameLayout {

    private int mBtnImageResId;
    private int mBtnBackgroundResId;
    private String mBtnText;
    private int mBtnShadowColor;

    private Context mContext;

    private RoundShadowImageView rivBg;
    private ImageView ivImage;
    private TextView tvTitle;

    public RoundShadowButtonView(@NonNull Context context) {
        this(context, null);
    }

    public RoundShadowButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundShadowButtonView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflation must come before initView, or the findViewById lookups return null.
        inflate(context, R.layout.valet_layout_circle_shadow_view, this);

        initAttrs(context, attrs);

        initView(context);
    }


    /**
     * 初始化自定义属性
     */
    private void initAttrs(Context context, @Nullable AttributeSet attrs) {
        // attrs is null when the view is built in code; all four fields then stay 0 or null, and
        // initView leaves the layout defaults.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowButtonView);

            mBtnBackgroundResId = typedArray.getResourceId(R.styleable.ShadowButtonView_btnBackground, 0);
            mBtnImageResId = typedArray.getResourceId(R.styleable.ShadowButtonView_btnImage, 0);
            mBtnText = typedArray.getString(R.styleable.ShadowButtonView_btnText);
            // With a default of 0, a colour of fully transparent black given in XML cannot be told
            // apart from an unset one and is skipped.
            mBtnShadowColor = typedArray.getColor(R.styleable.ShadowButtonView_btnShadowColor, 0);

            typedArray.recycle();
        }
    }


    /**
     * 初始化布局
     */
    private void initView(Context context) {
        rivBg = findViewById(R.id.riv_bg);
        ivImage = findViewById(R.id.iv_image);
        tvTitle = findViewById(R.id.tv_title);

        // Zero means the attribute was absent, so the layout's own drawable stays.
        if (mBtnBackgroundResId != 0) {
            rivBg.setImageDrawable(ContextCompat.getDrawable(context, mBtnBackgroundResId));
        }
        if (mBtnImageResId != 0) {
            ivImage.setImageDrawable(ContextCompat.getDrawable(context, mBtnImageResId));
        }
        // StringUtils.isEmpty is true for both null and "", so the layout's text stays in either
        // case.
        if (!StringUtils.isEmpty(mBtnText)) {
            tvTitle.setText(mBtnText);
        }
        if (mBtnShadowColor != 0) {
            // Applied only for a non-zero colour; otherwise the background keeps its own shadow
            // setting.
            rivBg.setShadowColor(mBtnShadowColor);
        }
    }
}

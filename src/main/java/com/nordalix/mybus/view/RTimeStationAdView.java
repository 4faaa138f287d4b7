/*
 * Shows one news or ad entry as a station pendant: a colored side line and circle, an image
 * (static or GIF), a title trimmed to fit, and an optional ad label. setData picks the entry,
 * fills the child views and stores the entry in mNewsItem. The throttled click handler built in
 * initView reads mNewsItem to open that entry. The close button only posts a "closeAdView" event
 * on the default EventBus and does not hide the view itself. The constructor inflates the layout
 * before initView, so the child lookups must come after the inflate.
 */
package com.nordalix.mybus.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding.view.RxView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.NewsItem;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.StringUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

import rx.android.schedulers.AndroidSchedulers;

public class RTimeStationAdView extends FrameLayout {

    /**
     * On a pendant click this context is cast to Activity, so a view created with any other kind
     * of context throws ClassCastException when tapped.
     */
    private final Context mContext;
    //保存 当前展示的广告位
    private NewsItem mNewsItem;
    private ImageView ivLeftLine;
    private ImageView ivPendantCircle;
    private TextView tvPendantContent;
    private TextView tvType;
    private FrameLayout flClose;

    /**
     * rivImage and rivGifImage are alternatives: setData shows rivGifImage for URLs ending in
     * ".gif" and rivImage for all other URLs.
     */
    private RoundedImageView rivImage;
    private GifImageView rivGifImage;

    public RTimeStationAdView(@NonNull Context context) {
        this(context, null);
    }

    public RTimeStationAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, passing null attributes and a zero default style.
     */
    public RTimeStationAdView(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // Inflating with this view as root attaches the layout's children directly to this
        // FrameLayout, where initView then finds them by id.
        View.inflate(mContext, R.layout.layout_station_ad_view, this);

        initView();

    }

    private void initView() {

        ivLeftLine = findViewById(R.id.iv_left_line);
        ivPendantCircle = findViewById(R.id.iv_pendant_circle);
        // llPendantBottom is needed only for the click subscription, so it stays a local variable.
        LinearLayout llPendantBottom = findViewById(R.id.ll_pendant_bottom);
        tvPendantContent = findViewById(R.id.tv_pendant_content);
        tvType = findViewById(R.id.tv_type);

        flClose = findViewById(R.id.fl_close);
        rivGifImage = findViewById(R.id.riv_gif_image);
        rivImage = findViewById(R.id.riv_image);

        // Taps within one second of a handled tap are dropped, so rapid tapping opens the entry
        // once; before setData has stored an item, a tap does nothing.
        RxView.clicks(llPendantBottom)
                .throttleFirst(1, TimeUnit.SECONDS)//1s内只处理第一次点击事件
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    if (mNewsItem!=null) {
                        NotifyHandler.handleNewsItemClick((Activity) mContext, mNewsItem, false, false);
                    }
                });

        flClose.setOnClickListener(v -> {
            MessageEvent messageEvent = new MessageEvent("closeAdView");
            EventBus.getDefault().post(messageEvent);
        });


    }


    /**
     * type picks the line color: 2 gives red, 1 gives orange, and any other value gives the
     * default drawable. An empty list only hides the view, leaving mNewsItem and the child views
     * as they were. Any exception during the update is caught and printed, so the remaining steps
     * are skipped and the caller does not crash.
     */
    public void setData(final int type, List<NewsItem> newsItems) {

        setVisibility((CollectionUtils.isEmpty(newsItems)) ? GONE : VISIBLE);

        int lineId = R.drawable.zhanpai_line_left;
        if (type == 2) {
            lineId = R.drawable.zhanpai_line_left_red;
        } else if (type == 1) {
            lineId = R.drawable.zhanpai_line_left_orange;
        }

        try {
            ivLeftLine.setImageDrawable(ContextCompat.getDrawable(mContext, lineId));
            // The circle uses the same drawable as the side line, so both show the color for the
            // type.
            ivPendantCircle.setImageDrawable(ContextCompat.getDrawable(mContext, lineId));


            if (!CollectionUtils.isEmpty(newsItems)) {

                // With several entries, one is chosen at random on each call. For example, with 4
                // entries Math.random() in [0,1) times 4 truncates to an index from 0 to 3. A null
                // entry at that index leaves the previous display in place.
                if (newsItems.size() > 1) {
                    int index = (int) (Math.random() * newsItems.size());
                    if (index < newsItems.size()) {
                        NewsItem item = newsItems.get(index);
                        if (item != null) {

                            mNewsItem = item;

                            // The ad label is shown only when getIsAd() returns 1.
                            tvType.setVisibility((mNewsItem.getIsAd() == 1) ? VISIBLE : GONE);

                            final String title = mNewsItem.getTitle();


                            String imgurl = mNewsItem.getImgurl();

                            // The placeholder and the error image both fall back to the default
                            // pendant drawable. dontAnimate and dontTransform turn off Glide's
                            // fade and its transformations for the static image.
                            final RequestOptions requestOptions = new RequestOptions()
                                    .dontAnimate()
                                    .dontTransform()
                                    .error(R.drawable.ic_pendant_default)
                                    .placeholder(R.drawable.ic_pendant_default);

                            if (!StringUtils.isEmpty(imgurl)) {
                                // A GIF is detected only by a case-sensitive ".gif" suffix. It is
                                // loaded with a circle crop into the GIF view.
                                if (imgurl.endsWith(".gif")) {

                                    rivImage.setVisibility(GONE);
                                    rivGifImage.setVisibility(VISIBLE);
                                    Glide.with(MyApplication.getInstance())
                                            .load(imgurl)
                                            .apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.ic_pendant_default).error(R.drawable.ic_pendant_default))
                                            .into(rivGifImage);

                                } else {
                                    rivImage.setVisibility(VISIBLE);
                                    rivGifImage.setVisibility(GONE);
                                    Glide.with(MyApplication.getInstance())
                                            .load(imgurl)
                                            .apply(requestOptions)
                                            .into(rivImage);
                                }
                            } else {
                                // Without a URL, the default drawable is set directly and
                                // rivGifImage's visibility is left unchanged.
                                rivImage.setVisibility(VISIBLE);
                                rivImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_pendant_default));
                            }


                            // Measured height and line count are known only after layout, so the
                            // trimming runs in a global layout listener. The listener removes
                            // itself after its first call, so the title is trimmed at most once
                            // per setData.
                            final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // maxLine is the number of whole lines that fit; for example,
                                    // a 300 px height with a 50 px line height gives 6.
                                    int maxLine = tvPendantContent.getMeasuredHeight() / tvPendantContent.getLineHeight();


                                    // If the text needs more lines than fit, it becomes the
                                    // title's first maxLine-3 characters, a "..." line, and its
                                    // last two characters. With maxLine 6 and a 20-character
                                    // title, that is 3 characters, "...", then 2 characters.
                                    // maxLine > 3 keeps the head non-empty, and title.length() >
                                    // maxLine guarantees at least 5 characters for both
                                    // substrings.
                                    if (maxLine > 3 && title.length() > maxLine) {
                                        if (tvPendantContent.getLineCount() > maxLine) {
                                            tvPendantContent.setText(String.format("%s\n...\n%s",
                                                    title.substring(0, maxLine - 3), title.substring(title.length() - 2)));
                                        }
                                    }

                                    ViewTreeObserver gobs = tvPendantContent.getViewTreeObserver();
                                    gobs.removeOnGlobalLayoutListener(this);
                                }
                            };
                            // With an empty title, no text is set and no listener is registered,
                            // so tvPendantContent keeps its earlier text.
                            if (!StringUtils.isEmpty(title)) {
                                tvPendantContent.setText(title);
                                ViewTreeObserver gobs = tvPendantContent.getViewTreeObserver();
                                gobs.addOnGlobalLayoutListener(onGlobalLayoutListener);
                            }

                        }
                    }

                } else {
                    // The single-entry branch repeats the steps above for the only entry, except
                    // that its static-image options leave out dontAnimate and dontTransform.
                    NewsItem item = newsItems.get(0);
                    if (item != null) {

                        mNewsItem = item;
                        tvType.setVisibility((mNewsItem.getIsAd() == 1) ? VISIBLE : GONE);
                        final String title = mNewsItem.getTitle();
                        String imgurl = mNewsItem.getImgurl();

                        final RequestOptions requestOptions = new RequestOptions()
                                .error(R.drawable.ic_pendant_default)
                                .placeholder(R.drawable.ic_pendant_default);
                        if (!StringUtils.isEmpty(imgurl)) {
                            if (imgurl.endsWith(".gif")) {

                                rivImage.setVisibility(GONE);
                                rivGifImage.setVisibility(VISIBLE);
                                Glide.with(MyApplication.getInstance())
                                        .load(imgurl)
                                        .apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.ic_pendant_default).error(R.drawable.ic_pendant_default))
                                        .into(rivGifImage);

                            } else {
                                rivImage.setVisibility(VISIBLE);
                                rivGifImage.setVisibility(GONE);
                                Glide.with(MyApplication.getInstance())
                                        .load(imgurl)
                                        .apply(requestOptions)
                                        .into(rivImage);
                            }
                        } else {
                            rivImage.setVisibility(VISIBLE);
                            rivImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_pendant_default));
                        }



                        final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Same trimming rule as the multi-entry listener: the head of
                                // maxLine-3 characters, an ellipsis line, and the last two
                                // characters.
                                int maxLine = tvPendantContent.getMeasuredHeight() / tvPendantContent.getLineHeight();
                                if (maxLine > 3 && title.length() > maxLine) {
                                    if (tvPendantContent.getLineCount() > maxLine) {
                                        tvPendantContent.setText(String.format("%s\n...\n%s",
                                                title.substring(0, maxLine - 3), title.substring(title.length() - 2)));
                                    }
                                }

                                ViewTreeObserver gobs = tvPendantContent.getViewTreeObserver();
                                gobs.removeOnGlobalLayoutListener(this);
                            }
                        };
                        if (!StringUtils.isEmpty(title)) {
                            tvPendantContent.setText(title);
                            ViewTreeObserver gobs = tvPendantContent.getViewTreeObserver();
                            gobs.addOnGlobalLayoutListener(onGlobalLayoutListener);
                        }

                    }
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}

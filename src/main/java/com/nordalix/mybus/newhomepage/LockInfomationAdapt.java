/*
 * Adapts a list of feed items for a list view, drawing each row either as a news entry or as a
 * native ad slot. News rows get one of four image layouts, chosen from how many image URLs an item
 * carries. Clicking a news row opens its detail page, posts a close event on the default EventBus
 * and sends a click-tracking request. Ad rows load Baidu or Bytedance native ads on the first bind
 * and keep each result in a map keyed by row position. When a load finishes, the adapter calls
 * notifyDataSetChanged, and the second bind of that row draws the cached ad and registers it for
 * clicks.
 */
package com.nordalix.mybus.newhomepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.nordalix.mybus.LoginActivity;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.scroll.BaseTools;
import com.nordalix.mybus.utils.AdStatisticsUtil;
import com.nordalix.mybus.utils.BDFeedUtil;
import com.nordalix.mybus.utils.BaseParser;
import com.nordalix.mybus.utils.JRTTAsyncUstil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qq.e.ads.nativ.MediaView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.greenrobot.eventbus.EventBus;

public class LockInfomationAdapt extends BaseAdapter {

    private String TAG = "TXVIDEOAD";
    private Activity activity;
    private List<BDFeedUtil.BDItem> touTiaoInfoList;
    private DisplayImageOptions options;
    /**
     * Horizontal spacing in pixels, computed from 10 dp. It is subtracted from the window width
     * before each image height is derived.
     */
    private int rightleft_delta;//左右两边的间距

    private int wWidthPixels,wHeightPixels;


    /**
     * Passed unchanged to NotifyHandler.enterUrl when a news row is clicked.
     */
    private boolean ifRtime;//是否实时公交进来的

    /**
     * Shared field, reassigned at the start of every getView call. Code that runs later inside the
     * same call reads the holder for the row currently being bound.
     */
    private ViewHolder viewHolder;
    /**
     * Loaded Baidu ad per row, keyed by the position written as a string (e.g. "4"). A missing key
     * means no response has arrived yet, so the next bind of that row starts a new request.
     */
    private Map<String, NativeResponse>  baiduAdMap=new HashMap<>();
    /**
     * Records which Baidu responses have already been reported as shown. A response's first bind
     * sends statistics and records the impression; later binds of the same response skip both.
     */
    private Map<NativeResponse, String>  baiduReportedMap=new HashMap<>();
    /**
     * Loaded Bytedance ad per row, keyed by the position string in the same way as baiduAdMap.
     */
    private Map<String, TTNativeAd> csjAdMap=new HashMap<>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private String gdtPlacedid="";
    /**
     * Placement id most recently used by the Bytedance branch. The statistics calls read it right
     * after it is assigned.
     */
    private String csjPlacedid="";
    /**
     * Placement id most recently used by the Baidu branch, assigned just before its statistics
     * calls.
     */
    private String bdPlacedid="";


    /**
     * On any message, re-reads the window size and recomputes the spacing, then redraws every row
     * so image heights follow the new width.
     */
    public Handler myHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            wWidthPixels  = BaseTools.getWindowWidthPixels(activity);
            wHeightPixels  = BaseTools.getWindowHeightPixels(activity);

            rightleft_delta = CommonFunctions.DpiToPx(activity, 10);
            notifyDataSetChanged();

        }


    };

    /**
     * Captures the window size and spacing once, so getView can size images without measuring
     * anything. It also initialises the shared ImageLoader with a default configuration. Every
     * image request uses the same options: the same placeholder drawable while loading, for an
     * empty URI and on failure, with both memory and disk caching on.
     */
    public LockInfomationAdapt(Activity activity,
                               List<BDFeedUtil.BDItem> touTiaoInfoList, boolean ifRtime) {
        this.activity = activity;
        this.touTiaoInfoList = touTiaoInfoList;

        wWidthPixels  = BaseTools.getWindowWidthPixels(activity);

        wHeightPixels  = BaseTools.getWindowHeightPixels(activity);


        rightleft_delta = CommonFunctions.DpiToPx(activity, 10);
        this.ifRtime = ifRtime;

        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.toutiao_img) // 設置圖片在下載期間顯示的圖片
                .showImageForEmptyUri(R.drawable.toutiao_img)// 設置圖片Uri為空或是錯誤的時候顯示的圖片
                .showImageOnFail(R.drawable.toutiao_img) // 設置圖片加載/解碼過程中錯誤時候顯示的圖片
                .cacheInMemory(true)// 設置下載的圖片是否緩存在內存中
                .cacheOnDisc(true)// 設置下載的圖片是否緩存在SD卡中
                .build();

    }

    /**
     * When the list is empty, all three ad maps are cleared. Without this, a list refilled later
     * would reuse ads cached under the same position keys. Any exception from the clearing is
     * printed and the size is still returned.
     */
    @Override
    public int getCount() {
        try {
            if (touTiaoInfoList.size() == 0) {
                baiduAdMap.clear();
                baiduReportedMap.clear();
                csjAdMap.clear();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return touTiaoInfoList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return touTiaoInfoList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Binds one row. A recycled view is first reset: ad text and images are cleared and every news
     * layout is hidden. The item's type then decides between the news path and the ad path. An
     * item of any other type keeps only those resets.
     */
    @SuppressLint("WrongConstant")
    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        View convertView=view;
        // A new row is inflated once, and each child view is looked up once and stored in a
        // ViewHolder kept as the view's tag. A recycled row just reads the holder back from that
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_lockinformation, null);
            viewHolder.view_right_img = convertView.findViewById(R.id.view_right_img);
            viewHolder.tv_left_title = (TextView) convertView
                    .findViewById(R.id.tv_left_title);
            viewHolder.right_img = (ImageView) convertView
                    .findViewById(R.id.right_img);

            viewHolder.view_three_img = convertView.findViewById(R.id.view_three_img);
            viewHolder.tv_three_title = (TextView) convertView
                    .findViewById(R.id.tv_three_title);

            viewHolder.ll_three_img =  convertView
                    .findViewById(R.id.ll_three_img);
            viewHolder.three_img1 = (ImageView) convertView
                    .findViewById(R.id.three_img1);
            viewHolder.three_img2 = (ImageView) convertView
                    .findViewById(R.id.three_img2);
            viewHolder.three_img3 = (ImageView) convertView
                    .findViewById(R.id.three_img3);

            viewHolder.view_large_img=convertView.findViewById(R.id.view_large_img);

            viewHolder.ll_large_img =  convertView
                    .findViewById(R.id.ll_large_img);
            viewHolder.tv_large_title = (TextView) convertView
                    .findViewById(R.id.tv_large_title);
            viewHolder.large_img=(ImageView) convertView.findViewById(R.id.large_img);
            viewHolder.img_video=(ImageView) convertView.findViewById(R.id.img_video);
            viewHolder.tv_video_time = (TextView) convertView
                    .findViewById(R.id.tv_video_time);

            viewHolder.img_logo = (ImageView) convertView
                    .findViewById(R.id.img_logo);
            viewHolder.tv_label = (TextView) convertView
                    .findViewById(R.id.tv_label);
            viewHolder.tv_source = (TextView) convertView
                    .findViewById(R.id.tv_source);
            viewHolder.tv_comment_count = (TextView) convertView
                    .findViewById(R.id.tv_comment_count);
            viewHolder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);

            viewHolder.view_no_img=convertView.findViewById(R.id.view_no_img);
            viewHolder.tv_noimg_title = (TextView) convertView
                    .findViewById(R.id.tv_noimg_title);
            viewHolder.ll_interested = convertView
                    .findViewById(R.id.ll_interested);//显示三个点的地方

            viewHolder.view_toutiao_info=convertView.findViewById(R.id.view_toutiao_info);
            viewHolder.view_rttime_img=convertView.findViewById(R.id.view_rttime_img);
            viewHolder.rttime_img= (ImageView) convertView.findViewById(R.id.rttime_img);
            viewHolder.tv_rttime_title=(TextView)convertView.findViewById(R.id.tv_rttime_title);

            viewHolder.mediaView=(MediaView)convertView.findViewById(R.id.gdt_media_view);
            viewHolder.play=(Button)convertView.findViewById(R.id.btn_play);
            viewHolder.view_ad=convertView.findViewById(R.id.view_ad);//广告容器
            viewHolder.view_tencent=convertView.findViewById(R.id.view_tencent);//广点通
            viewHolder.tencent_frameLayout=convertView.findViewById(R.id.tencent_frameLayout);//广点通

            viewHolder.view_news=convertView.findViewById(R.id.view_news);//新闻
            viewHolder.view_zixuanran=convertView.findViewById(R.id.view_zixuanran);//自渲染广告
            viewHolder.img_zixuanr=(ImageView)convertView.findViewById(R.id.img_zixuanr);
            viewHolder.img_zxrlogo=(ImageView)convertView.findViewById(R.id.img_zxrlogo);
            viewHolder.tv_zxrtitle=(TextView)convertView.findViewById(R.id.tv_zxrtitle);
            viewHolder.tv_zxrsource=(TextView)convertView.findViewById(R.id.tv_zxrsource);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ViewGroup tt_root_view = (ViewGroup) convertView.findViewById(R.id.tencent_frameLayout);
        // Replaces any earlier listener on the self-rendered ad area with one that does nothing.
        // The ad SDKs register their own click handling later, in the ad branches.
        viewHolder.view_zixuanran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Clears whatever ad image and text a recycled row still shows from an earlier position.
        viewHolder.img_zixuanr.setBackgroundResource(R.drawable.touming);
        viewHolder.img_zixuanr.setImageResource(R.drawable.touming);
        viewHolder.tv_zxrtitle.setText("");viewHolder.tv_zxrsource.setText("");


        viewHolder.view_large_img.setVisibility(View.GONE);
        viewHolder.view_right_img.setVisibility(View.GONE);
        viewHolder.view_three_img.setVisibility(View.GONE);
        viewHolder.view_no_img.setVisibility(View.GONE);
        viewHolder.view_rttime_img.setVisibility(View.GONE);
        viewHolder.view_toutiao_info.setVisibility(View.GONE);

        viewHolder.view_news.setVisibility(View.GONE);//新闻信息流
        // Only "news" and "ad" have branches. A news row hides both ad containers, so a recycled
        // ad row cannot leak into it.
        if (touTiaoInfoList.get(position).getType().equals("news")){
            viewHolder.view_news.setVisibility(View.VISIBLE);

            viewHolder.view_ad.setVisibility(View.GONE);
            viewHolder.view_tencent.setVisibility(View.GONE);

            viewHolder.view_zixuanran.setVisibility(View.GONE);

            ViewGroup.LayoutParams lp1 = viewHolder.ll_three_img
                    .getLayoutParams();
            // Thumbnail height is one third of the usable width, times 0.66, with integer division
            // first. Example: width 1080 and spacing 30 give 1050 / 3 = 350, then 350 * 0.66 = 231
            // px.
            lp1.height = (int) (((wWidthPixels-rightleft_delta) / 3) * 0.66);
            viewHolder.ll_three_img.setLayoutParams(lp1);

            ViewGroup.LayoutParams lp2 = viewHolder.ll_large_img
                    .getLayoutParams();
            // Large image height is 0.55 of the usable width. Example: 1050 * 0.55 = 577.5, which
            // the cast truncates to 577 px.
            lp2.height = (int) ((wWidthPixels-rightleft_delta) * 0.55);
            viewHolder.ll_large_img.setLayoutParams(lp2);

            viewHolder.view_large_img.setVisibility(View.GONE);
            viewHolder.view_right_img.setVisibility(View.GONE);
            viewHolder.view_three_img.setVisibility(View.GONE);
            viewHolder.view_no_img.setVisibility(View.GONE);
            viewHolder.view_rttime_img.setVisibility(View.GONE);

            // Final so the click listener below can read the item after getView has returned.
            final BDFeedUtil.BDItem item = touTiaoInfoList.get(position);
            // Any exception while drawing a news row is printed and swallowed. The row then keeps
            // whatever was set before the failure.
            try {
                // 显示效果：无图，一张图，两张图，三张图
                String img_type = "1";//显示图片的类型，0不显示，1一张大图 2 三张图 3 左大右小
                if (touTiaoInfoList.get(position).getType().equals("news")) {
                    // The layout code starts as the image count written as text, and the checks
                    // below adjust it. With one image it becomes "3" if a big-picture URL is
                    // present, or "0" if that image's URL is empty; otherwise it stays "1". Two
                    // images give "3" and three give "2". Zero, or four or more images, give a
                    // code that no branch matches, so the row shows no image.
                    img_type = "" + item.getItemData().getImages().size();//// 外面无图的时候不要用左大右小
                    if (img_type.equals("1")&&!item.getItemData().getBigPicUrl().equals("")) {
                        img_type = "3";// 只有一条是，左大右小或者无图，默认一张大图
                    }

                    if (item.getItemData().getImages().size()==2){img_type = "3";}

                    if (item.getItemData().getImages().size()==3){img_type = "2";}

                    if (img_type.equals("1")&&item.getItemData().getImages().get(0).equals("")){
                        img_type = "0";
                    }
                }

                if (img_type.equals("1")) { // 一张大图或者无图
                    if (touTiaoInfoList.get(position).getType().equals("news")) {
                        viewHolder.img_logo.setVisibility(View.GONE);
                        viewHolder.view_large_img.setVisibility(View.VISIBLE);
                        viewHolder.tv_large_title.setText(item.getItemData().getTitle());// 信息的标题
                        viewHolder.large_img.setImageResource(R.drawable.toutiao_img);// 新闻的大图

                        viewHolder.img_video.setVisibility(View.GONE);
                        viewHolder.tv_video_time.setVisibility(View.GONE);


                        String imgUrl = item.getItemData().getImages().get(0); // 一张大图的链接
                        ImageView ivDe = (ImageView) convertView
                                .findViewById(R.id.large_img);// 新闻的大图

                        imageLoader.displayImage(imgUrl,
                                ivDe, options);
                        // An empty URL still reaches the loader, which shows the placeholder; the
                        // video icon is also shown on top of it.
                        if (imgUrl.equals("")) {
                            viewHolder.img_video.setVisibility(View.VISIBLE);//视频显示小图标
                        }
                        if (item.getType().equals("video")) {

                            viewHolder.img_video.setVisibility(View.VISIBLE);
                            viewHolder.tv_video_time.setVisibility(View.VISIBLE);
                            // Duration in seconds is split into minutes and seconds, with the
                            // seconds zero-padded. Examples: 125 gives "2:05", 120 gives "2:00"
                            // and 75 gives "1:15". A duration that fails to parse counts as 0 and
                            // shows "0:00".
                            int time;
                            try {
                                time = Integer.parseInt(item.getItemData().getDuration());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                time = 0;
                            }
                            int min = time / 60;
                            int sec = time % 60;
                            if (sec == 0) {
                                viewHolder.tv_video_time.setText(min + ":00");
                            } else {
                                if (sec < 10 && sec > 0) {
                                    viewHolder.tv_video_time.setText(min + ":0" + sec);
                                } else {
                                    viewHolder.tv_video_time.setText(min + ":" + sec);
                                }
                            }
                        } else {
                            viewHolder.img_video.setVisibility(View.GONE);
                            viewHolder.tv_video_time.setVisibility(View.GONE);
                        }
                    }

                } else if (img_type.equals("2")) {// 三张图
                    viewHolder.view_three_img.setVisibility(View.VISIBLE);
                    viewHolder.tv_three_title.setText(item.getItemData()
                            .getTitle());
                    viewHolder.three_img1
                            .setImageResource(R.drawable.toutiao_img);
                    viewHolder.three_img2
                            .setImageResource(R.drawable.toutiao_img);
                    viewHolder.three_img3
                            .setImageResource(R.drawable.toutiao_img);

                    // This branch is reached only with exactly three images, so indexes 0 to 2 are
                    // all present. Each URL goes into its matching image view.
                    for (int k = 0; k < 3; k++) {
                        String imgUrl = item.getItemData().getImages()
                                .get(k);
                        switch (k) {
                            case 0:

                                imageLoader.displayImage(
                                        imgUrl,
                                        (ImageView) convertView
                                                .findViewById(R.id.three_img1),
                                        options);//实现有效缓存所需要的东西

                                break;
                            case 1:

                                imageLoader.displayImage(
                                        imgUrl,
                                        (ImageView) convertView
                                                .findViewById(R.id.three_img2),
                                        options);

                                break;
                            case 2:
                                imageLoader.displayImage(
                                        imgUrl,
                                        (ImageView) convertView
                                                .findViewById(R.id.three_img3),
                                        options);
                                break;
                            default:
                                break;
                        }
                    }
                } else if (img_type.equals("3")) {// 左文右图

                    // The right-hand image gets the same height as a three-image thumbnail, so
                    // both layouts line up in the list.
                    ViewGroup.LayoutParams lp = viewHolder.right_img
                            .getLayoutParams();
                    lp = viewHolder.right_img
                            .getLayoutParams();
                    lp.height = (int)( ((wWidthPixels-rightleft_delta) / 3)*0.66);
                    viewHolder.right_img.setLayoutParams(lp);
                    viewHolder.view_right_img.setVisibility(View.VISIBLE);
                    viewHolder.tv_left_title.setText(item.getItemData()
                            .getTitle());
                    viewHolder.right_img.setImageResource(R.drawable.toutiao_img);

                    String imgUrl = item.getItemData().getImages().get(0);

                    imageLoader.displayImage(
                            imgUrl,
                            (ImageView) convertView
                                    .findViewById(R.id.right_img), options);//实现有效缓存所需要的东西

                    // A non-empty title also fills the alternate layout, which uses the same
                    // image. It replaces the left-text/right-image layout only when the size test
                    // below passes.
                    if (!"".equals(item.getItemData().getTitle())) {

                        viewHolder.tv_rttime_title.setText(item.getItemData()
                                .getTitle());// 信息的标题
                        viewHolder.tv_rttime_title.setVisibility(View.VISIBLE);
                        viewHolder.rttime_img.setImageResource(R.drawable.toutiao_img);
                        imageLoader.displayImage(
                                imgUrl,
                                (ImageView) convertView
                                        .findViewById(R.id.rttime_img), options);
                        // The ratio is width over height of the image view as last laid out. A
                        // view that has not been laid out measures 0 by 0, and 0 / 0 is NaN, which
                        // fails the test. Any nonzero width makes the ratio positive, including
                        // the Infinity that a zero height produces. The layout switch therefore
                        // happens only on views that have been drawn at least once.
                        float heightWidth = viewHolder.rttime_img.getHeight();
                        float sum=viewHolder.rttime_img.getWidth()/heightWidth;
                        if (sum>0){
                            ViewGroup.LayoutParams lp3 = viewHolder.rttime_img
                                    .getLayoutParams();
                            // The alternate image is one fifth of the window width tall. Example:
                            // a width of 1080 gives 216 px.
                            lp3.height=wWidthPixels/5;//设置显示图片的高度
                            viewHolder.rttime_img.setLayoutParams(lp3);
                            viewHolder.view_right_img.setVisibility(View.GONE);
                            viewHolder.view_rttime_img.setVisibility(View.VISIBLE);
                        }

                    }
                } else {//无图
                    viewHolder.view_no_img.setVisibility(View.VISIBLE);
                    viewHolder.tv_noimg_title.setText(item.getItemData()
                            .getTitle());

                }
                // Label, source and read count are hidden first, so a recycled row never shows
                // another item's values. Only the news case below fills them in again.
                viewHolder.tv_label.setBackground(null);
                viewHolder.tv_label.setVisibility(View.GONE);

                viewHolder.tv_source.setVisibility(View.GONE);
                viewHolder.tv_comment_count.setVisibility(View.GONE);

                if (touTiaoInfoList.get(position).getType().equals("news")) {
                    viewHolder.tv_label.setText(item.getItemData()
                            .getOuterCate());
                    viewHolder.tv_label.setVisibility(View.VISIBLE);
                    viewHolder.tv_label
                            .setBackgroundResource(R.drawable.shape_jrtt_label);
                    viewHolder.tv_source.setText(item.getItemData().getSource());
                    viewHolder.tv_source.setVisibility(View.VISIBLE);

                    // The read count is shown as a plain number below 10000. Above 10000 it is
                    // divided by 10000 and formatted to one decimal: 25300 gives "2.5万次阅读". A
                    // count of exactly 10000 matches neither branch and sets empty text.
                    long comment_count = BaseParser.parseInt(item.getItemData()
                            .getReadCounts());

                    viewHolder.tv_comment_count.setText("");
                    if (comment_count > 0) {

                        String value = "";

                        if (comment_count < 10000) {
                            value = comment_count + "次阅读";
                        } else {
                            if (comment_count > 10000) {
                                DecimalFormat decimalFormat = new DecimalFormat("##0.0");
                                float count = (float) comment_count / 10000;
                                value = decimalFormat.format(count) + "万次阅读";
                            }
                        }

                        viewHolder.tv_comment_count.setText(value);
                        viewHolder.tv_comment_count.setVisibility(View.VISIBLE);
                    }
                    viewHolder.tv_comment_count.setVisibility(View.GONE);

                } else {// ad||video
                    viewHolder.tv_large_title.setText(item.getItemData().getTitle());
                    viewHolder.tv_source.setText(item.getItemData().getSource());
                    viewHolder.tv_source.setVisibility(View.VISIBLE);
                }

                if (touTiaoInfoList.get(position).getType().equals("news")) {
                    viewHolder.view_toutiao_info.setVisibility(View.VISIBLE);

                    viewHolder.tv_time.setText(item.getItemData()
                            .getCreateTime());
                    viewHolder.tv_time.setVisibility(View.GONE);

                    viewHolder.tv_label.setVisibility(View.GONE);
                    viewHolder.ll_interested.setVisibility(View.GONE);

                    // Two overflow-menu views sit in different layout positions. Layout "3" uses
                    // the second and the other layouts use the first. The unused one is GONE,
                    // while the chosen one is INVISIBLE, so it still takes its space.
                    if (img_type.equals("3")) {
                        viewHolder.ll_interested.setVisibility(View.GONE);
                        convertView.findViewById(R.id.ll_interested2).setVisibility(View.INVISIBLE);
                    } else {
                        // 两个点按钮一个是可见，一个是透明的作用是显示不太一样
                        viewHolder.ll_interested.setVisibility(View.INVISIBLE);
                        convertView.findViewById(R.id.ll_interested2).setVisibility(View.GONE);
                    }
                }else {
                    viewHolder.view_toutiao_info.setVisibility(View.GONE);
                }

                // The detail URL gets HttpProcessor.userPhone appended before it is opened. The
                // close event is posted right after. The tracking request then runs on a new
                // thread so the network call stays off the UI thread.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        NotifyHandler.enterUrl(activity, item.getItemData()
                                        .getDetailUrl()+HttpProcessor.userPhone,
                                false, false, false, false, "", ifRtime, false,
                                false, "");
                        sendCloseLockMain();
                        // 点击统计
                        new Thread() {
                            public void run() {
                                try {
                                    URL url;
                                    try {
                                        url = new URL(item.getItemData()
                                                .getClickDc());
                                        HttpURLConnection urlConnection = (HttpURLConnection) url
                                                .openConnection();
                                        try {
                                            urlConnection.setConnectTimeout(15 * 1000);
                                            urlConnection.setReadTimeout(15 * 1000);
                                            InputStream in = new BufferedInputStream(
                                                    urlConnection.getInputStream());
                                            try {
                                                readInStream(in);
                                            } finally {
                                                in.close();
                                            }
                                        } finally {
                                            urlConnection.disconnect();
                                        }
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } finally {

                                }
                            }
                        }.start();

                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



        else if (touTiaoInfoList.get(position).getType().equals("ad")){
            viewHolder.view_ad.setVisibility(View.VISIBLE);//装广告的总容器
            // A "tencent" ad only hides its own container; nothing is loaded for it here.
            if  (touTiaoInfoList.get(position).getZiXunAdEntity().getName().equals("tencent")){
                viewHolder.view_tencent.setVisibility(View.GONE);//装广点通的容器

            }else if  (touTiaoInfoList.get(position).getZiXunAdEntity().getName().equals("baidu")){
                viewHolder.view_tencent.setVisibility(View.GONE);//装广点通的容器


                // The default placement id depends on the key returned by checkApp. Keys 2 and 3
                // pick their own ids, and any other key keeps the first one. A non-empty place id
                // on the item overrides all of these.
                JRTTAsyncUstil.getBaiDuAppsId();int key=JRTTAsyncUstil.checkApp();
                String baiduplacedid="YOUR_BAIDU_PLACE_ID";
                switch (key){
                    case 2:
                        baiduplacedid="YOUR_BAIDU_PLACE_ID_2";
                        break;
                    case 3:
                        baiduplacedid="YOUR_BAIDU_PLACE_ID_3";
                        break;
                }

                if (!touTiaoInfoList.get(position).getZiXunAdEntity().getPlaceId().equals("")) {
                    baiduplacedid=touTiaoInfoList.get(position).getZiXunAdEntity().getPlaceId();
                }
                bdPlacedid=baiduplacedid;

                // First bind of this row: report the request, then start an asynchronous load. The
                // position is captured by the callback, so the result is stored under the row that
                // asked for it. Calling notifyDataSetChanged then re-binds the row into the else
                // branch, which draws the ad.
                if (baiduAdMap.get(""+position)==null) {//广告尚未加载
                    try {
                        AdStatisticsUtil.requestGGTJ("feed", "baidusdk",bdPlacedid, "信息流");
                    }catch (Exception ex){ex.printStackTrace();}

                    BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(MyApplication.getInstance(), baiduplacedid);
                    mBaiduNativeManager.loadFeedAd(LoginActivity.getBaiDuRequestParameters(false), new BaiduNativeManager.FeedAdListener() {
                        @Override
                        public void onNativeFail(int i, String s, NativeResponse nativeResponse) {

                        }

                        @Override
                        public void onNativeLoad(List<NativeResponse> list) {
                            if (list.size()>0){

                                // Re-checked inside the callback because a second bind may have
                                // started a second load for the same row before the first one
                                // returned. Only the first result to arrive is kept.
                                if (baiduAdMap.get("" + position) == null) {

                                    baiduAdMap.put("" + position, list.get(0));
                                    notifyDataSetChanged();
                                }

                            }
                        }

                        @Override
                        public void onLpClosed() {

                        }

                        @Override
                        public void onNoAd(int i, String s, NativeResponse nativeResponse) {

                        }

                        @Override
                        public void onVideoDownloadSuccess() {

                        }

                        @Override
                        public void onVideoDownloadFailed() {

                        }
                    });

                }else {

                    // Map.put returns the earlier value, so null means this response is bound for
                    // the first time. That single call both tests for the first showing and marks
                    // the response as reported.
                    boolean firstBaiduShow = baiduReportedMap.put(baiduAdMap.get("" + position), "") == null;
                    try {
                        if (firstBaiduShow) {
                            AdStatisticsUtil.sendGGTJ("feed", "baidusdk",bdPlacedid, baiduAdMap.get("" + position).getImageUrl(), "", baiduAdMap.get("" + position).getTitle(), "信息流", baiduAdMap.get("" + position).getDesc());
                        }
                    }catch (Exception ex){ex.printStackTrace();}


                    try {
                        imageLoader.displayImage(
                                baiduAdMap.get("" + position).getIconUrl(),
                                viewHolder.img_zxrlogo, options);//实现有效缓存所需要的东西

                        // When the ad has no main image URL, its icon URL is used for the large
                        // image as well.
                        String imageUrl = baiduAdMap.get("" + position).getImageUrl();//没有大图时用图标
                        if (imageUrl.equals("")){imageUrl=baiduAdMap.get("" + position).getIconUrl();}
                        imageLoader.displayImage(
                                imageUrl,
                                viewHolder.img_zixuanr, options);//实现有效缓存所需要的东西
                        viewHolder.tv_zxrtitle.setText(baiduAdMap.get("" + position).getTitle());viewHolder.tv_zxrsource.setText("广告");


                        if (touTiaoInfoList.get(position).getType().equals("ad")) {
                            viewHolder.view_ad.setVisibility(View.VISIBLE);//装广告的总容器
                        }
                        viewHolder.view_zixuanran.setVisibility(View.VISIBLE);//自渲染广告位
                        viewHolder.img_zxrlogo.setVisibility(View.VISIBLE);
                        //展示广告
                        if (firstBaiduShow) {
                            baiduAdMap.get("" + position).recordImpression(viewHolder.view_zixuanran);//自定义渲染使用。自渲染必要
                        }
                            List<View> list=new ArrayList<>();//自定义渲染使用。自渲染必要
                            List<View> list2=new ArrayList<>();
                            list.add(viewHolder.view_zixuanran);
                            // Registers the ad area as the clickable view on every bind, since a
                            // recycled row may hold a different ad. A click on the ad posts the
                            // close event.
                            baiduAdMap.get("" + position).registerViewForInteraction(viewHolder.view_zixuanran, list, list2, new NativeResponse.AdInteractionListener() {
                                @Override
                                public void onAdClick() {
                                    sendCloseLockMain();

                                }

                                @Override
                                public void onADExposed() {
                                }


                                @Override
                                public void onADExposureFailed(int i) {

                                }

                                @Override
                                public void onADStatusChanged() {

                                }

                                @Override
                                public void onAdUnionClick() {

                                }

                            });
                    }catch (Exception ex){
                        // If any step of drawing the cached ad throws, both ad containers are
                        // hidden rather than leaving a half-drawn slot.
                        viewHolder.view_zixuanran.setVisibility(View.GONE);//自定义渲染使用。自渲染必要
                        viewHolder.view_ad.setVisibility(View.GONE);

                        ex.printStackTrace();
                    }

                }

            }else if  (touTiaoInfoList.get(position).getZiXunAdEntity().getName().equals("chuanshanjia")){//穿山甲
                viewHolder.view_tencent.setVisibility(View.GONE);//装广点通的容器

                // If the SDK manager cannot be created, mTTAdNative stays null and no request is
                // sent below. The request statistics are still reported first.
                TTAdNative mTTAdNative=null;
                try {
                    mTTAdNative = TTAdSdk.getAdManager().createAdNative(MyApplication.getInstance());
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                int key=JRTTAsyncUstil.checkApp();
                String chuanshanjiaCodeId="YOUR_CSJ_CODE_ID";
                switch (key){
                    case 2:chuanshanjiaCodeId="YOUR_CSJ_CODE_ID_2";break;
                    case 3:chuanshanjiaCodeId="YOUR_CSJ_CODE_ID_3";break;
                }

                if (!touTiaoInfoList.get(position).getZiXunAdEntity().getPlaceId().equals("")) {
                    chuanshanjiaCodeId=touTiaoInfoList.get(position).getZiXunAdEntity().getPlaceId();
                }
                csjPlacedid=chuanshanjiaCodeId;

                if (csjAdMap.get(""+position)==null) {//广告尚未加载
                    try {
                        AdStatisticsUtil.requestGGTJ("feed", "chuanshanjia",csjPlacedid, "信息流");
                    }catch (Exception ex){ex.printStackTrace();}

                    //创建feed广告请求类型参数AdSlot
                    AdSlot adSlot = null;
                    // Asks for one ad of native type 1, with deep links supported and a 600 x 257
                    // accepted image size.
                    adSlot = new AdSlot.Builder()
                            .setCodeId(chuanshanjiaCodeId)
                            .setSupportDeepLink(true).setImageAcceptedSize(600,257).setNativeAdType(1).setAdCount(1)
                            .build();

                //请求广告
                    if (mTTAdNative != null) {
                        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                System.out.print("asd");
                            }

                            @Override
                            public void onNativeAdLoad(List<TTNativeAd> ads) {
                                if (ads != null && ads.size() > 0) {
                                    // As in the Baidu callback, only the first result for this
                                    // position is stored. That result then triggers the re-bind
                                    // which draws it.
                                    if (csjAdMap.get("" + position) == null) {

                                        csjAdMap.put("" + position, ads.get(0));
                                        notifyDataSetChanged();

                                    }
                                }
                            }
                        });
                    }


                }else {

                    try {
                        // Unlike the Baidu path, these statistics are sent on every bind of the
                        // row, not only the first. A missing image list only prints an exception.
                        AdStatisticsUtil.sendGGTJ("feed", "chuanshanjia",csjPlacedid, csjAdMap.get("" + position).getImageList().get(0).getImageUrl(), "", csjAdMap.get("" + position).getDescription(), "信息流", csjAdMap.get("" + position).getDescription());
                    }catch (Exception ex){ex.printStackTrace();}

                    try {
                        // The SDK's ad logo goes into the small logo view. The first image of the
                        // ad's image list becomes the large image.
                        Glide.with(activity).load(csjAdMap.get("" + position).getAdLogo()).into(viewHolder.img_zxrlogo);
                        imageLoader.displayImage(
                                csjAdMap.get("" + position).getImageList().get(0).getImageUrl(),
                                viewHolder.img_zixuanr, options);//实现有效缓存所需要的东西
                        viewHolder.tv_zxrtitle.setText(csjAdMap.get("" + position).getDescription());viewHolder.tv_zxrsource.setText(csjAdMap.get("" + position).getTitle()+"  广告");

                        List<View> views=new ArrayList<>();
                        views.add(viewHolder.view_zixuanran);//自定义渲染使用。自渲染必要
                        viewHolder.img_zxrlogo.setVisibility(View.VISIBLE);
                        // The containers are made visible before registration, because the comment
                        // notes that exposure is not counted for an ad that is not shown.
                        viewHolder.view_ad.setVisibility(View.VISIBLE);//自渲染关键，不显示到不了，曝光
                        viewHolder.view_zixuanran.setVisibility(View.VISIBLE);//自渲染关键，不显示到不了，曝光

                        //展示广告
                        csjAdMap.get("" + position).registerViewForInteraction((ViewGroup) viewHolder.view_zixuanran, views, null, null, new TTNativeAd.AdInteractionListener() {

                            @Override
                            public void onAdClicked(View view, TTNativeAd ad) {
                                sendCloseLockMain();
                            }

                            @Override
                            public void onAdCreativeClick(View view, TTNativeAd ad) {

                            }

                            @Override
                            public void onAdShow(TTNativeAd ad) {

                            }
                        });
                    }catch (Exception ex){
                        // On failure both ad containers are hidden, so the row shows no partial
                        // ad.
                        ex.printStackTrace();
                        viewHolder.view_ad.setVisibility(View.GONE);
                        viewHolder.view_zixuanran.setVisibility(View.GONE);
                    }


                }


            }

            // Gives ad rows a listener that does nothing. A recycled news row's listener would
            // otherwise open that old news item when the ad row is tapped.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }




        return convertView;
    }

    /**
     * With the "\\A" delimiter, which matches only at the start of input, the Scanner returns the
     * whole stream as a single token. An empty stream returns "". getView calls this to read the
     * tracking response through to its end.
     */
    private String readInStream(InputStream inStream) {
        Scanner s = new Scanner(inStream).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * Posts a MessageEvent carrying CommonFunctions.CloseLockActivity_Broadcast on the default
     * EventBus. It is called after a news row click and after a Baidu or Bytedance ad click.
     */
    public void sendCloseLockMain(){
        EventBus.getDefault().post(new MessageEvent(CommonFunctions.CloseLockActivity_Broadcast));
    }

    /**
     * References to a row's child views, found once when the row is inflated and stored as its
     * tag. They are reused on every later bind of that recycled row.
     */
    class ViewHolder {

        public ImageView large_img;
        public MediaView mediaView;
        public Button play;
        /** 头条信息模块图片 */
        public ImageView right_img;//实时公交左文右图
        public ImageView three_img1;
        public ImageView three_img2;
        public ImageView three_img3;
        public ImageView img_video;
        public ImageView img_logo;
        public ImageView img_zixuanr;
        public ImageView img_zxrlogo;

        public ImageView rttime_img;
        /** 头条信息模块标题 */
        public TextView tv_left_title;
        public TextView tv_three_title;
        public TextView tv_video_time;
        public TextView tv_large_title;
        public TextView tv_noimg_title;
        public TextView tv_rttime_title;
        public TextView tv_zxrtitle;


        /** 头条信息模块 来源信息 */
        public TextView tv_label;
        public TextView tv_time;
        public TextView tv_source;// 来源
        public TextView tv_comment_count;// 阅读数
        public TextView tv_zxrsource;

        /** 三个图片模块 */
        public View ll_three_img;
        /** 一个大图模块 */
        public View ll_large_img;//新闻的一大图
        public View ll_interested;//显示三个点的地方

        public View view_large_img;
        public View view_right_img;
        public View view_three_img;
        public View view_no_img;
        public View view_toutiao_info;//头条信息的
        public View view_rttime_img;

        public View view_ad;
        public View view_tencent;//广点通的容器
        public View tencent_frameLayout;//广点通的容器
        public View view_news;//新闻信息
        public View view_zixuanran;//自渲染广告
    }
}

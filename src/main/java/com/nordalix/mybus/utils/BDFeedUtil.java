/*
 * Fetches pages of news items from a remote content-list service and shows them in the activity's
 * ListView, whose height is fixed to fit every row. The constructor fills a fixed category table,
 * starts an asynchronous IP lookup and attaches InfomationAdapt to the list. After that,
 * setSelectedListArray and loadMore post message 1 to myHandler, which runs loadAd. loadAd builds
 * a signed request from device, network and paging data on a worker thread, sends it, and hands
 * the parsed page back through message 2, where items grows and the list is measured again. items,
 * pageNumber, bdCategoryId and ifIsReadingAd are shared across these calls, and the nested classes
 * mirror the JSON sent and received.
 */
package com.nordalix.mybus.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.MyApplication;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.CustomDialog;
import com.nordalix.mybus.defines.IListPopupDispatcher;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.scroll.BaseTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qq.e.ads.nativ.MediaView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class BDFeedUtil {

    //分页需要
    private int pageSize = 15;
    /**
     * One-based page index that loadAd sends; loadMore raises it before each further request and
     * setSelectedListArray puts it back to 1.
     */
    private int pageNumber = 1;

    //分类需要
    public String bdCategoryId = "1016";
    /**
     * Filled once in initBDCategory with 28 id/name pairs; positions in this list are the indexes
     * used by CommonFunctions.homePageCategory and setSelectedListArray.
     */
    public List<JRTTAsyncUstil.CategoryEntity> bdCategoryList = new ArrayList<JRTTAsyncUstil.CategoryEntity>();//分类列表

    //获取广告
    private String adCount = "1";
    /**
     * Rows shown by InfomationAdapt. It changes through handler message 2, setSelectedListArray
     * and clearList; the worker thread in loadAd never touches it directly and passes its page in
     * a message instead.
     */
    private List<BDItem> items = new ArrayList<BDItem>();
    /**
     * loadMore sets it to true before asking for the next page and skips the request while it is
     * set; loadAd clears it once its HTTP call returns.
     */
    public boolean ifIsReadingAd = false; //是否正在标识读取广告

    private Activity activity;

    public ListView listview_info;
    private InfomationAdapt infomationAdapt;
    private AsyncHttpClient client;
    /**
     * Stays null until the asynchronous lookup in getNetIp succeeds, so any request built before
     * then sends a null ipv4.
     */
    private String ip;//用户IP地址
    /**
     * Looked up only when the host activity's class name is HomePageActivity; handler message 2
     * touches it only under the same check.
     */
    private View view_choose;

    /**
     * Builder of the dialog currently shown by displayWaitingDialog, or null; closeWaitingDialog
     * dismisses it and clears the field.
     */
    private CustomDialog.Builder alertDialog = null;
    public IListPopupDispatcher iDispatcher;
    /**
     * Order matters: the category table must exist before any load, and the IP lookup starts early
     * so its answer can arrive before the first request. The view lookups sit in a try, so a
     * layout without these ids is reported through printStackTrace instead of failing
     * construction.
     */
    public BDFeedUtil(Activity activity, IListPopupDispatcher iDispatcher){
        this.activity = activity;
        this.iDispatcher = iDispatcher;
        client = new AsyncHttpClient();
        // The value is in milliseconds, so 100000000 is about 27.8 hours; this client is used only
        // by getNetIp here.
        client.setTimeout(100000000);
        initBDCategory();//初始化分类
        getNetIp();//得到ip地址
        try {
            listview_info = (ListView) activity.findViewById(R.id.listview_info);
            infomationAdapt = new InfomationAdapt();
            listview_info.setAdapter(infomationAdapt);
            // getFinalClassName is compared with the plain text HomePageActivity, so only an
            // activity with exactly that name gets the category bar view.
            if(Utils_2.getFinalClassName(activity).equals("HomePageActivity")){
                view_choose = activity.findViewById(R.id.view_choose);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
    *@功能：得到请求资讯的实体
    */
    public BdRequsetEntity getRequeInfo( String catId , int pageIndex){
        // Builds the same structure that loadAd sends, but with access type "1" and the caller's
        // category and page, and returns it unsent.
        BdRequsetEntity m = new BdRequsetEntity();
        m.setAccessType("1");
        // Timestamp in milliseconds as text; it is both sent and fed into the signature, so both
        // must come from this single value.
        m.setTimestamp(System.currentTimeMillis()+"");
        m.setAppsid(JRTTAsyncUstil.getBaiDuAppsId());
        BDData mData = new BDData();
        Device device = new Device();
        device.setDeviceType("1");
        device.setOsType("1");
        // Device fields come from android.os.Build at call time; device type and OS type are fixed
        // at "1".
        device.setOsVersion(android.os.Build.VERSION.RELEASE);
        device.setVendor(android.os.Build.BRAND);
        device.setModel(android.os.Build.MODEL);
        ScreenSize screenSize = new ScreenSize();
        // Screen size in pixels from the display metrics, for example 1080 by 1920, sent as
        // strings.
        DisplayMetrics dm = CommonFunctions.getDisplayMetrics(activity);
        int screenHeight = dm.heightPixels;//屏幕高(px)
        int screenWidth = dm.widthPixels;//屏幕宽（px）
        screenSize.setHeight(screenHeight+"");
        screenSize.setWidth(screenWidth+"");
        device.setScreenSize(screenSize);
        //udid
        Udid udid = new Udid();
        udid.setImei(HttpProcessor.userIMEI);
        // ANDROID_ID is read through the system settings table; the IMEI is whatever the shared
        // HttpProcessor field holds at this moment.
        udid.setAndroidId(Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID));
        device.setUdid(udid);
        mData.setDevice(device);
        BDNetwork bdNetwork = new BDNetwork();
        bdNetwork.setIpv4(ip);
        // Connection type is the numeric code from getNetworkState (0, 2, 3, 4 or 100) turned into
        // text; operator type is the encoded code from getProvidersName.
        bdNetwork.setConnectionType(getNetworkState(activity)+"");
        bdNetwork.setOperatorType(getProvidersName());
        mData.setNetwork(bdNetwork);
        ContentParams contentParams = new ContentParams();
        contentParams.setContentType("0");
        contentParams.setPageSize(pageSize+"");
        contentParams.setPageIndex(pageIndex+"");
        List<String> catIds = new ArrayList<String>();
        // "-999" means no category: the id list is then sent empty rather than holding that value.
        if(!"-999".equals(catId)){
            catIds.add(catId);
        }
        contentParams.setCatIds(catIds);
        contentParams.setListScene("0");
        mData.setContentParams(contentParams);
        m.setData(mData);
        // The signature is an MD5 of the timestamp, then the fixed key string, then this JSON of
        // mData. The request body serializes the same mData object, so any change to it after this
        // line would make body and signature disagree.
        String dataJson = new Gson().toJson(mData);
        m.setSignature(MD5Util.md5( m.getTimestamp() + "YOUR_BAIDU_CPU_APP_SECRET" + dataJson));
        return m;
    }

    /*
    *@功能：从服务器读取资讯列表
    */
    public void loadAd(){
        // The network call runs on its own thread, and every UI step goes back through myHandler.
        // This method can therefore be called from the main thread without blocking it, as handler
        // message 1 does.
        new Thread(){
            @Override
            public void run() {
                try {
                    //显示等待框
                    myHandler.sendEmptyMessage(3);
                    //开始获取广告
                    BdRequsetEntity m = new BdRequsetEntity();
                    // Same body as getRequeInfo except for access type "3", the page taken from
                    // pageNumber and the category from bdCategoryId, which is always put in the
                    // list here.
                    m.setAccessType("3");
                    m.setTimestamp(System.currentTimeMillis()+"");
                    m.setAppsid(JRTTAsyncUstil.getBaiDuAppsId());
                    BDData mData = new BDData();
                    Device device = new Device();
                    device.setDeviceType("1");
                    device.setOsType("1");
                    device.setOsVersion(android.os.Build.VERSION.RELEASE);
                    device.setVendor(android.os.Build.BRAND);
                    device.setModel(android.os.Build.MODEL);
                    ScreenSize screenSize = new ScreenSize();
                    DisplayMetrics dm = CommonFunctions.getDisplayMetrics(activity);
                    int screenHeight = dm.heightPixels;//屏幕高(px)
                    int screenWidth = dm.widthPixels;//屏幕宽（px）
                    screenSize.setHeight(screenHeight+"");
                    screenSize.setWidth(screenWidth+"");
                    device.setScreenSize(screenSize);
                    //udid
                    Udid udid = new Udid();
                    udid.setImei(HttpProcessor.userIMEI);
                    udid.setAndroidId(Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID));
                    device.setUdid(udid);
                    mData.setDevice(device);
                    BDNetwork bdNetwork = new BDNetwork();
                    bdNetwork.setIpv4(ip);
                    bdNetwork.setConnectionType(getNetworkState(activity)+"");
                    bdNetwork.setOperatorType(getProvidersName());
                    mData.setNetwork(bdNetwork);
                    ContentParams contentParams = new ContentParams();
                    contentParams.setContentType("0");
                    contentParams.setPageSize(pageSize+"");
                    contentParams.setPageIndex(pageNumber+"");
                    List<String> catIds = new ArrayList<String>();
                    catIds.add(bdCategoryId);
                    contentParams.setCatIds(catIds);
                    contentParams.setListScene("0");
                    mData.setContentParams(contentParams);
                    m.setData(mData);
                    String dataJson = new Gson().toJson(mData);
                    m.setSignature(MD5Util.md5( m.getTimestamp() + "YOUR_BAIDU_CPU_APP_SECRET" + dataJson));
                    // JsonHTTPUtils.Post blocks this worker thread until the server answers; its
                    // JSON text is parsed below.
                    String resultJson = JsonHTTPUtils.Post("https://cpu-openapi.baidu.com/api/v2/data/list", new Gson().toJson(m));
                    //关闭等待框
                    myHandler.sendEmptyMessage(4);
                    ifIsReadingAd = false;
                    BDResponseEntity baiDuEntity = CommonFunctions.parseJson(resultJson, BDResponseEntity.class);
                    // Only a response whose code is the string "200" is used; any other code drops
                    // the page without notice.
                    if(baiDuEntity!=null&&baiDuEntity.getBaseResponse().getCode().equals("200")){
                        // Each item carries its content as a JSON string in data. It is parsed
                        // into ItemData and stored on the item because getView reads only
                        // getItemData.
                        for(int i=0;i<baiDuEntity.getItems().size();i++){
                            ItemData imData = CommonFunctions.parseJson(baiDuEntity.getItems().get(i).getData(), ItemData.class);
                            baiDuEntity.getItems().get(i).setItemData(imData);
                        }
                        // Pages accumulate: message 2 adds this page to items on the main
                        // thread; items is emptied only by setSelectedListArray and clearList.
                        myHandler.obtainMessage(2, baiDuEntity.getItems()).sendToTarget();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /*
    *@功能：获取访问手机的ip
    */
    public void getNetIp(){
        // Asks an external IP lookup service with a plain HTTP POST; the answer arrives later on
        // the client's callback, not in this call.
        String url = "http://ip.taobao.com/service/getIpInfo2.php?ip=myip";
        client.post(url, null,  new AsyncHttpResponseHandler(){

            // Failure is ignored, so ip keeps its previous value, which is null on first use.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = "";
                try {
                    // Java always supports UTF-8, so the catch below is not reached in practice.
                    json = new String(responseBody,"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                JRTTAsyncUstil.MyIpEntity myIpEntity = CommonFunctions.parseJson(json, JRTTAsyncUstil.MyIpEntity.class);
                // ip is replaced only when the whole chain of entity, data and ip is present.
                if(myIpEntity!=null&&myIpEntity.getData()!=null&&myIpEntity.getData().getIp()!=null){
                    ip = myIpEntity.getData().getIp();
                }
            }
        });
    }

    /*
    *@功能：得到手机的网络状态
    *@备注：2（2G）、3（3G）、4（4G）、100（Wifi）、0（其他）
    */
    public int getNetworkState(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return 0;
        }
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            return 0;
        }
        // Wifi
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            NetworkInfo.State state = wifiInfo.getState();
            if (state != null)
                if (state == NetworkInfo.State.CONNECTED
                        || state == NetworkInfo.State.CONNECTING) {
                    return 100;
                }
        }
        // 移动网络
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null) {
            NetworkInfo.State state = networkInfo.getState();
            String strSubTypeName = networkInfo.getSubtypeName();
            if (state != null)
                if (state == NetworkInfo.State.CONNECTED
                        || state == NetworkInfo.State.CONNECTING) {
                    // The generation comes from the active network's subtype, not from the mobile
                    // NetworkInfo; for example, subtype 13 gives 4 and subtype 3 gives 3.
                    switch (activeNetInfo.getSubtype()) {
                        case 1: // ~ 50-100 kbps ~ 2G
                        case 2: // ~ 14-64 kbps ~ 2G
                        case 4: // ~ 14-64 kbps ~ 2G
                        case 7: // ~ 14-64 kbps ~ 2G
                        case 11: // ~ 14-64 kbps ~ 2G
                            return 2;

                        case 3: // ~ 400-1000 kbps ~ 3G
                        case 5: // ~ 400-1000 kbps ~ 3G
                        case 6: // ~ 400-1000 kbps ~ 3G
                        case 8: // ~ 400-7000 kbps ~ 3G
                        case 9: // ~ 400-7000 kbps ~ 3G
                        case 10: // ~ 400-1000 kbps ~ 3G
                        case 12: // ~ 400-1000 kbps ~ 3G
                        case 14: // ~ 400-1000 kbps ~ 3G
                        case 15: // ~ 400-1000 kbps ~ 3G
                            return 3;

                        case 13: // ~ 10+ Mbps ~ 4G
                            return 4;
                        default:
                            // Subtypes not listed fall back to the subtype name: these three names
                            // count as 3G and any other gives 0.
                            if (strSubTypeName.equalsIgnoreCase("TD-SCDMA") || strSubTypeName.equalsIgnoreCase("WCDMA") || strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                                return 3;
                            }else {
                                return 0;
                            }
                    }
                }
        }
        // Reached when neither Wi-Fi nor mobile is connected or connecting, for example on an
        // active Ethernet link, which therefore reports 0.
        return 0;
    }

    /*
    *@功能：获得手机运营商编号
    */
    public String getProvidersName() {
        // Results: an empty string without READ_PHONE_STATE, "0" when the subscriber id is null,
        // and "1", "3" or "2" for the listed prefixes. For any other prefix the null is
        // concatenated into the text "null", which is what gets encoded and returned.
        String ProvidersName = "";
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return ProvidersName;
        }
        String IMSI = telephonyManager.getSubscriberId();
        if (IMSI == null) {
            return "0";
        }else if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
            ProvidersName = "1";
        }else if (IMSI.startsWith("46001")) {
            ProvidersName = "3";
        }else if (IMSI.startsWith("46003")) {
            ProvidersName = "2";
        }else {
            ProvidersName = null;
        }
        try {
            // URL-encoding leaves these digit codes unchanged, and UTF-8 always exists, so the
            // return after the catch is not reached in practice.
            return URLEncoder.encode(""+ProvidersName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ProvidersName;
    }

    /**
     * Built with the no-argument constructor, this handler binds to the looper of the thread that
     * creates the object. BDFeedUtil must therefore be constructed on the main thread for these
     * view updates to run there. Messages: 1 starts loadAd, 2 adds the page it carries and
     * refreshes the list, 3 shows the waiting dialog, 4 closes it.
     */
    public Handler myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what){
                case 1:
                    loadAd();
                    break;
                case 2:
                    // clearList posts message 2 with no object, so this case also serves as a
                    // plain refresh.
                    if(msg.obj!=null){
                        items.addAll((List<BDItem>) msg.obj);
                    }
                    listview_info.setVisibility(View.VISIBLE);
                    infomationAdapt.notifyDataSetChanged();
                    // The height is recomputed after each change because the list is fixed to the
                    // sum of all its rows rather than left to scroll.
                    setListViewHeightBasedOnChildren(listview_info);
                    // On the home page the list stays visible only when homepageViewType is 1; the
                    // category bar view_choose is shown in either case whenever this message runs.
                    if(Utils_2.getFinalClassName(activity).equals("HomePageActivity")){
                        view_choose.setVisibility(View.VISIBLE);
                        if(CommonFunctions.homepageViewType==1){
                            listview_info.setVisibility(View.VISIBLE);
                        }else{
                            listview_info.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3:
                    displayWaitingDialog(false, activity.getResources().getString(R.string.is_reading_data));
                    break;
                case 4:
                    closeWaitingDialog();
                    break;
            }
        }
    };

    /**
     * Binds items to rows of item_newinformation. It picks one layout group per item from its
     * image count, then fills the label, source, read count and time.
     */
    public class InfomationAdapt extends BaseAdapter{
        /**
         * A single holder field shared across calls; getView overwrites it each time, so it refers
         * only to the row being bound.
         */
        private InfomationAdapt.ViewHolder viewHolder;
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        private String TAG = "BDVIDEOAD";
        private DisplayImageOptions options;
        private int wWidthPixels;
        private int wHeightPixels;
        private int rightleft_delta;

        public InfomationAdapt(){
            // Sets up the shared ImageLoader with default settings. Every row image falls back to
            // toutiao_img while loading, for an empty address and on failure, and is cached in
            // memory and on disk.
            imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.toutiao_img).showImageForEmptyUri(R.drawable.toutiao_img).showImageOnFail(R.drawable.toutiao_img).cacheInMemory(true)
                    .cacheOnDisc(true).build();
            // Window size and a 10 dp margin in pixels are read once and drive the heights set in
            // getView.
            wWidthPixels = BaseTools.getWindowWidthPixels(activity);
            wHeightPixels = BaseTools.getWindowHeightPixels(activity);
            rightleft_delta = CommonFunctions.DpiToPx(activity,10);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // A new row is inflated and its views looked up once, then kept in the tag; recycled
            // rows reuse that tag.
            if (convertView == null) {
                viewHolder = new InfomationAdapt.ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_newinformation, null);
                //右边图片或三小图
                viewHolder.view_right_img = view.findViewById(R.id.view_right_img);
                viewHolder.tv_left_title = (TextView)view.findViewById(R.id.tv_left_title);
                viewHolder.right_img = (ImageView)view.findViewById(R.id.right_img);
                //三小图
                viewHolder.view_three_img = view.findViewById(R.id.view_three_img);
                viewHolder.tv_three_title = (TextView)view.findViewById(R.id.tv_three_title);
                viewHolder.ll_three_img = view.findViewById(R.id.ll_three_img);
                viewHolder.three_img1 = (ImageView)view.findViewById(R.id.three_img1);
                viewHolder.three_img2 = (ImageView)view.findViewById(R.id.three_img2);
                viewHolder.three_img3 = (ImageView)view.findViewById(R.id.three_img3);
                //左标题，右大图
                viewHolder.view_large_img = view.findViewById(R.id.view_large_img);
                viewHolder.ll_large_img = view.findViewById(R.id.ll_large_img);
                viewHolder.tv_large_title = (TextView)view.findViewById(R.id.tv_large_title);
                viewHolder.large_img = (ImageView)view.findViewById(R.id.large_img);
                viewHolder.img_video = (ImageView)view.findViewById(R.id.img_video);
                viewHolder.tv_video_time = (TextView)view.findViewById(R.id.tv_video_time);
                //信息
                viewHolder.tv_label = (TextView)view.findViewById(R.id.tv_label);
                viewHolder.tv_source = (TextView)view.findViewById(R.id.tv_source);
                viewHolder.tv_comment_count = (TextView)view.findViewById(R.id.tv_comment_count);
                viewHolder.tv_time = (TextView)view.findViewById(R.id.tv_time);
                //无图
                viewHolder.view_no_img = view.findViewById(R.id.view_no_img);
                viewHolder.tv_noimg_title = (TextView)view.findViewById(R.id.tv_noimg_title);
                //喜欢和不喜欢
                viewHolder.ll_interested = view.findViewById(R.id.ll_interested);
                //头条info的时间图片
                viewHolder.view_toutiao_info = view.findViewById(R.id.view_toutiao_info);
                viewHolder.view_rttime_img = view.findViewById(R.id.view_rttime_img);
                viewHolder.rttime_img = (ImageView)view.findViewById(R.id.rttime_img);
                viewHolder.tv_rttime_title = (TextView)view.findViewById(R.id.tv_rttime_title);

                //视频组件
                viewHolder.mediaView = (MediaView)view.findViewById(R.id.gdt_media_view);
                viewHolder.play = (Button)view.findViewById(R.id.btn_play);

                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // Heights follow screen width. With a width of 1080 and a margin of 30, the
            // three-image strip is (1050 / 3) * 0.66 = 231 px, with the integer division done
            // first, and the large image is 1050 * 0.55 = 577 px.
            ViewGroup.LayoutParams params = viewHolder.ll_three_img.getLayoutParams();
            params.height = (int)((wWidthPixels-rightleft_delta) /3*0.66);
            viewHolder.ll_three_img.setLayoutParams(params);

            ViewGroup.LayoutParams params1 = viewHolder.ll_large_img.getLayoutParams();
            params1.height = (int)((wWidthPixels-rightleft_delta)*0.55);
            viewHolder.ll_large_img.setLayoutParams(params1);

            //根据图片数量种类显示
            viewHolder.view_large_img.setVisibility(View.GONE);
            viewHolder.view_right_img.setVisibility(View.GONE);
            viewHolder.view_three_img.setVisibility(View.GONE);
            viewHolder.view_no_img.setVisibility(View.GONE);
            viewHolder.view_rttime_img.setVisibility(View.GONE);

            final ItemData iData = items.get(position).getItemData();
            // Image count as text, with 2 moved to "3". So 1 image uses the large layout and 2 or
            // 3 images use the right-image layout. 0 or more than 3 images leave every group
            // hidden, and only the shared info line shows.
            String imagecount = iData.getImages().size()+"";
            if(imagecount.equals("2")){
                imagecount = "3";
            }
            if(imagecount.equals("1")){
                //大图
                viewHolder.view_large_img.setVisibility(View.VISIBLE);
                viewHolder.tv_large_title.setText(iData.getTitle());
                // The placeholder is set before loading so a recycled row does not show its old
                // picture while the new one loads.
                viewHolder.large_img.setImageResource(R.drawable.toutiao_img);
                viewHolder.img_video.setVisibility(View.GONE);
                viewHolder.tv_video_time.setVisibility(View.GONE);
                String imageurl = iData.getBigPicUrl();
                // An address without a scheme gets "https:" prepended, so a value starting with //
                // becomes an https address.
                if(!imageurl.startsWith("http")){
                    imageurl = "https:"+imageurl;
                }
                // The view is looked up again from the row rather than taken from the holder; both
                // refer to the same ImageView.
                imageLoader.displayImage(imageurl, (ImageView)view.findViewById(R.id.large_img), options);
                viewHolder.img_video.setVisibility(View.GONE);
                viewHolder.tv_video_time.setVisibility(View.GONE);
            }else if(imagecount.equals("2")){
                //三图
                viewHolder.view_three_img.setVisibility(View.VISIBLE);
                viewHolder.tv_three_title.setText(iData.getTitle());
                viewHolder.three_img1.setImageResource(R.drawable.toutiao_img);
                viewHolder.three_img2.setImageResource(R.drawable.toutiao_img);
                viewHolder.three_img3.setImageResource(R.drawable.toutiao_img);

                for(int i=0;i<3;i++){
                    String imageurl = iData.getImages().get(i);
                    switch (i){
                        case 0:
                            imageLoader.displayImage(imageurl, (ImageView)view.findViewById(R.id.three_img1), options);
                            break;
                        case 1:
                            imageLoader.displayImage(imageurl, (ImageView)view.findViewById(R.id.three_img2), options);
                            break;
                        case 2:
                            imageLoader.displayImage(imageurl, (ImageView)view.findViewById(R.id.three_img3), options);
                            break;
                    }
                }
            }else if(imagecount.equals("3")){
                //右边小图,或判断高标，从而设置rttime_img
                ViewGroup.LayoutParams paramsright = viewHolder.right_img.getLayoutParams();
                paramsright = viewHolder.right_img.getLayoutParams();
                paramsright.height = (int)((wWidthPixels-rightleft_delta) /3*0.66);
                viewHolder.right_img.setLayoutParams(paramsright);
                viewHolder.view_right_img.setVisibility(View.VISIBLE);
                viewHolder.tv_left_title.setText(iData.getTitle());
                viewHolder.right_img.setImageResource(R.drawable.toutiao_img);
                String imageurl = iData.getImages().get(0);
                imageLoader.displayImage(imageurl, (ImageView)view.findViewById(R.id.right_img), options);
                // With a non-empty title, the alternate layout view_rttime_img is prepared with
                // the same title and picture.
                if(!"".equals(iData.getTitle())){
                    viewHolder.tv_rttime_title.setText(iData.getTitle());
                    viewHolder.tv_rttime_title.setVisibility(View.VISIBLE);
                    viewHolder.rttime_img.setImageResource(R.drawable.toutiao_img);
                    imageLoader.displayImage(imageurl, (ImageView)view.findViewById(R.id.rttime_img), options);
                    // The size is read during binding, before layout. A fresh row reports 0 by 0,
                    // 0/0f is NaN and the test fails, so the alternate layout replaces
                    // view_right_img only when the image view keeps a size from an earlier layout.
                    // Its height is then a fifth of the window width, for example 216 px at 1080.
                    int rttime_iw = viewHolder.rttime_img.getWidth();
                    float rttime_ih = viewHolder.rttime_img.getHeight();
                    float deltaStar = rttime_iw/rttime_ih; //取得长度比例
                    if(deltaStar>0){
                        ViewGroup.LayoutParams paramsRttime = viewHolder.rttime_img.getLayoutParams();
                        paramsRttime.height = wWidthPixels/5;
                        viewHolder.rttime_img.setLayoutParams(paramsRttime);
                        viewHolder.view_right_img.setVisibility(View.GONE);
                        viewHolder.view_rttime_img.setVisibility(View.VISIBLE);
                    }
                }
            }

            //分类标签
            viewHolder.tv_label.setBackground(null);
            viewHolder.tv_label.setVisibility(View.GONE);
            viewHolder.tv_source.setVisibility(View.GONE);
            viewHolder.tv_comment_count.setVisibility(View.GONE);
            viewHolder.tv_label.setText(iData.getCatInfo().getName());
            viewHolder.tv_label.setVisibility(View.VISIBLE);
            viewHolder.tv_label.setBackgroundResource(R.drawable.shape_jrtt_label);
            //来源，阅读数量，时间
            viewHolder.tv_source.setText(iData.getSource());
            viewHolder.tv_source.setVisibility(View.VISIBLE);
            //阅读数
            long reademountL = BaseParser.parseInt(iData.getReadCounts());
            viewHolder.tv_comment_count.setText("");
            // A null or non-numeric count is taken as 0, so the rest of the row, including the
            // click listener, is still bound. Counts under 10000 are shown as they are. Counts
            // over 10000 are shown in units of 10000 with one decimal, e.g. 25300 gives "2.5".
            // Exactly 10000 matches neither branch, so the text stays empty while the view is
            // still made visible.
            if(reademountL>0){
                if(reademountL<10000){
                    viewHolder.tv_comment_count.setText(reademountL+"次阅读");
                }else if(reademountL>10000){
                    DecimalFormat df0 = new DecimalFormat("##0.0");
                    String e = df0.format(reademountL/10000f);
                    viewHolder.tv_comment_count.setText(e+"次阅读");
                }
                viewHolder.tv_comment_count.setVisibility(View.VISIBLE);

            }
            // Update time is shown as the server sent it, without formatting.
            viewHolder.tv_time.setText(iData.getUpdateTime());
            //disliked
            viewHolder.ll_interested.setVisibility(View.INVISIBLE);

            // A new listener is set on every bind and captures this row's ItemData, so a recycled
            // row opens the detail page of the item it now shows.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //点击详情
                    NotifyHandler.enterH5Eleticket(activity, iData.getDetailUrl());
                }
            });
            return view;
        }

        /**
         * Keeps the row's views after the first lookup so a recycled row can skip findViewById.
         */
        class ViewHolder {
            //右边图片或三小图
            public View view_right_img; //右
            public TextView tv_left_title; //右
            public ImageView right_img; //右
            //三小图
            public View view_three_img; //3小图
            public TextView tv_three_title; //3小图
            public View ll_three_img;
            public ImageView three_img1;
            public ImageView three_img2;
            public ImageView three_img3;
            //左标题，右大图
            public View view_large_img; //大图
            public View ll_large_img;
            public TextView tv_large_title; //大图
            public ImageView large_img;
            public ImageView img_video; //视频播放的图片
            public TextView tv_video_time;
            //信息
            public TextView tv_label;
            public TextView tv_source;
            public TextView tv_comment_count;
            public TextView tv_time;
            //无图
            public View view_no_img;
            public TextView tv_noimg_title;
            //喜欢和不喜欢
            public View ll_interested;
            //头条info的时间图片
            public View view_toutiao_info;
            public View view_rttime_img;
            public ImageView rttime_img;
            public TextView tv_rttime_title;
            //视频组件
            public MediaView mediaView;
            public Button play;
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating: 20.3
     * dp at density 3 gives 60.9 + 0.5 = 61.4, which becomes 61.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setListViewHeightBasedOnChildren(ListView listView) {  // 动态设置ListView的高度
        // Fixes the ListView's height to the measured total of all rows, so every row is laid out
        // at once.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height  = getListviewHeight(listView);
        listView.setLayoutParams(params);
    }



    private int getListviewHeight(final ListView listview){
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listview.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        // Rows are measured at most as wide as the screen minus 20 dp, and a height spec of 0
        // leaves their height unconstrained.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(activity.getResources().getDisplayMetrics().widthPixels -dip2px(activity,20), View.MeasureSpec.AT_MOST);
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {  //listAdapter.getCount()返回数据项的数目
            // Each row is built afresh through getView with no recycled view, so every height
            // update costs one inflation per item.
            View listItem = listAdapter.getView(i, null, listview);
            int height = 0;
            listItem.measure(widthMeasureSpec, 0);
            height =  listItem.getMeasuredHeight();
            // 获取item的高度和
            totalHeight +=height; // 统计所有子项的总高度
        }
        // Dividers are added as divider height times item count, minus one pixel: 3 rows of 200 px
        // with a 2 px divider give 600 + (6 - 1) = 605.
        return totalHeight+ (listview.getDividerHeight() * listAdapter.getCount()-1);  // listview.getDividerHeight()获取子项间分隔符占用的高度
    }

    public void initBDCategory(){
        // Builds the fixed table of 28 category id/name pairs in display order; the ids are not
        // contiguous and the last one is 9999.
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity1 = new JRTTAsyncUstil.CategoryEntity("1001","娱乐");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity2 = new JRTTAsyncUstil.CategoryEntity("1002","体育");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity3 = new JRTTAsyncUstil.CategoryEntity("1004","IT");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity4 = new JRTTAsyncUstil.CategoryEntity("1005","手机");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity5 = new JRTTAsyncUstil.CategoryEntity("1006","财经");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity6 = new JRTTAsyncUstil.CategoryEntity("1007","汽车");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity7 = new JRTTAsyncUstil.CategoryEntity("1008","房产");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity8 = new JRTTAsyncUstil.CategoryEntity("1009","时尚");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity9 = new JRTTAsyncUstil.CategoryEntity("1011","文化");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity10 = new JRTTAsyncUstil.CategoryEntity("1012","军事");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity11 = new JRTTAsyncUstil.CategoryEntity("1013","科技");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity12 = new JRTTAsyncUstil.CategoryEntity("1014","健康");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity13 = new JRTTAsyncUstil.CategoryEntity("1015","母婴");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity14 = new JRTTAsyncUstil.CategoryEntity("1016","社会");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity15 = new JRTTAsyncUstil.CategoryEntity("1017","美食");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity16 = new JRTTAsyncUstil.CategoryEntity("1018","家居");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity17 = new JRTTAsyncUstil.CategoryEntity("1019","游戏");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity18 = new JRTTAsyncUstil.CategoryEntity("1020","历史");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity19 = new JRTTAsyncUstil.CategoryEntity("1021","时政");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity20 = new JRTTAsyncUstil.CategoryEntity("1024","美女");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity21 = new JRTTAsyncUstil.CategoryEntity("1025","搞笑");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity22 = new JRTTAsyncUstil.CategoryEntity("1027","旅游");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity23 = new JRTTAsyncUstil.CategoryEntity("1028","动物");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity24 = new JRTTAsyncUstil.CategoryEntity("1030","摄影");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity25 = new JRTTAsyncUstil.CategoryEntity("1031","动漫");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity26 = new JRTTAsyncUstil.CategoryEntity("1033","生活");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity27 = new JRTTAsyncUstil.CategoryEntity("1032","女人");
        JRTTAsyncUstil.CategoryEntity baiDuCategoryEntity28 = new JRTTAsyncUstil.CategoryEntity("9999","其他");

        bdCategoryList.add(baiDuCategoryEntity1);
        bdCategoryList.add(baiDuCategoryEntity2);
        bdCategoryList.add(baiDuCategoryEntity3);
        bdCategoryList.add(baiDuCategoryEntity4);
        bdCategoryList.add(baiDuCategoryEntity5);
        bdCategoryList.add(baiDuCategoryEntity6);
        bdCategoryList.add(baiDuCategoryEntity7);
        bdCategoryList.add(baiDuCategoryEntity8);
        bdCategoryList.add(baiDuCategoryEntity9);
        bdCategoryList.add(baiDuCategoryEntity10);
        bdCategoryList.add(baiDuCategoryEntity11);
        bdCategoryList.add(baiDuCategoryEntity12);
        bdCategoryList.add(baiDuCategoryEntity13);
        bdCategoryList.add(baiDuCategoryEntity14);
        bdCategoryList.add(baiDuCategoryEntity15);
        bdCategoryList.add(baiDuCategoryEntity16);
        bdCategoryList.add(baiDuCategoryEntity17);
        bdCategoryList.add(baiDuCategoryEntity18);
        bdCategoryList.add(baiDuCategoryEntity19);
        bdCategoryList.add(baiDuCategoryEntity20);
        bdCategoryList.add(baiDuCategoryEntity21);
        bdCategoryList.add(baiDuCategoryEntity22);
        bdCategoryList.add(baiDuCategoryEntity23);
        bdCategoryList.add(baiDuCategoryEntity24);
        bdCategoryList.add(baiDuCategoryEntity25);
        bdCategoryList.add(baiDuCategoryEntity26);
        bdCategoryList.add(baiDuCategoryEntity27);
        bdCategoryList.add(baiDuCategoryEntity28);
        //按保存的首页分类选中
        bdCategoryId = bdCategoryList.get(CommonFunctions.homePageCategory).getId();
    }

    public void setSelectedListArray(final int i){
        // i is a position in bdCategoryList, not an id; that position is also stored as the
        // home-page category and saved through PreParam before the reload.
        bdCategoryId = bdCategoryList.get(i).getId();
        CommonFunctions.homePageCategory = i;
        items.clear();// 清空此请求列表，以便重新添加适配
        // Starts over at page 1 for the new category.
        pageNumber = 1;
        PreParam.Save(activity);
        // Message 1 makes the handler call loadAd; unlike loadMore, this path neither checks nor
        // sets ifIsReadingAd.
        myHandler.sendEmptyMessage(1);
    }

    public void loadMore(){
        // Only one paged load runs at a time: the flag set here is cleared by loadAd when its HTTP
        // call returns.
        if(ifIsReadingAd==false){
            // The page number is raised before the request, so the first loadMore after a reset
            // asks for page 2.
            pageNumber++;
            ifIsReadingAd = true;
            myHandler.sendEmptyMessage(1);
        }
    }

    public void displayWaitingDialog(boolean cancel, String msg) {
        try {
            // The button's listener is empty and the dialog cannot be cancelled, so closing it is
            // left to closeWaitingDialog through handler message 4.
            alertDialog = new CustomDialog.Builder(activity).setMessage(msg).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setCancelable(false).show();
        } catch (Exception localException) {
            // Any failure while building or showing the dialog is ignored, and alertDialog then
            // keeps its previous value, since the assignment follows show().
            return;
        }
    }

    public void closeWaitingDialog() {
        if (alertDialog != null) {
            // Dismisses only while the activity is alive, so no window of a finishing or destroyed
            // activity is touched; the field is cleared either way.
            if ((activity!=null) && !activity.isDestroyed() && (!activity.isFinishing())) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
    }

    public void clearList(){
        items.clear();
        // Message 2 with no object only refreshes; the direct notify and height update below apply
        // the empty list at once, without waiting for the handler.
        myHandler.sendEmptyMessage(2);
        infomationAdapt.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(listview_info);
    }

    /**
     * Screen size in pixels as text; Gson writes it inside Device under the field names width and
     * height.
     */
    public class ScreenSize implements Serializable{
        private String width;
        private String height;
        public String getWidth() {
            return width;
        }
        public void setWidth(String width) {
            this.width = width;
        }
        public String getHeight() {
            return height;
        }
        public void setHeight(String height) {
            this.height = height;
        }

    }
    /**
     * Device identifiers sent in the request; neither request builder sets imeiMd5, and Gson
     * leaves null fields out of the JSON by default.
     */
    public class Udid implements Serializable{
        private String imei;
        private String imeiMd5;
        private String androidId;
        public String getImei() {
            return imei;
        }
        public void setImei(String imei) {
            this.imei = imei;
        }
        public String getImeiMd5() {
            return imeiMd5;
        }
        public void setImeiMd5(String imeiMd5) {
            this.imeiMd5 = imeiMd5;
        }
        public String getAndroidId() {
            return androidId;
        }
        public void setAndroidId(String androidId) {
            this.androidId = androidId;
        }

    }

    /**
     * Device description placed in BDData; both request builders fill every field of it.
     */
    public class Device implements Serializable{
        private String deviceType;
        private String osType;
        private String osVersion;
        private String vendor;
        private String model;
        private ScreenSize screenSize;
        private Udid udid;
        public String getDeviceType() {
            return deviceType;
        }
        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }
        public String getOsType() {
            return osType;
        }
        public void setOsType(String osType) {
            this.osType = osType;
        }
        public String getOsVersion() {
            return osVersion;
        }
        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }
        public String getVendor() {
            return vendor;
        }
        public void setVendor(String vendor) {
            this.vendor = vendor;
        }
        public String getModel() {
            return model;
        }
        public void setModel(String model) {
            this.model = model;
        }
        public ScreenSize getScreenSize() {
            return screenSize;
        }
        public void setScreenSize(ScreenSize screenSize) {
            this.screenSize = screenSize;
        }
        public Udid getUdid() {
            return udid;
        }
        public void setUdid(Udid udid) {
            this.udid = udid;
        }

    }

    /**
     * Network part of the request: the ip from getNetIp, the code from getNetworkState and the
     * operator code from getProvidersName, all as strings; a null ipv4 is left out of the JSON.
     */
    public class BDNetwork implements Serializable{
        private String ipv4;
        private String connectionType;
        private String operatorType;
        public String getIpv4() {
            return ipv4;
        }
        public void setIpv4(String ipv4) {
            this.ipv4 = ipv4;
        }
        public String getConnectionType() {
            return connectionType;
        }
        public void setConnectionType(String connectionType) {
            this.connectionType = connectionType;
        }
        public String getOperatorType() {
            return operatorType;
        }
        public void setOperatorType(String operatorType) {
            this.operatorType = operatorType;
        }

    }

    /**
     * Paging and category part: page size and index as text, the list of category ids, and content
     * type and list scene both fixed at "0".
     */
    public class ContentParams implements Serializable{
        private String contentType;
        private String pageSize;
        private String pageIndex;
        private List<String> catIds;
        private String listScene;
        public String getListScene() {
            return listScene;
        }
        public void setListScene(String listScene) {
            this.listScene = listScene;
        }
        public List<String> getCatIds() {
            return catIds;
        }
        public void setCatIds(List<String> catIds) {
            this.catIds = catIds;
        }
        public String getPageSize() {
            return pageSize;
        }
        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }
        public String getPageIndex() {
            return pageIndex;
        }
        public void setPageIndex(String pageIndex) {
            this.pageIndex = pageIndex;
        }
        public String getContentType() {
            return contentType;
        }
        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

    }

    /**
     * The signed payload of a request, holding the device, network and content parameters.
     */
    public class BDData implements Serializable{
        private Device device;
        private BDNetwork network;
        private ContentParams contentParams;
        public Device getDevice() {
            return device;
        }
        public void setDevice(Device device) {
            this.device = device;
        }
        public BDNetwork getNetwork() {
            return network;
        }
        public void setNetwork(BDNetwork network) {
            this.network = network;
        }
        public ContentParams getContentParams() {
            return contentParams;
        }
        public void setContentParams(ContentParams contentParams) {
            this.contentParams = contentParams;
        }

    }

    /**
     * Top-level request body: app id, access type, signature, timestamp in milliseconds and the
     * BDData the signature was computed over.
     */
    public class BdRequsetEntity implements Serializable {
        private String appsid;
        private String accessType;
        private String signature;
        private String timestamp;
        private BDData data;
        public String getAccessType() {
            return accessType;
        }
        public void setAccessType(String accessType) {
            this.accessType = accessType;
        }
        public String getSignature() {
            return signature;
        }
        public void setSignature(String signature) {
            this.signature = signature;
        }
        public String getTimestamp() {
            return timestamp;
        }
        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
        public String getAppsid() {
            return appsid;
        }
        public void setAppsid(String appsid) {
            this.appsid = appsid;
        }
        public BDData getData() {
            return data;
        }
        public void setData(BDData data) {
            this.data = data;
        }

    }

    /**
     * Status part of a response, holding a code and a message read from the JSON.
     */
    public class BaseResponse implements Serializable{
        private String code;
        private String msg;
        public String getCode() {
            return code;
        }
        public void setCode(String code) {
            this.code = code;
        }
        public String getMsg() {
            return msg;
        }
        public void setMsg(String msg) {
            this.msg = msg;
        }

    }

    /**
     * Category of an item; getView shows its name as the row label.
     */
    public class DataCatInfo implements Serializable{
        private String id;
        private String name;
        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }

    }

    /**
     * One dislike reason, with an id and its text, parsed as part of ItemData.
     */
    public class DataDislikeReasons implements Serializable{
        private String id;
        private String reason;
        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
        public String getReason() {
            return reason;
        }
        public void setReason(String reason) {
            this.reason = reason;
        }

    }

    /**
     * Parsed content of one item, built in loadAd from the item's data string. getView reads
     * images, title, bigPicUrl, catInfo, source, readCounts, updateTime and detailUrl; the other
     * fields are only carried along.
     */
    public class ItemData implements Serializable{
        private String recommend;
        private String ifImageNews;
        private String duration;
        private DataCatInfo catInfo;
        private String clickDc;

        private String createTime;
        private String detailUrl;
        private List<DataDislikeReasons> dislikeReasons;
        private String id;
        /**
         * Image addresses; the number of entries picks the row layout in getView.
         */
        private List<String> images;
        private String isTop;
        /**
         * Read count as text; getView turns it into a number through BaseParser.parseInt before
         * formatting it.
         */
        private String readCounts;
        private String showDc;
        private String source;
        private String title;
        private String updateTime;
        private String bigPicUrl;
        private String outerCate;



        public String getOuterCate() {
            return outerCate;
        }
        public void setOuterCate(String outerCate) {
            this.outerCate = outerCate;
        }
        public String getDuration() {
            return duration;
        }
        public void setDuration(String duration) {
            this.duration = duration;
        }
        public DataCatInfo getCatInfo() {
            return catInfo;
        }
        public void setCatInfo(DataCatInfo catInfo) {
            this.catInfo = catInfo;
        }
        public String getClickDc() {
            return clickDc;
        }
        public void setClickDc(String clickDc) {
            this.clickDc = clickDc;
        }
        public String getCreateTime() {
            return createTime;
        }
        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
        public String getDetailUrl() {
            return detailUrl;
        }
        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }
        public List<DataDislikeReasons> getDislikeReasons() {
            return dislikeReasons;
        }
        public void setDislikeReasons(List<DataDislikeReasons> dislikeReasons) {
            this.dislikeReasons = dislikeReasons;
        }
        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
        public String getIfImageNews() {
            return ifImageNews;
        }
        public void setIfImageNews(String ifImageNews) {
            this.ifImageNews = ifImageNews;
        }
        public List<String> getImages() {
            return images;
        }
        public void setImages(List<String> images) {
            this.images = images;
        }
        public String getIsTop() {
            return isTop;
        }
        public void setIsTop(String isTop) {
            this.isTop = isTop;
        }
        public String getReadCounts() {
            return readCounts;
        }
        public void setReadCounts(String readCounts) {
            this.readCounts = readCounts;
        }
        public String getRecommend() {
            return recommend;
        }
        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }
        public String getShowDc() {
            return showDc;
        }
        public void setShowDc(String showDc) {
            this.showDc = showDc;
        }
        public String getSource() {
            return source;
        }
        public void setSource(String source) {
            this.source = source;
        }
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public String getUpdateTime() {
            return updateTime;
        }
        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
        public String getBigPicUrl() {
            return bigPicUrl;
        }
        public void setBigPicUrl(String bigPicUrl) {
            this.bigPicUrl = bigPicUrl;
        }

    }
    /**
     * Static, so it can exist without a BDFeedUtil instance. The response's data string is kept in
     * data and its parsed form in itemData.
     */
    public static class BDItem implements Serializable{
        /**
         * Starts at 0; within this class only setExposured changes it.
         */
        private int exposured = 0;//是否被曝光过
        private String type;
        private String commentCounts;
        private String data;

        private JRTTAsyncUstil.ZiXunAdEntity ziXunAdEntity;
        private ItemData itemData;

        /**
         * Constructor for entries built in code; entries read from JSON get type, commentCounts
         * and data from the response instead.
         */
        public BDItem(int exposured, String type, JRTTAsyncUstil.ZiXunAdEntity ziXunAdEntity){
            this.exposured = exposured;
            this.type = type;
            this.ziXunAdEntity = ziXunAdEntity;
        }

        public int getExposured() {
            return exposured;
        }

        public void setExposured(int exposured) {
            this.exposured = exposured;
        }

        public JRTTAsyncUstil.ZiXunAdEntity getZiXunAdEntity() {
            return ziXunAdEntity;
        }

        public void setZiXunAdEntity(JRTTAsyncUstil.ZiXunAdEntity ziXunAdEntity) {
            this.ziXunAdEntity = ziXunAdEntity;
        }

        public ItemData getItemData() {
            return itemData;
        }
        public void setItemData(ItemData itemData) {
            this.itemData = itemData;
        }
        public String getType() {
            return type;
        }
        public void setType(String type) {
            this.type = type;
        }
        public String getData() {
            return data;
        }
        public void setData(String data) {
            this.data = data;
        }
        public String getCommentCounts() {
            return commentCounts;
        }
        public void setCommentCounts(String commentCounts) {
            this.commentCounts = commentCounts;
        }

    }

    /**
     * Whole response of a list request: status, an id string, and the page of items that loadAd
     * hands to the handler.
     */
    public class BDResponseEntity implements Serializable
    {
        private BaseResponse baseResponse;
        private String baiduid;

        private List<BDItem> items;
        public BaseResponse getBaseResponse() {
            return baseResponse;
        }
        public void setBaseResponse(BaseResponse baseResponse) {
            this.baseResponse = baseResponse;
        }
        public String getBaiduid() {
            return baiduid;
        }
        public void setBaiduid(String baiduid) {
            this.baiduid = baiduid;
        }
        public List<BDItem> getItems() {
            return items;
        }
        public void setItems(List<BDItem> items) {
            this.items = items;
        }

    }
}

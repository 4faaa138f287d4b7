/*
 * Shows a news screen with a horizontal strip of the user's chosen channels, a WebView, and a
 * hidden panel where channels are moved between a "selected" grid and an "other" grid. onCreate
 * finds the views and calls setPingDao. setPingDao builds a fixed catalogue and splits it using
 * the comma-separated key string in CommonFunctions.myPingDao, then attaches the grid adapters and
 * their tap handlers. Closing the panel by a grid tap, the close button or the back button copies
 * the selected list into pingdaoList, rewrites myPingDao, saves it with PreParam.Save and
 * refreshes the strip. syncCookie stores RSA-encrypted, URL-safe Base64 values as cookies, using a
 * public key that getPublicKey parses once and caches.
 */
package com.nordalix.mybus;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.alipay.Base64;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.HorizontalRouteListView;
import com.nordalix.mybus.defines.MyWebView;
import com.nordalix.mybus.defines.PreParam;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.utils.BaiDuPDEntity;
import com.nordalix.mybus.utils.DragAdapter;
import com.nordalix.mybus.utils.DragGridView;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

//百度头条模块
public class BaiDuNewsActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Channel strip; MyDataAdapter fills it from pingdaoList, so it changes only when pingdaoList
     * is rebuilt and notified.
     */
    private HorizontalRouteListView my_listview;
    private MyDataAdapter myDataAdapter = null;

    public static BaiDuNewsActivity baiDuNewsActivity;
    //所有频道
    private List<BaiDuPDEntity> pingdaoList;
    //已选频道
    private List<BaiDuPDEntity> pingdaoList_channel;
    //其他频道
    private List<BaiDuPDEntity> pingdaoList_other;

    //分类的布局view
    private View view_channel;

    /**
     * img_fenlei opens the channel panel, btn_close closes and commits it, and tv_bianju toggles
     * edit mode; all three route to onClick.
     */
    private ImageView img_fenlei;
    private DragGridView gridView_channel;
    private DragGridView gridView_channel_other;

    /**
     * Both adapters wrap the activity's own list objects, so moving an entity between the lists
     * only shows after notifyDataSetChanged on the affected adapter.
     */
    private DragAdapter dragAdapter;
    private DragAdapter other_adapter;

    private ImageView btn_close;
    private TextView tv_bianju;

    //是否开启编辑频道功能
    private boolean bianJuFlag = false;
    //判断是否点击编辑频道
    public boolean ifBJPD = false;

    private MyWebView webView; //主WebView
    /**
     * Set in onPageFinished and not cleared anywhere here, so only navigations before the first
     * finished page stay in this WebView.
     */
    private boolean webflag = false; //主WebView第一个页面调加载过了，防止首页中的更多链接不定向而进行跳转标示位
    /**
     * Placeholder image, hidden once the first page finishes loading.
     */
    private ImageView img_1;

    // 设置字节将要被放进拆分中的最大的key 长度
    private static final int MAX_ENCRYPT_BLOCK = 117;
    /**
     * Key algorithm name for the KeyFactory in getPublicKey; rsaEncrypt names its own full
     * transformation for the Cipher.
     */
    private static final String ENCRYPT_ALGO = "RSA";

    //公钥
    private RSAPublicKey publicKey = null;
    /**
     * Order matters: the grids must be found before setPingDao attaches adapters to them, and
     * setPingDao must fill pingdaoList before MyDataAdapter is set on the strip, because the
     * adapter reads that list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidunews);
        setTitle("头条");
        showMenuButton(4);
        my_listview=findViewById(R.id.my_listview);
        pingdaoList = new ArrayList<>();
        pingdaoList_channel = new ArrayList<>();
        pingdaoList_other = new ArrayList<>();

        view_channel=findViewById(R.id.view_channel);

        img_fenlei=findViewById(R.id.img_fenlei);
        img_fenlei.setOnClickListener(this);
        gridView_channel=findViewById(R.id.gridView_channel);
        gridView_channel_other=findViewById(R.id.gridView_channel_other);
        btn_close=findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);
        tv_bianju=findViewById(R.id.tv_bianju);
        tv_bianju.setOnClickListener(this);

        img_1=findViewById(R.id.img_1);

        // Static reference to the latest instance. Each onCreate overwrites it and onDestroy
        // clears it.
        baiDuNewsActivity = this;

        setPingDao();

        myDataAdapter=new MyDataAdapter(this);
        my_listview.setAdapter(myDataAdapter);

        webView=findViewById(R.id.webview);
        webView.setVerticalScrollBarEnabled(false); //取消滚动条
        webView.setHorizontalScrollBarEnabled(false);  //取消水平滚动条

        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are switched on for the pages shown here.
        webSettings.setJavaScriptEnabled(true); //让WebView支持JS
        //DOM
        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient()
        {
            // Before the first page finishes, links load in place; afterwards each link opens
            // WebViewActivity_X5 with the URL and display flags. Both branches return true, so the
            // WebView never follows a link by itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(!webflag) {
                    webView.loadUrl(url);
                    return true;
                } else {
                    Intent intent = new Intent(BaiDuNewsActivity.this, WebViewActivity_X5.class);
                    intent.putExtra("HomeUrl", url);
                    intent.putExtra("duibaUrl", true);
                    intent.putExtra("wyc", true);
                    intent.putExtra("baidunews", true);
                    intent.putExtra("DisplayShareMenu", true);
                    intent.putExtra("DisplayBottom", false);
                    intent.putExtra("DisplayBottomRTime", bDisplayBottomRTime);
                    startActivity(intent);
                }
                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Marks the first page as done, so later link clicks take the new-activity branch
                // above.
                webflag = true;
                img_1.setVisibility(View.GONE);
                closeWaitingDialog(); //页面加载完成 关闭等待窗口
                CookieManager.getInstance().getCookie(url);

                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Builds 31 channel entries, three of them through the four-argument constructor. Their order
     * in pingdaoList is the catalogue order, and it sets which channels are picked by default on
     * first run.
     */
    public void setPingDao() {
        BaiDuPDEntity baiDuPDEntity_yule = new BaiDuPDEntity("娱乐", "1001", "0");
        BaiDuPDEntity baiDuPDEntity_tiyu = new BaiDuPDEntity("体育", "1002", "0");
        BaiDuPDEntity baiDuPDEntity_tupian = new BaiDuPDEntity("图片", "1003", "0");
        BaiDuPDEntity baiDuPDEntity_shouji = new BaiDuPDEntity("手机", "1005", "0");
        BaiDuPDEntity baiDuPDEntity_caijing = new BaiDuPDEntity("财经", "1006", "0");
        BaiDuPDEntity baiDuPDEntity_qiche = new BaiDuPDEntity("汽车", "1007", "0");
        BaiDuPDEntity baiDuPDEntity_fangchan = new BaiDuPDEntity("房产", "1008", "0");
        BaiDuPDEntity baiDuPDEntity_shishang = new BaiDuPDEntity("时尚", "1009", "0");
        BaiDuPDEntity baiDuPDEntity_junshi = new BaiDuPDEntity("军事", "1012", "0");
        BaiDuPDEntity baiDuPDEntity_kejiseu = new BaiDuPDEntity("科技", "1013", "0");
        BaiDuPDEntity baiDuPDEntity_remeseu = new BaiDuPDEntity("热点", "1021", "0", "0");
        BaiDuPDEntity baiDuPDEntity_tuijianseu = new BaiDuPDEntity("推荐", "1022", "0", "0");
        BaiDuPDEntity baiDuPDEntity_meinvseu = new BaiDuPDEntity("美女", "1024", "0");
        BaiDuPDEntity baiDuPDEntity_gaoxiaoseu = new BaiDuPDEntity("搞笑", "1025", "0");
        BaiDuPDEntity baiDuPDEntity_shipinseu = new BaiDuPDEntity("视频", "1033", "0");
        BaiDuPDEntity baiDuPDEntity_nvrenseu = new BaiDuPDEntity("女人", "1034", "0");
        BaiDuPDEntity baiDuPDEntity_shenghuoseu = new BaiDuPDEntity("生活", "1035", "0");
        BaiDuPDEntity baiDuPDEntity_wenhuaseu = new BaiDuPDEntity("文化", "1036", "0");
        BaiDuPDEntity baiDuPDEntity_youxiseu = new BaiDuPDEntity("游戏", "1040", "0");
        BaiDuPDEntity baiDuPDEntity_muyingseu = new BaiDuPDEntity("母婴", "1042", "0");
        BaiDuPDEntity baiDuPDEntity_jiankangseu = new BaiDuPDEntity("健康", "1043", "0");
        BaiDuPDEntity baiDuPDEntity_kandianseu = new BaiDuPDEntity("看点", "1047", "0");
        BaiDuPDEntity baiDuPDEntity_dongmanseu = new BaiDuPDEntity("动漫", "1055", "0");
        BaiDuPDEntity baiDuPDEntity_benditoujian = new BaiDuPDEntity("本地", "1080", "0", "0");
        BaiDuPDEntity baiDuPDEntity_shipin_tuijian = new BaiDuPDEntity("推荐视频", "1057", "0");
        BaiDuPDEntity baiDuPDEntity_shipin_yinyue = new BaiDuPDEntity("音乐视频", "1058", "0");
        BaiDuPDEntity baiDuPDEntity_shipin_gaoxiao = new BaiDuPDEntity("搞笑视频", "1059", "0");
        BaiDuPDEntity baiDuPDEntity_shipin_yingshi = new BaiDuPDEntity("影视视频", "1060", "0");
        BaiDuPDEntity baiDuPDEntity_shipin_yule = new BaiDuPDEntity("娱乐视频", "1061", "0");
        BaiDuPDEntity baiDuPDEntity_shipin_xiaopin = new BaiDuPDEntity("小品视频", "1062", "0");
        BaiDuPDEntity baiDuPDEntity_shipin_putaoya = new BaiDuPDEntity("萌萌哒", "1065", "0");
        pingdaoList.add(baiDuPDEntity_tuijianseu);
        pingdaoList.add(baiDuPDEntity_remeseu);
        pingdaoList.add(baiDuPDEntity_benditoujian);
        pingdaoList.add(baiDuPDEntity_dongmanseu);
        pingdaoList.add(baiDuPDEntity_youxiseu);
        pingdaoList.add(baiDuPDEntity_yule);
        pingdaoList.add(baiDuPDEntity_kejiseu);
        pingdaoList.add(baiDuPDEntity_shenghuoseu);
        pingdaoList.add(baiDuPDEntity_caijing);
        pingdaoList.add(baiDuPDEntity_tiyu);
        pingdaoList.add(baiDuPDEntity_gaoxiaoseu);
        pingdaoList.add(baiDuPDEntity_shipinseu);
        pingdaoList.add(baiDuPDEntity_tupian);
        pingdaoList.add(baiDuPDEntity_shouji);
        pingdaoList.add(baiDuPDEntity_qiche);
        pingdaoList.add(baiDuPDEntity_fangchan);
        pingdaoList.add(baiDuPDEntity_shishang);
        pingdaoList.add(baiDuPDEntity_junshi);
        pingdaoList.add(baiDuPDEntity_meinvseu);
        pingdaoList.add(baiDuPDEntity_nvrenseu);
        pingdaoList.add(baiDuPDEntity_wenhuaseu);
        pingdaoList.add(baiDuPDEntity_muyingseu);
        pingdaoList.add(baiDuPDEntity_jiankangseu);
        pingdaoList.add(baiDuPDEntity_kandianseu);
        pingdaoList.add(baiDuPDEntity_shipin_tuijian);
        pingdaoList.add(baiDuPDEntity_shipin_yinyue);
        pingdaoList.add(baiDuPDEntity_shipin_gaoxiao);
        pingdaoList.add(baiDuPDEntity_shipin_yingshi);
        pingdaoList.add(baiDuPDEntity_shipin_yule);
        pingdaoList.add(baiDuPDEntity_shipin_xiaopin);
        pingdaoList.add(baiDuPDEntity_shipin_putaoya);
        // Saved-selection path: the saved keys are walked in their stored order, so the selected
        // list keeps the user's arrangement. For example, "1022,1080,1001," gives 推荐, 本地, 娱乐,
        // because split drops the trailing empty piece. A key missing from the catalogue is
        // skipped, and a key stored twice adds the same entity twice.
        if(!CommonFunctions.myPingDao.equals("")) {
            String[] pinds = CommonFunctions.myPingDao.split(",");
            for(String itemKey:pinds){
                // Skips empty pieces that split leaves between consecutive commas.
                if(!itemKey.equals("")) {
                    for (int i = 0; i < pingdaoList.size(); i++) {
                        if (itemKey.equals(pingdaoList.get(i).getKey())) {
                            pingdaoList_channel.add(pingdaoList.get(i));
                        }
                    }
                }
            }
            // Every catalogue entry whose key is not among the selected ones goes to the other
            // list, in catalogue order.
            for(BaiDuPDEntity baiDuPDEntity :pingdaoList){
                boolean bProChannel = false;
                for(BaiDuPDEntity baiDuPDEntity_channel :pingdaoList_channel){
                    if(baiDuPDEntity_channel.getKey().equals(baiDuPDEntity.getKey()))
                        bProChannel=true;
                }
                if(!bProChannel)
                    pingdaoList_other.add(baiDuPDEntity);
            }
        } else {
            // First-run path: catalogue positions 0 to 11 (推荐 through 视频) become selected and the
            // other 19 go to the other list. Their keys are appended with a trailing comma, e.g.
            // "1022,1021,1080,…,1033,", and the string is saved.
            for (int i = 0; i < pingdaoList.size(); i++) {
                if(i < 12) {
                    pingdaoList_channel.add(pingdaoList.get(i));
                    CommonFunctions.myPingDao = CommonFunctions.myPingDao + pingdaoList.get(i).getKey() + ",";
                } else {
                    pingdaoList_other.add(pingdaoList.get(i));
                }
            }
            PreParam.Save(BaiDuNewsActivity.this);
        }
        // From here on, pingdaoList holds only a copy of the selected channels for the strip.
        // Later panel edits reach the strip only when this copy is rebuilt at commit time.
        pingdaoList.clear();
        for (BaiDuPDEntity item : pingdaoList_channel) {
            pingdaoList.add(item);
        }
        // Each grid gets its own adapter over the selected list and the other list.
        dragAdapter = new DragAdapter(this, pingdaoList_channel);
        other_adapter = new DragAdapter(this, pingdaoList_other);
        gridView_channel.setAdapter(dragAdapter);
        gridView_channel_other.setAdapter(other_adapter);
        gridView_channel_other.setLoneFlag(false);
        //网格点击
        gridView_channel.setNumColumns(4);
        gridView_channel_other.setNumColumns(4);

        // Tapping any selected channel closes the panel and commits exactly like the close button;
        // the tapped position is not used.
        gridView_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ifBJPD= false;
                bianJuFlag = false;
                view_channel.setVisibility(View.GONE);

                pingdaoList.clear();
                // Rebuilds the saved key string from the current selected order, each key followed
                // by a comma.
                CommonFunctions.myPingDao = "";
                for (BaiDuPDEntity itemBaiDuPDEntity : pingdaoList_channel) {
                    pingdaoList.add(itemBaiDuPDEntity);
                    CommonFunctions.myPingDao = CommonFunctions.myPingDao + itemBaiDuPDEntity.getKey() + ",";
                }
                PreParam.Save(BaiDuNewsActivity.this);
                myDataAdapter.notifyDataSetChanged();
                // The loop starts at index 3. Edit mode only ever marks entries from index 3 on,
                // so the first three selected channels are never shown as deletable.
                for(int i = 3; i < pingdaoList_channel.size(); i++)
                {
                    pingdaoList_channel.get(i).setDeleteType("0");
                }
                tv_bianju.setText("编辑");
                dragAdapter.notifyDataSetChanged();
            }
        });

        // Tapping an entry in the other grid moves it to the end of the selected list. The panel
        // stays open, and the strip shows the change only after the next commit.
        gridView_channel_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The entity is read before removal, because removing shifts later entries down to
                // this position.
                BaiDuPDEntity item = pingdaoList_other.get(position);
                pingdaoList_other.remove(position);
                if (bianJuFlag) {
                    // In edit mode, the moved entry is marked deletable so it matches the others
                    // already marked.
                    item.setDeleteType("1");
                }
                // A type of "0" makes the strip draw this channel in light gray rather than
                // tomato.
                item.setType("0");
                pingdaoList_channel.add(item);
                dragAdapter.notifyDataSetChanged();
                other_adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets three cookies for url, each value passed through rsaEncrypt: the device identifier, the
     * user's phone and the city name.
     */
    public void syncCookie(String url) {

        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setCookie(url, "im=" + rsaEncrypt(HttpProcessor.userIMEI));

        cookieManager.setCookie(url, "ia=" + rsaEncrypt(HttpProcessor.getUserPhone()));

        cookieManager.setCookie(url, "cityname=" + rsaEncrypt(CommonFunctions.CityName));

        String newCookie = cookieManager.getCookie(url);//新cookie


        // Before Lollipop, CookieSyncManager must sync to persist cookies; newer versions persist
        // through CookieManager itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this).sync();
        }

    }

    /**
     * Encrypts with RSA/ECB/PKCS1Padding in chunks of at most MAX_ENCRYPT_BLOCK bytes. Each
     * doFinal yields one separately padded ciphertext block, and the blocks are concatenated. Any
     * exception inside the try, such as an unusable key, makes it return null.
     */
    public String rsaEncrypt(String data) {
        String outStr = null;
        RSAPublicKey publicKey_RSA = getPublicKey();
        byte[] enBytes = null;
        // Converts the text to bytes with the platform default charset, so multi-byte characters
        // count several bytes toward each chunk.
        byte[] srctxt = data.getBytes();
        int inputLen = srctxt.length;
        int offSet = 0;
        byte[] cache;
        int i = 0;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey_RSA);
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            // 分段加密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(srctxt, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(srctxt, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * MAX_ENCRYPT_BLOCK;
            }

            enBytes = out.toByteArray();
            //Base64编码，去掉填充并替换为URL安全字符
            outStr = Base64.encode(enBytes).replace("=","").replace("+","-").replace("/","_");

            out.close();
        } catch (Exception e) {
            outStr = null;
        }
        return outStr;
    }

    /**
     * Returns the cached key when there is one. Otherwise it decodes the embedded Base64 X.509
     * public-key encoding and caches the result. On failure it returns null without caching, so
     * the next call tries again.
     */
    private RSAPublicKey getPublicKey() {
        if(this.publicKey != null)
            return this.publicKey;

        RSAPublicKey publicKey = null;
        final String publicKeys = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvz5XO+wDhxUaIDOtrp72fUeIfTYXUSkZXNbA0REQzFGXPFqeMvKEOacgixdfeb/1jWif6dE2pzX1kwMAaOCenIjP9MSw8ZRgR3bZmRq8IuiBPDLI68tFDE6jpA8WjTlcaSkBy06iPtPckAT3LQiPFQroz4Dsoxnrw1QFO82QyWoFfUhGZjj895BQSjfjJjZajOoEY6GBtcRmI30XlVUwMJT9JAqf8GjyvoOMDR3Tjp226UepBIF/NhJKMrW3M5a0SHWo6r+KiAuG6pSVCHPXdP6MaQ/6W2W62wxRqrf24hi407qyKOu4MiEAPbEP3UjdIV3AW1nADjUzg2nxSjRFKQIDAQAB";
        try {
            byte[] buffer = Base64.decode(publicKeys);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance(ENCRYPT_ALGO);
            //RSAPublicKey
            publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
            this.publicKey = publicKey;
        } catch (Exception e) {
            publicKey = null;
        }
        return publicKey;
    }

    /**
     * Handles the three panel controls: close and commit, open the panel, and toggle edit mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_close:
                // Leaves edit mode, clears the deletable marks, hides the panel and then commits
                // the selection the same way a selected-grid tap does.
                ifBJPD = false;
                bianJuFlag = false;

                for(int i = 3; i < pingdaoList_channel.size(); i++)
                {
                    pingdaoList_channel.get(i).setDeleteType("0");
                }
                tv_bianju.setText("编辑");

                dragAdapter.notifyDataSetChanged();
                view_channel.setVisibility(View.GONE);

                pingdaoList.clear();
                CommonFunctions.myPingDao = "";
                for (BaiDuPDEntity itemBaiDuPDEntity : pingdaoList_channel) {
                    pingdaoList.add(itemBaiDuPDEntity);
                    CommonFunctions.myPingDao = CommonFunctions.myPingDao + itemBaiDuPDEntity.getKey() + ",";
                }
                PreParam.Save(BaiDuNewsActivity.this);
                myDataAdapter.notifyDataSetChanged();

                for(int i = 0; i < pingdaoList.size(); i++)
                {
                    if(pingdaoList.get(i).getType().equals("1"))
                    {
                    }
                }
                break;
            case R.id.img_fenlei:
                // ifBJPD tells onClickBackBtn that the panel is open, so Back closes it instead of
                // finishing the activity.
                ifBJPD = true;
                view_channel.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_bianju:
                // Each tap flips edit mode, marks or unmarks selected entries from index 3 on, and
                // swaps the label between 完成 and 编辑.
                bianJuFlag = !bianJuFlag;
                if(bianJuFlag)
                {
                    tv_bianju.setText("完成");
                    for(int i = 3; i < pingdaoList_channel.size(); i++) {
                        pingdaoList_channel.get(i).setDeleteType("1");
                    }
                } else {
                    for (int i = 3; i < pingdaoList_channel.size(); i++) {
                        pingdaoList_channel.get(i).setDeleteType("0");
                    }
                    tv_bianju.setText("编辑");
                }
                dragAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so destroying an older
        // instance cannot wipe out a newer one.
        if (baiDuNewsActivity == this) {
            baiDuNewsActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Moves the selected entry at position to the front of the other list and clears its deletable
     * mark. Position must be a valid index into the selected list. The strip is not refreshed
     * until the next commit.
     */
    public void doChannel(int position){
        BaiDuPDEntity item = pingdaoList_channel.get(position);
        pingdaoList_channel.remove(position);
        item.setDeleteType("0");
        pingdaoList_other.add(0, item);
        dragAdapter.notifyDataSetChanged();
        other_adapter.notifyDataSetChanged();
    }

    /**
     * Feeds the strip from pingdaoList. getItem returns the position itself, not the entity.
     */
    class MyDataAdapter extends BaseAdapter {

        private Context context;

        public MyDataAdapter(Context context) {
            this.context=context;
        }

        @Override
        public int getCount()
        {
            return  pingdaoList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row and its ViewHolder when one is given; otherwise it inflates
            // item_baidunews and stores a new holder in the tag.
            ViewHolder holder = null;
            View view = convertView;
            if (view==null)
            {
                holder = new ViewHolder();
                view= LayoutInflater.from(context).inflate(R.layout.item_baidunews, null);
                holder.tv_pingdao=(TextView)view.findViewById(R.id.tv_pingdao);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_pingdao.setText(pingdaoList.get(position).getName());
            // An entity of type "1" is drawn in tomato and any other type in light gray.
            if(pingdaoList.get(position).getType().equals("1")){
                holder.tv_pingdao.setTextColor(getResources().getColor(R.color.tomato));
            } else {
                holder.tv_pingdao.setTextColor(getResources().getColor(R.color.lightgray));
            }

            // A row click only closes the waiting dialog; it does not change the channel or the
            // WebView.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeWaitingDialog(); //关闭等待窗口
                }
            });
            return view;
        }

        private class ViewHolder{
            public TextView tv_pingdao;
        }
    }

    /**
     * With the panel closed, Back finishes the activity. With it open, Back leaves edit mode,
     * hides the panel and commits the selection to myPingDao and the strip, like the close button.
     */
    @Override
    public void onClickBackBtn() {
        if(!ifBJPD) {
            finish();
        } else {
            ifBJPD = false;
            bianJuFlag = false;
            for(int i = 3; i < pingdaoList_channel.size(); i++)
            {
                pingdaoList_channel.get(i).setDeleteType("0");
            }
            tv_bianju.setText("编辑");

            dragAdapter.notifyDataSetChanged();
            view_channel.setVisibility(View.GONE);

            pingdaoList.clear();
            CommonFunctions.myPingDao = "";
            for (BaiDuPDEntity itemBaiDuPDEntity : pingdaoList_channel) {
                pingdaoList.add(itemBaiDuPDEntity);
                CommonFunctions.myPingDao = CommonFunctions.myPingDao + itemBaiDuPDEntity.getKey() + ",";
            }
            PreParam.Save(BaiDuNewsActivity.this);
            myDataAdapter.notifyDataSetChanged();

            for(int i = 0; i < pingdaoList.size(); i++)
            {
                if(pingdaoList.get(i).getType().equals("1"))
                {
                }
            }
        }
    }
}

/*
 * Shows the user's messages and the replies to them as a chat-style list, and lets the user write
 * a new message, pick its type and attach up to three photos. History is fetched one page at a
 * time with command 151, and a new message is sent with command 77. Both server replies arrive in
 * responseTask, which turns them into rows of dataList for AdviceAndReplyAdapter. Submitting with
 * photos first uploads each filled slot in order through txCloudUtil. Its uploadSuccess and
 * uploadFaild callbacks start the next upload and, after the last one, call sendAdvice. Fields
 * such as uploadType, uploadNum, uploadImages and the hasImg flags carry state across these
 * asynchronous steps.
 */
package com.nordalix.mybus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordalix.mybus.defines.Advice;
import com.nordalix.mybus.defines.AdviceAndReply;
import com.nordalix.mybus.defines.AdviceAndReplyVector;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.GeneralParam;
import com.nordalix.mybus.defines.MyListView;
import com.nordalix.mybus.defines.NotifyHandler;
import com.nordalix.mybus.event.UriAndFileEvent;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.newhomepage.MessageEvent;
import com.nordalix.mybus.utils.MyListPopup;
import com.nordalix.mybus.utils.TXCloudCallBack;
import com.nordalix.mybus.utils.TXCloudUtil;
import com.nordalix.mybus.utils.Utils_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the photo slots and their close buttons, and as the
 * TXCloudCallBack that receives each photo upload's result.
 */
public class AdviceActivity extends BaseActivity implements View.OnClickListener, TXCloudCallBack
{
    /**
     * Also used as the permission request code: onRequestPermissionsResult matches it to open the
     * camera once the user grants access.
     */
    private static final int TAKE_PHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    /**
     * Set back to 0 each time a history page (command 151) comes back.
     */
    public static int New_Reply_Count = 0;
    /** 留言回复已显示时为 true，“我的”页面不再为新回复标红点 */
    public static boolean displayViewValue = false;
    private EditText adviceContentET = null;
    private Button okButton = null;
    private MyListView listView = null;
    /**
     * Holds only the latest batch from the server or the one message just sent. It is replaced on
     * each response, while dataList keeps every row shown so far.
     */
    private AdviceAndReplyVector allAdviceAndReplys = new AdviceAndReplyVector();
    /**
     * Each row maps the keys advice_title, advice_content, reply_title, reply_content,
     * AdviceAndReply, reply_images and upload_images. Older pages are inserted at the front and a
     * newly sent message is appended at the end.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private AdviceAndReplyAdapter adviceAndReplyAdapter;
    /**
     * Page index sent as int1 of command 151. It starts at 0 and a pull-down raises it by one
     * before the request goes out.
     */
    private int currentPage = 0;
    /**
     * Page size sent as int2. A page with fewer rows than this hides the list footer.
     */
    private int count_perpage = 10;
    /**
     * Becomes true after the first pull-down, so each later page response calls onRefreshComplete
     * on the list.
     */
    private boolean head_tipsTextView = false;
    private View ll_adviceType;
    private TextView tvAdviceType;
    /**
     * Empty until a type is picked in the popup. The submit button stays grey and unclickable
     * until then.
     */
    private String adviceType = "";
    /**
     * Cleared when a pull-down starts a page request and set again when that page arrives, so a
     * second pull-down cannot start a parallel request.
     */
    private boolean isloadMore = true;
    /**
     * Set when a short page has hidden the footer. The next sendHttpCmd turns the footer back on
     * and clears it.
     */
    private boolean flagfoot = false;
    /**
     * Makes only the first history response scroll the list to its last row.
     */
    private boolean bFirst = true;
    /**
     * Position of the chosen type in the list shown, so the popup opens with it already selected.
     */
    private int preSelectedTypeIndex = 0;
    /**
     * The value "1" switches the screen to custom-bus feedback. The type list shrinks to three
     * entries, the sent type is fixed, and the content is wrapped with className and customHead.
     */
    private String myAdviceType = "";
    private String className = "";
    private UriAndFileEvent uriAndFileEvent;
    private TXCloudUtil txCloudUtil;
    /**
     * Marker that sendAdvice puts around the content in custom-bus mode and that the adapter later
     * splits on. For example, className "L1", text "late" and type "其他" give
     * "L1##*custombus*##late##*custombus*##其他".
     */
    private String customHead = "##*custombus*##";
    /**
     * Optional text placed before the message with three spaces between them. onCreate sets it to
     * "" when prefilled text is passed in.
     */
    private String jiucuoStr = "";
    private ImageView img_addimg, c_img1, c_img2, c_img3, img_close1, img_close2, img_close3;
    private View view_img;
    private TextView img_line1;
    private boolean showImgChoose = false;
    /**
     * Index 0 opens the camera and index 1 opens the gallery, as matched in setSelectedListArray.
     */
    private String[] menuList = new String[]{"拍照", "相册"};
    private int imgFlag = 1; // 1：为图片1  2：为图片2   3：为图片3
    private Uri imgUri1, imgUri2, imgUri3;
    private boolean hasImg1 = false, hasImg2 = false, hasImg3 = false;
    private int uploadType = 1; // 1：为图片1上传中  2：为图片2上传中  3：为图片3上传中
    /**
     * Comma-separated URLs of the photos uploaded for the current submit. uploadSuccess builds it,
     * sendAdvice sends it, and a successful command 77 clears it.
     */
    private String uploadImages = "";
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * True when the first layout pass finds the visible frame's bottom below the display height.
     * The keyboard listener then subtracts height2 from later readings.
     */
    private boolean ifQMP = false;
    /**
     * Ensures height2 and ifQMP are measured only on the first global layout.
     */
    private boolean ifFirstInit = false;
    /**
     * Absolute gap between display height and visible bottom on the first layout, used as the
     * baseline offset when ifQMP is true.
     */
    private int height2 = 0;
    /**
     * Cleared when command 77 is actually sent and set again when its response arrives. A
     * sendAdvice call in between builds the request but does not send it.
     */
    private boolean sendFlag = true;
    /**
     * 1-based number of the photo now uploading. It is shown in the waiting text and decides
     * whether uploadImages starts fresh or gets a comma and another URL. Each finished or failed
     * chain sets it back to 1.
     */
    private int uploadNum = 1;
    private boolean uploadRetried = false; // 当前图片已重试过一次

    /**
     * Message 1 closes the waiting dialog. Message 2 shows "正在上传图片" plus uploadNum as read when
     * the message is handled, so it shows the number current at that moment.
     */
    public Handler myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    closeWaitingDialog();
                    break;
                case 2:
                    displayWaitingDialog(true, "正在上传图片" + uploadNum);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * As a sticky subscriber it receives the last UriAndFileEvent posted, even one posted before
     * registration. Null events are ignored so a stored one is not lost, and onCreate uses the
     * stored image for the first slot.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onDataEvent(UriAndFileEvent dataEvent)
    {
        if (dataEvent != null)
            uriAndFileEvent = dataEvent;
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState)
    {
        // Hands responseTask to the base class. Server results for requests started with sendCmd
        // are handled there through cmdType and paramArray.
        super.onCreate(savedInstanceState, responseTask);
        // A failed environment check closes the screen before any layout is set.
        if (!CommonFunctions.checkEnvData(this))
        {
            finish();
            return;
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.advice_new);

        // Pads view_bottom by the height the soft keyboard covers, recomputed on every global
        // layout (see getGlobalLayoutListener).
        final View decorView = getWindow().getDecorView();
        final View view = findViewById(R.id.view_bottom);
        ViewTreeObserver observerBottom = decorView.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener listenerBottom = getGlobalLayoutListener(decorView, view);
        observerBottom.addOnGlobalLayoutListener(listenerBottom);

        Intent intent = getIntent();
        String adviceInformation = intent.getStringExtra("AdviceInfo");
        // Defaults to VISIBLE when the caller passes no value.
        int homeVisibility = intent.getIntExtra("HomeMenuVisibilty", View.VISIBLE);

        setHomeVisible(homeVisibility);

        adviceContentET = (EditText) findViewById(R.id.adviceContent);

        // Prefilled text leaves the cursor at its end, so the user can keep typing after it.
        if (adviceInformation != null)
        {
            adviceContentET.setText(adviceInformation);
            adviceContentET.setSelection(adviceInformation.length());
            jiucuoStr = "";
        }
        else
            adviceContentET.setText("");

        // The button starts grey and unclickable. setSelectedListArray gives it its active
        // background and makes it clickable once a type is chosen.
        okButton = (Button) findViewById(R.id.button_ok);
        Drawable drawable = getResources().getDrawable(R.drawable.button_bg_lightgrey2grey);
        okButton.setBackground(drawable);

        okButton.setOnClickListener(new okButton_ClickListener());
        okButton.setClickable(false);

        ll_adviceType = findViewById(R.id.ll_adviceType);
        ll_adviceType.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                setAdviceType();
            }
        });

        tvAdviceType = (TextView) findViewById(R.id.adviceType);

        listView = (MyListView) findViewById(R.id.reply_listview);
        adviceAndReplyAdapter = new AdviceAndReplyAdapter(this);
        listView.setAdapter(adviceAndReplyAdapter);
        // Installs the pull-down handler that loads older pages.
        setOnListViewListener();

        //刷新一次消息列表
        refreshRoutesList(false);

        //每次进到"留言咨询"界面，都去服务器取一次所有留言的状态
        if (dataList.size() == 0)
        {
            // Requests page 0 with a waiting dialog. Its rows are added when command 151 returns
            // in responseTask.
            displayWaitingDialog(true, getResources().getString(R.string.is_reading_data));
            sendHttpCmd();
        }

        try
        {
            // className is read only in custom-bus mode, and any failure here is only logged.
            myAdviceType = getIntent().getStringExtra("myAdviceType");
            if ("1".equals(myAdviceType))
                className = getIntent().getStringExtra("className");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Under this one package name the screen opens a web page in its place and calls finish.
        // The rest of onCreate still runs in this call.
        if (getPackageName().equals("com.nordalix.mybuslf"))
        {
            NotifyHandler.enterUrl(this, "https://helpdesk.example/client/?provider_id=PROVIDER_ID&uid=YOUR_UID", false, false, false, false, "", false, false, false, "");
            finish();
        }

        //腾讯云上传图片
        txCloudUtil = new TXCloudUtil();

        view_img = findViewById(R.id.view_img);
        img_line1 = (TextView) findViewById(R.id.img_line1);
        img_addimg = (ImageView) findViewById(R.id.img_addimg);
        c_img1 = (ImageView) findViewById(R.id.c_img1);
        c_img2 = (ImageView) findViewById(R.id.c_img2);
        c_img3 = (ImageView) findViewById(R.id.c_img3);
        img_addimg.setOnClickListener(this);
        c_img1.setOnClickListener(this);
        c_img2.setOnClickListener(this);
        c_img3.setOnClickListener(this);

        img_close1 = (ImageView) findViewById(R.id.img_close1);
        img_close2 = (ImageView) findViewById(R.id.img_close2);
        img_close3 = (ImageView) findViewById(R.id.img_close3);
        img_close1.setOnClickListener(this);
        img_close2.setOnClickListener(this);
        img_close3.setOnClickListener(this);

        // Set up once here for the adapter. Stub, empty-URI and failed images all show the same
        // placeholder, with memory and disk caching on.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.toutiao_img)
                .showImageForEmptyUri(R.drawable.toutiao_img)
                .showImageOnFail(R.drawable.toutiao_img).cacheInMemory(true)
                .cacheOnDisc(true).build();
        // A picture passed in through the sticky event becomes slot 1 and opens the picture row.
        // Removing the sticky event keeps it from being delivered again on a later registration.
        // The thumbnail is drawn after a 300 ms delay rather than at once.
        if (uriAndFileEvent != null && uriAndFileEvent.getImageUri() != null)
        {
            try
            {
                imgUri1 = uriAndFileEvent.getImageUri();
                EventBus.getDefault().removeStickyEvent(UriAndFileEvent.class);
                hasImg1 = true;
                img_close1.setVisibility(View.VISIBLE);

                showImgChoose = true;
                view_img.setVisibility(View.VISIBLE);
                img_line1.setVisibility(View.VISIBLE);
                img_addimg.setBackgroundResource(R.drawable.icon_delphoto);
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        txCloudUtil.setPic(c_img1, imgUri1);
                    }
                }, 300);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        // Builds file paths for all three slots on every click, so the image viewer can page
        // across the filled ones. An empty slot, or a URI that yields no path, gives "".
        List<Integer> selectList = new ArrayList<>();
        String[] selectArray = new String[]{"", "", ""};
        for (int i = 0; i < 3; i++)
        {
            Uri uri = imgUri1;
            if (i == 1)
            {
                uri = imgUri2;
            }
            else if (i == 2)
            {
                uri = imgUri3;
            }
            if (uri != null)
            {
                String filepath = txCloudUtil.getRealPathFromUri(this, uri);
                if (filepath != null)
                    selectArray[i] = filepath;
                else
                    selectArray[i] = "";
            }
            else
            {
                selectArray[i] = "";
            }
        }

        switch (view.getId())
        {
            // Toggles the picture row and swaps the icon between add and delete forms. Hiding the
            // row does not clear any chosen photos.
            case R.id.img_addimg:
                if (!showImgChoose)
                {
                    showImgChoose = true;
                    view_img.setVisibility(View.VISIBLE);
                    img_line1.setVisibility(View.VISIBLE);
                    img_addimg.setBackgroundResource(R.drawable.icon_delphoto);
                }
                else
                {
                    showImgChoose = false;
                    view_img.setVisibility(View.GONE);
                    img_line1.setVisibility(View.GONE);
                    img_addimg.setBackgroundResource(R.drawable.icon_addphoto);
                }
                break;

            // An empty slot opens the camera/gallery picker. currentSelectedListType 1 tells
            // setSelectedListArray the choice is a photo source, and imgFlag tells
            // onActivityResult which slot to fill. A filled slot opens the viewer at its index.
            case R.id.c_img1:
                if (imgUri1 == null)
                {
                    currentSelectedListType = 1;
                    imgFlag = 1;
                    List<Map<String, Object>> dataList = CommonFunctions.getHashMapDataArrayFrmStrings(menuList, selectList, false);
                    myListPopup = new MyListPopup(this, this, dataList, "请选择",
                            false, "", "", 1);
                    myListPopup.showAtLocation((View) findViewById(R.id.rl_advice), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                else
                {
                    Utils_2.openImages(this, selectArray, 0);
                }
                break;

            case R.id.c_img2:
                if (imgUri2 == null)
                {
                    currentSelectedListType = 1;
                    imgFlag = 2;
                    List<Map<String, Object>> dataList = CommonFunctions.getHashMapDataArrayFrmStrings(menuList, selectList, false);
                    myListPopup = new MyListPopup(this, this, dataList, "请选择",
                            false, "", "", 1);
                    myListPopup.showAtLocation((View) findViewById(R.id.rl_advice), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                else
                {
                    Utils_2.openImages(this, selectArray, 1);
                }
                break;

            case R.id.c_img3:
                if (imgUri3 == null)
                {
                    currentSelectedListType = 1;
                    imgFlag = 3;
                    List<Map<String, Object>> dataList = CommonFunctions.getHashMapDataArrayFrmStrings(menuList, selectList, false);
                    myListPopup = new MyListPopup(this, this, dataList, "请选择",
                            false, "", "", 1);
                    myListPopup.showAtLocation((View) findViewById(R.id.rl_advice), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                else
                {
                    Utils_2.openImages(this, selectArray, 2);
                }
                break;

            // Resets the slot to the upload placeholder. Clearing imgUri makes the next tap open
            // the picker, and clearing hasImg keeps the slot out of the next submit.
            case R.id.img_close1:
                c_img1.setImageResource(R.drawable.img_upload);
                hasImg1 = false;
                imgUri1 = null;
                img_close1.setVisibility(View.GONE);
                break;

            case R.id.img_close2:
                c_img2.setImageResource(R.drawable.img_upload);
                hasImg2 = false;
                imgUri2 = null;
                img_close2.setVisibility(View.GONE);
                break;

            case R.id.img_close3:
                c_img3.setImageResource(R.drawable.img_upload);
                hasImg3 = false;
                imgUri3 = null;
                img_close3.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * 上传成功返回
     */
    @Override
    public void uploadSuccess(String url)
    {
        uploadRetried = false;
        if (!url.startsWith("http"))
            url = "https://" + url;
        if (uploadNum == 1)
            uploadImages = url;
        else
            uploadImages = uploadImages + "," + url;
        // Closes the dialog for the finished photo. Message 2 reopens it with the next number if
        // another upload follows.
        myHandler.sendEmptyMessage(1);
        switch (uploadType)
        {
            case 1:
                // The upload order is fixed at 1, 2, 3, and each branch returns after starting the
                // next upload so sendAdvice runs only after the last one.
                if (hasImg2 || hasImg3)
                {
                    if (hasImg2)
                    {
                        uploadType = 2;
                        uploadNum++;
                        myHandler.sendEmptyMessage(2);
                        txCloudUtil.upload(this, imgUri2);
                        return;
                    }
                    if (hasImg3)
                    {
                        uploadType = 3;
                        uploadNum++;
                        myHandler.sendEmptyMessage(2);
                        txCloudUtil.upload(this, imgUri3);
                        return;
                    }
                }
                else
                {
                    // No later slot is filled, so the list of URLs is complete and the message is
                    // sent.
                    uploadNum = 1;
                    sendAdvice();
                }
                break;

            case 2:
                closeWaitingDialog();
                if (hasImg3)
                {
                    uploadType = 3;
                    uploadNum++;
                    myHandler.sendEmptyMessage(2);
                    txCloudUtil.upload(this, imgUri3);
                    return;
                }
                else
                {
                    uploadNum = 1;
                    sendAdvice();
                }
                break;

            case 3:
                // Slot 3 is always last, so its success always ends the chain.
                uploadNum = 1;
                sendAdvice();
                break;
            default:
                break;
        }
    }

    /**
     * 上传失败返回重试
     */
    @Override
    public void uploadFaild(String result)
    {
        // A failure re-uploads the slot still in flight once. uploadNum and uploadImages are left
        // unchanged, so a later success lands in the same position. A second failure of the same
        // slot ends the submit and says why, and uploadNum goes back to 1 for the next submit.
        if (uploadRetried)
        {
            uploadRetried = false;
            uploadNum = 1;
            closeWaitingDialog();
            showToast(result);
            return;
        }
        // Re-uploads whichever slot uploadType marks as in flight, leaving the dialog open.
        uploadRetried = true;
        switch (uploadType)
        {
            case 1:
                txCloudUtil.upload(this, imgUri1);
                break;

            case 2:
                txCloudUtil.upload(this, imgUri2);
                break;

            case 3:
                txCloudUtil.upload(this, imgUri3);
                break;
            default:
                break;
        }
    }

    private class okButton_ClickListener implements OnClickListener
    {
        /**
         * Submits only when HttpProcessor.checkUserLogin passes for this activity.
         */
        public void onClick(View v)
        {
            if (HttpProcessor.checkUserLogin(AdviceActivity.this))
            {
                BeginSubmit();
            }
        }
    }

    /**
     * With photos attached, it starts the upload chain at the first filled slot, and uploadSuccess
     * sends the message at the end. The empty-text check runs only when there are no photos, so a
     * message may carry photos alone.
     */
    private void BeginSubmit()
    {
        if (hasImg1 || hasImg2 || hasImg3)
        {
            if (hasImg1)
            {
                uploadType = 1;
                txCloudUtil.upload(this, imgUri1);
                myHandler.sendEmptyMessage(2);
            }
            else if (hasImg2)
            {
                uploadType = 2;
                txCloudUtil.upload(this, imgUri2);
                myHandler.sendEmptyMessage(2);
            }
            else if (hasImg3)
            {
                uploadType = 3;
                myHandler.sendEmptyMessage(2);
                txCloudUtil.upload(this, imgUri3);
            }
        }
        else
        {
            String adviceContent = adviceContentET.getText().toString().trim();
            if (adviceContent.equals(""))
            {
                showToast("请输入留言内容");
                return;
            }
            sendAdvice();
        }
    }

    /**
     * 提交留言信息
     */
    public void sendAdvice()
    {
        String content = adviceContentET.getText().toString().trim();
        if ("1".equals(myAdviceType))
            content = className + customHead + content + customHead + adviceType;
        bHasCancel = false;

        Advice cmd = new Advice();
        cmd.setFrom_type(CommonFunctions.Android_VisitType);
        cmd.setAdvice_type(adviceType);
        if ("1".equals(myAdviceType))
            cmd.setAdvice_type("定制公交反馈");
        // A non-empty jiucuoStr goes before the content with three spaces. Otherwise the content
        // is sent as is.
        String adviceStr = jiucuoStr;
        if (jiucuoStr != null && !"".equals(jiucuoStr))
            adviceStr = jiucuoStr + "   " + content;
        else
            adviceStr = content;

        // Every "<" and ">" is removed from the text before it is sent or compared.
        adviceStr = adviceStr.replace("<", "");
        adviceStr = adviceStr.replace(">", "");
        cmd.setContent(adviceStr);
        cmd.setUpload_images(uploadImages);

        baseHp = new HttpProcessor(CommonFunctions.QuanGuo_Server, 77, cmd, this);
        // Text identical to the last text recorded in CommonFunctions.adviceContent is refused. An
        // empty string is never treated as a repeat. The text is recorded before sending, so a
        // failed send still blocks the same text next time.
        if (CommonFunctions.adviceContent.equals(adviceStr) && !"".equals(adviceStr))
        {
            showToast("请勿发送相同内容");
            return;
        }
        CommonFunctions.adviceContent = adviceStr;
        displayWaitingDialog(false, getResources().getString(R.string.is_submiting_data));

        // When sendFlag is false because a send is pending, the request is not sent and the
        // waiting dialog stays up until that pending response arrives.
        if (sendFlag)
        {
            sendCmd();
            hasImg1 = false;
            hasImg2 = false;
            hasImg3 = false;
            sendFlag = false;
        }
    }

    /**
     * currentSelectedListType 0 marks the popup result as a type choice. When checkTaohuitao is
     * false, two shopping-related types are removed from the resource list. Custom-bus mode
     * replaces the whole list with three fixed types.
     */
    public void setAdviceType()
    {
        currentSelectedListType = 0;
        String[] adviceTypes = getResources().getStringArray(R.array.advicetype);
        if (!CommonFunctions.checkTaohuitao(this))
        {
            List<String> typeList = Arrays.asList(adviceTypes);
            ArrayList<String> newTypeList = new ArrayList<String>(typeList);
            newTypeList.remove("淘惠淘商品建议");
            newTypeList.remove("淘惠淘商城投诉");
            adviceTypes = newTypeList.toArray(new String[newTypeList.size()]);
        }
        if ("1".equals(myAdviceType))
            adviceTypes = new String[]{"其他", "出发时间反馈", "站点设置反馈"};
        List<Integer> selectList = new ArrayList<Integer>();
        // Preselects the type chosen last time. The index refers to the list as shown, which may
        // be shorter than the resource array.
        selectList.add(preSelectedTypeIndex);
        List<Map<String, Object>> dataList = CommonFunctions.getHashMapDataArrayFrmStrings(adviceTypes, selectList, false);
        myListPopup = new MyListPopup(this, this, dataList, "留言类型",
                false, "", "", 16);
        myListPopup.showAtLocation((View) findViewById(R.id.rl_advice), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sends command 151 for the page in currentPage with count_perpage rows. If the previous page
     * was short, the footer is turned back on first.
     */
    private void sendHttpCmd()
    {
        if (flagfoot == true)
        {
            listView.ListViewFooterView(true);
            flagfoot = false;
        }

        GeneralParam request = new GeneralParam();
        request.setInt1(currentPage);
        request.setInt2(count_perpage);
        baseHp = new HttpProcessor(CommonFunctions.QuanGuo_Server, 151, request, this);
        sendCmd();
    }

    private void setOnListViewListener()
    {
        listView.setOnItemClickListener(new OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                try
                {
                    HashMap<String, Object> item = (HashMap<String, Object>) dataList.get(position - 1);

                }
                catch (Exception e)
                {
                }
            }
        });

        listView.setOnItemLongClickListener(new OnItemLongClickListener()
        {
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                try
                {
                    HashMap<String, Object> item = (HashMap<String, Object>) dataList.get(arg2 - 1);

                }
                catch (Exception e)
                {
                }
                return false;
            }
        });

        // A pull-down asks for the next older page, and isloadMore stays false until that page's
        // response.
        listView.setOnDownRefreshListener(new MyListView.OnDownRefreshListener()
        {
            @Override
            public void onDownRefresh()
            {
                if (isloadMore)
                {
                    isloadMore = false;
                    head_tipsTextView = true;
                    currentPage++;
                    sendHttpCmd();
                }
            }
        });
    }

    /**
     * Lets refreshRoutesList scroll to the bottom only the first time it adds rows. The scroll is
     * posted so it runs after the list has laid out its new rows.
     */
    private boolean firstRead = true;

    /**
     * Handles every server reply after closing the waiting dialog, choosing by cmdType: 77 for a
     * sent message and 151 for a history page. Any exception inside closes the screen.
     */
    Runnable responseTask = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                closeWaitingDialog();
                if (cmdType == 77)
                {
                    // Set before the cancel check, so a cancelled send still lets the next
                    // sendAdvice go out.
                    sendFlag = true;
                    if (bHasCancel)
                        return;

                    // A non-null paramArray counts as success. The new row is built locally from
                    // the edit box instead of reloading the history, and its time is formatted as
                    // HH:mm.
                    if (paramArray != null)
                    {
                        AdviceAndReply temp = new AdviceAndReply();
                        temp.advice_content = adviceContentET.getText().toString().trim();
                        if (jiucuoStr != null & !"".equals(jiucuoStr))
                            temp.advice_content = jiucuoStr + "   " + adviceContentET.getText().toString().trim();
                        temp.advice_type = adviceType;
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        temp.advice_time = sdf.format(new Date());

                        if (!"".equals(uploadImages))
                        {
                            // Rewrites the host part of each URL for display. Only this local row
                            // gets the rewritten value, and uploadImages is then emptied for the
                            // next submit.
                            uploadImages = uploadImages.replace(".cos.ap", ".cos-website.ap");//cos需要替换域名
                            temp.upload_images = uploadImages;
                            uploadImages = "";
                        }
                        // Replaces the batch with just this one message, so
                        // refreshRoutesList(true) appends only it to the end of dataList.
                        allAdviceAndReplys = new AdviceAndReplyVector();
                        allAdviceAndReplys.getAdviceAndReplyVector().add(temp);

                        refreshRoutesList(true);
                        // Scrolls to the new last row after 100 ms, once the adapter change has
                        // been laid out.
                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                listView.setSelection(listView.getAdapter().getCount() - 1);
                            }
                        }, 100);
                        // Clears the text, the slot thumbnails and the picture row so the form is
                        // empty for the next message.
                        adviceContentET.setText("");
                        c_img1.setImageResource(R.drawable.img_upload);
                        hasImg1 = false;
                        img_close1.setVisibility(View.GONE);
                        c_img2.setImageResource(R.drawable.img_upload);
                        hasImg2 = false;
                        img_close2.setVisibility(View.GONE);
                        c_img3.setImageResource(R.drawable.img_upload);
                        hasImg3 = false;
                        img_close3.setVisibility(View.GONE);

                        showImgChoose = false;
                        view_img.setVisibility(View.GONE);
                        img_line1.setVisibility(View.GONE);
                        img_addimg.setBackgroundResource(R.drawable.icon_addphoto);
                    }
                    else
                    {
                        showToast("由于网络或其它原因，您的留言上传不成功");
                    }
                }
                else if (cmdType == 151)
                {
                    // Ends the pull-down spinner once a pull-down has happened, clears the
                    // new-reply count and posts the check event, whether or not the page has rows.
                    if (head_tipsTextView)
                        listView.onRefreshComplete();
                    New_Reply_Count = 0;
                    EventBus.getDefault().post(new MessageEvent(CommonFunctions.NewTipChecked_Broadcast));
                    // An empty or missing page adds nothing, but isloadMore is still set below so
                    // the user can pull again.
                    if (paramArray == null || paramArray.length == 0)
                    {
                    }
                    else
                    {
                        // The page's items are inserted at the front of dataList, above the rows
                        // already shown.
                        allAdviceAndReplys = AdviceAndReplyVector.deserialize(paramArray);
                        refreshRoutesList(false);
                        isloadMore = true;//可以执行下拉刷新
                        // A short page means no more history. For example, 7 rows with
                        // count_perpage 10 hides the footer and sets flagfoot.
                        if (allAdviceAndReplys.getAdviceAndReplyVector().size() < count_perpage)//列表未铺满
                        {
                            listView.ListViewFooterView(false);
                            flagfoot = true;
                        }
                    }
                    isloadMore = true;
                    listView.isNoDataFooterView();//判断listview是否铺满屏幕
                    if (bFirst)
                    {
                        bFirst = false;
                        listView.setSelection(listView.getAdapter().getCount() - 1);
                    }
                }
            }
            catch (Exception e)
            {
                finish();
            }
        }
    };

    /**
     * Adds the current batch to dataList, appending when bScroll is true and prepending when it is
     * false, then refreshes the adapter. Returns how many items were added, or 0 when the batch is
     * null or empty.
     */
    private int refreshRoutesList(boolean bScroll)
    {
        if (allAdviceAndReplys != null)
        {
            if (allAdviceAndReplys.getAdviceAndReplyVector().size() > 0)
            {
                Vector<AdviceAndReply> allAdviceAndReplysVector = allAdviceAndReplys.getAdviceAndReplyVector();
                int len = allAdviceAndReplysVector.size();
                if (len > 0)
                {
                    getAdviceAndReplysData(allAdviceAndReplysVector, bScroll);
                    adviceAndReplyAdapter.notifyDataSetChanged();
                    if (firstRead)
                    {
                        firstRead = false;
                        listView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                listView.setSelection(listView.getAdapter().getCount() - 1);
                            }
                        });
                    }
                    listView.isNoDataFooterView();
                    return len;
                }
            }
        }

        return 0;
    }

    /**
     * 获取意见反馈列表的内容为dataList做准备
     *
     * @param allAdviceAndReplysVector
     * @param advice
     */
    private void getAdviceAndReplysData(Vector<AdviceAndReply> allAdviceAndReplysVector, boolean advice)
    {
        // Converts each item into a row map. When prepending, each item goes to index 0 in turn,
        // so the batch order is reversed. For example, a batch [A, B, C] puts C, B, A in front of
        // the existing rows.
        for (int i = 0; i < allAdviceAndReplysVector.size(); i++)
        {
            AdviceAndReply rou = allAdviceAndReplysVector.elementAt(i);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("advice_title", rou.advice_time);
            // The type is added on a new line under the text unless it is empty or "其它". For
            // example, text "late" with type "线路" is shown as "late\n线路".
            if (rou.advice_type.equals("") || rou.advice_type.equals("其它"))
                map.put("advice_content", rou.advice_content);
            else
                map.put("advice_content", rou.advice_content + "\n" + rou.advice_type);
            // Empty text gives an empty content value even when a type exists. The adapter uses
            // this to hide the sender bubble unless the row has photos.
            if ("".equals(rou.advice_content))
                map.put("advice_content", "");

            map.put("reply_title", rou.reply_time);
            // The reply is trimmed, so a reply made only of whitespace counts as empty and its
            // bubble is hidden.
            String reply_content = rou.advice_reply.trim();
            map.put("reply_content", reply_content);
            map.put("AdviceAndReply", rou);
            map.put("reply_images", rou.reply_images);
            map.put("upload_images", rou.upload_images);
            if (advice)
                dataList.add(map);
            else
                dataList.add(0, map);
        }
    }

    @Override
    public void setSelectedListArray(List<Map<String, Object>> selectedList)
    {
        // Handles the popup result. Type 0 records the chosen message type and enables the submit
        // button, and type 1 opens the chosen photo source. Only the first row marked "1" is used.
        if (currentSelectedListType == 0)
        {
            for (int i = 0; i < selectedList.size(); i++)
            {
                String t = selectedList.get(i).get("itemselected").toString();

                if (t.equals("1"))
                {
                    Drawable drawable = getResources().getDrawable(R.drawable.btn_color);
                    okButton.setBackground(drawable);
                    okButton.setClickable(true);
                    preSelectedTypeIndex = i;
                    // The row's own name: the list shown may leave some types out (setAdviceType).
                    adviceType = selectedList.get(i).get("itemname").toString();
                    tvAdviceType.setText(adviceType);
                    break;
                }
            }
        }
        else if (currentSelectedListType == 1)
        {
            // Loops over the two menuList entries, so only the camera and gallery rows are
            // checked.
            for (int i = 0; i < menuList.length; i++)
            {
                String t = selectedList.get(i).get("itemselected").toString();
                if (t.equals("1"))
                {
                    if (i == 0)
                    {
                        // The camera opens only when the permission check passes. Otherwise
                        // onRequestPermissionsResult opens it after the user grants access.
                        if (Utils_2.checkTakePhotoPermissions(this))
                            cameraPhone("jpg", TAKE_PHOTO);
                    }
                    else if (i == 1)
                    {
                        choosePhoto();
                    }
                    break;
                }
            }
        }

        super.setSelectedListArray(selectedList);
    }

    /**
     * Puts a camera or gallery result into the slot chosen by imgFlag, shows its thumbnail and
     * close button, and marks it for upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK)
                {
                    try
                    {
                        // The decoded bitmap is discarded. Opening the stream throws when the URI
                        // cannot be read, which skips the slot assignment. The camera path reads
                        // the inherited imageUri rather than the Intent.
                        BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                        switch (imgFlag)
                        {
                            case 1:
                                imgUri1 = imageUri;
                                hasImg1 = true;
                                txCloudUtil.setPic(c_img1, imageUri);
                                img_close1.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                imgUri2 = imageUri;
                                hasImg2 = true;
                                txCloudUtil.setPic(c_img2, imageUri);
                                img_close2.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                imgUri3 = imageUri;
                                hasImg3 = true;
                                txCloudUtil.setPic(c_img3, imageUri);
                                img_close3.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
                else
                {
                    Log.i("tag", "失败");
                }
                break;

            case PHOTO_REQUEST_GALLERY:
                if (resultCode == RESULT_OK)
                {
                    // 从相册返回的数据
                    try
                    {
                        // The gallery returns its picture in the Intent's data. A failure to read
                        // it is logged and the slot stays empty.
                        Uri uri = data.getData();
                        BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                        switch (imgFlag)
                        {
                            case 1:
                                imgUri1 = uri;
                                hasImg1 = true;
                                txCloudUtil.setPic(c_img1, uri);
                                img_close1.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                imgUri2 = uri;
                                hasImg2 = true;
                                txCloudUtil.setPic(c_img2, uri);
                                img_close2.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                imgUri3 = uri;
                                hasImg3 = true;
                                txCloudUtil.setPic(c_img3, uri);
                                img_close3.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Log.i("photo", "失败");
                }
                break;
        }
        // The base class sees every result, including the two handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens PhotoBrowserActivity on one image, passing it both as the only entry of the list and
     * as the current image.
     */
    public void openImage(String url)
    {
        Intent it = new Intent();
        String[] images = new String[1];
        images[0] = url;
        it.putExtra("imageUrls", images);
        it.putExtra("curImageUrl", url);

        it.setClass(this, PhotoBrowserActivity.class);
        startActivity(it);
    }

    /**
     * Draws each dataList row as an optional sender bubble (the message, its photos and time) and
     * an optional reply bubble (reply text, its photos and time).
     */
    public class AdviceAndReplyAdapter extends BaseAdapter
    {
        public AdviceAndReplyAdapter(Context context)
        {
            this._context = context;
        }

        private class ViewHolder
        {
            public TextView advice_title;
            public TextView advice_content;
            public TextView reply_title;
            public TextView reply_content;
            public ImageView upload_img1, upload_img2, upload_img3;
            public ImageView reply_img1, reply_img2, reply_img3;
            View chatToLayout, chatFromLayout;
        }

        private Context _context;

        @Override
        public int getCount()
        {
            return dataList.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position itself. Rows are read from dataList directly in getView.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Inflates and looks up views only for a new row. A recycled row reuses the ViewHolder
            // stored in its tag.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(_context).inflate(R.layout.advice_reply_item_new, null);
                holder.advice_title = (TextView) convertView.findViewById(R.id.advice_title);
                holder.advice_content = (TextView) convertView.findViewById(R.id.advice_content);
                holder.reply_title = (TextView) convertView.findViewById(R.id.reply_title);
                holder.reply_content = (TextView) convertView.findViewById(R.id.reply_content);

                holder.upload_img1 = (ImageView) convertView.findViewById(R.id.upload_img1);
                holder.upload_img2 = (ImageView) convertView.findViewById(R.id.upload_img2);
                holder.upload_img3 = (ImageView) convertView.findViewById(R.id.upload_img3);
                holder.reply_img1 = (ImageView) convertView.findViewById(R.id.reply_img1);
                holder.reply_img2 = (ImageView) convertView.findViewById(R.id.reply_img2);
                holder.reply_img3 = (ImageView) convertView.findViewById(R.id.reply_img3);
                holder.chatToLayout = convertView.findViewById(R.id.ll_chatto);
                holder.chatFromLayout = convertView.findViewById(R.id.ll_chatfrom);
                convertView.setTag(holder);
            }
            else
                holder = (ViewHolder) convertView.getTag();
            // Every photo view starts hidden because a recycled row keeps the previous row's
            // visibility. Only URLs present for this row turn them back on.
            holder.upload_img1.setVisibility(View.GONE);
            holder.upload_img2.setVisibility(View.GONE);
            holder.upload_img3.setVisibility(View.GONE);
            holder.reply_img1.setVisibility(View.GONE);
            holder.reply_img2.setVisibility(View.GONE);
            holder.reply_img3.setVisibility(View.GONE);
            Map<String, Object> hashmap = dataList.get(position);
            holder.advice_title.setText(hashmap.get("advice_title").toString());
            holder.advice_content.setText(hashmap.get("advice_content").toString()); //咨询内容
            holder.advice_content.setVisibility(View.VISIBLE);
            holder.reply_content.setVisibility(View.VISIBLE);
            // A row with no message text hides the sender bubble, such as a reply that stands
            // alone.
            if (hashmap.get("advice_content").equals(""))//无需显示右边
                holder.chatToLayout.setVisibility(View.GONE);
            else
                holder.chatToLayout.setVisibility(View.VISIBLE);
            try
            {//特殊控制显示内容
                String contentStr = hashmap.get("advice_content").toString();
                // Shows only the part after the first marker, plus "-" and the third part when
                // there are exactly three parts. For example,
                // "L1##*custombus*##late##*custombus*##其他" splits into three parts and is shown as
                // "late-其他".
                if (contentStr.contains(customHead))
                {
                    // The asterisks are escaped because split takes a regular expression.
                    String[] strs = contentStr.split("##\\*custombus\\*##");
                    if (strs.length > 1)
                        holder.advice_content.setText(strs[1]);
                    if (strs.length == 3)
                        holder.advice_content.setText(strs[1] + "-" + strs[2]);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            holder.reply_title.setText(hashmap.get("reply_title").toString());//回复时间
            holder.reply_content.setText(hashmap.get("reply_content").toString());//回复内容
            // An empty reply hides both the reply text and its bubble.
            if (hashmap.get("reply_content").toString().equals(""))
            {
                holder.reply_content.setVisibility(View.GONE);
                holder.chatFromLayout.setVisibility(View.GONE);
            }
            else
            {
                holder.reply_content.setVisibility(View.VISIBLE);
                holder.chatFromLayout.setVisibility(View.VISIBLE);
            }
            // Splits the message's photo URLs on commas and fills at most the first three views.
            // Tapping one opens that URL in the viewer.
            String upload_images = hashmap.get("upload_images").toString().trim(); //留言所带的图片
            if (upload_images != null)
            {
                try
                {
                    if (!"".equals(upload_images))
                    {
                        // A photo-only message still shows its bubble, with the text view hidden.
                        if (hashmap.get("advice_content").equals(""))
                        {
                            holder.chatToLayout.setVisibility(View.VISIBLE);
                            holder.advice_content.setVisibility(View.GONE);
                        }
                        String[] imgList = upload_images.split(",");
                        for (int i = 0; i < imgList.length; i++)
                        {
                            // The URL is copied into a final local so each click listener opens
                            // its own image.
                            final String url = imgList[i];
                            switch (i)
                            {
                                case 0:
                                    imageLoader.displayImage(imgList[i], holder.upload_img1, options);
                                    holder.upload_img1.setVisibility(View.VISIBLE);
                                    holder.upload_img1.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            openImage(url);
                                        }
                                    });
                                    break;
                                case 1:
                                    imageLoader.displayImage(imgList[i], holder.upload_img2, options);
                                    holder.upload_img2.setVisibility(View.VISIBLE);
                                    holder.upload_img2.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            openImage(url);
                                        }
                                    });
                                    break;
                                case 2:
                                    imageLoader.displayImage(imgList[i], holder.upload_img3, options);
                                    holder.upload_img3.setVisibility(View.VISIBLE);
                                    holder.upload_img3.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            openImage(url);
                                        }
                                    });
                                    break;
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Same handling for the reply's photos. A reply with photos but no text shows the
            // bubble without the text view.
            String reply_images = hashmap.get("reply_images").toString().trim();//回复所带的图片
            if (reply_images != null)
            {
                try
                {
                    if (!"".equals(reply_images))
                    {
                        if (hashmap.get("reply_content").toString().equals(""))
                        {
                            holder.reply_content.setVisibility(View.GONE);
                            holder.chatFromLayout.setVisibility(View.VISIBLE);
                        }

                        String[] imgList = reply_images.split(",");
                        for (int i = 0; i < imgList.length; i++)
                        {
                            final String url = imgList[i];
                            switch (i)
                            {
                                case 0:
                                    imageLoader.displayImage(imgList[i], holder.reply_img1, options);
                                    holder.reply_img1.setVisibility(View.VISIBLE);
                                    holder.reply_img1.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            openImage(url);
                                        }
                                    });
                                    break;
                                case 1:
                                    imageLoader.displayImage(imgList[i], holder.reply_img2, options);
                                    holder.reply_img2.setVisibility(View.VISIBLE);
                                    holder.reply_img2.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            openImage(url);
                                        }
                                    });
                                    break;
                                case 2:
                                    imageLoader.displayImage(imgList[i], holder.reply_img3, options);
                                    holder.reply_img3.setVisibility(View.VISIBLE);
                                    holder.reply_img3.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            openImage(url);
                                        }
                                    });
                                    break;
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            return convertView;
        }
    }

    /**
     * Pads view_bottom by the height the keyboard covers. The first call stores the gap between
     * display height and visible bottom as height2, and ifQMP is set when that gap is negative.
     * For example, with display 1920, a first bottom of 2000 gives height2 80 and ifQMP true. With
     * the keyboard open the bottom is 1100, so the padding is 1920 - (1100 - 80) = 900. When it
     * closes, the bottom returns to 2000 and the padding is 0.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View view)
    {
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @SuppressLint("WrongConstant")
            @Override
            public void onGlobalLayout()
            {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);//获取View可见区域的bottom
                int displayHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
                if (!ifFirstInit)
                {
                    ifFirstInit = true;
                    height2 = Math.abs(displayHeight - rect.bottom);
                    if (displayHeight - rect.bottom >= 0)
                        ifQMP = false;
                    else
                        ifQMP = true;
                }
                // 底部留出被软键盘遮挡的高度
                int subHeight = 0;
                // Without the offset case, a display of 1920 with a visible bottom of 1100 gives a
                // padding of 820, and a bottom of 1920 gives 0.
                if (displayHeight - rect.bottom >= 0)
                    subHeight = displayHeight - rect.bottom;
                else
                    subHeight = displayHeight - (rect.bottom - height2);
                if (displayHeight - rect.bottom >= 200 && !ifQMP)
                    subHeight = displayHeight - rect.bottom;
                else if (displayHeight - rect.bottom >= 200 && ifQMP)
                {
                    subHeight = displayHeight - (rect.bottom - height2);
                }
                if (subHeight != 0)
                {
                    // Padding is set only when it changes, so a layout pass that finds the right
                    // value does not request another one.
                    if (view.getPaddingBottom() != subHeight)
                    {
                        view.setPadding(0, 0, 0, subHeight);
                    }
                }
                else
                {
                    if (view.getPaddingBottom() != 0)
                        view.setPadding(0, 0, 0, 0);
                }
            }
        };
        return globalLayoutListener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request code is handled. A grant opens the camera, and a denial or empty
        // result shows the permission notice.
        if (requestCode == TAKE_PHOTO)
        {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                cameraPhone("jpg", TAKE_PHOTO);
            }
            else
            {
                showToast(getResources().getString(R.string.need_open_camera_permission));
            }
        }
    }

    /**
     * Returns true only when external storage is mounted for reading and writing. Every other
     * state, including a read-only mount, returns false.
     */
    public static boolean hasSdcard()
    {//判断sd卡是不是可用

        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED))
        {   //检查sd卡是否存在

            return true;
        }

        return false;
    }
}

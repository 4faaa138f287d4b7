/*
 * Implements a drag panel that hosts a fragment, with a title strip that stays visible when the
 * panel is pushed down. The panel moves by scrolling its own content: negative scroll values move
 * the inflated layout downward, and lastHeight records how far it currently sits below the top.
 * addFragment must run first, because it stores the container callback that the touch handling and
 * setLastHeight call without a null check. setLastHeight sizes the panel from a station count,
 * touch events drag it and snap it, and the callback and status listener are told where it ends
 * up.
 */
package com.nordalix.mybus.scroll;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.ScreenUtils;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IScroViewContainerCallBack;
import com.nordalix.mybus.mapsearch.MapSearchActivity;

import java.lang.ref.WeakReference;

public class ChuangLianScroView extends RelativeLayout {

    private static final String TAG = "LoginView";

    /**
     * Drives the animated slide in dismiss; computeScroll reads it on each frame.
     */
    private Scroller mScroller;
    private View view;

    private int mScreenHeight = 0;
    private int mScreenWidth = 0;

    /**
     * Touch positions in view coordinates; scrollY is the drag distance since the last ACTION_DOWN
     * and is reset to 0 there.
     */
    private int downY = 0;
    private int moveY = 0;
    private int scrollY = 0;
    private int upY = 0;

    /**
     * Static, so shared by every instance of this class.
     */
    private static RelativeLayout.LayoutParams maxParams;

    /**
     * Downward offset of the panel in pixels, kept between 0 (fully up) and viewHeight -
     * titleHeight (only the title showing); static and shared across instances.
     */
    private static int lastHeight;

    private Boolean isMoving = false;

    private ImageView img_title;

    private View view_title;

    /**
     * Static like lastHeight; the handler, addFragment, setLastHeight and each touch event all
     * overwrite it.
     */
    private static int viewHeight;
    /**
     * Set to true when the title image is touched, so the next ACTION_DOWN is consumed.
     */
    public boolean isShow = false;

    public boolean mEnabled = true;
    public boolean mOutsideTouchable = true;
    private int mDuration = 800;

    /**
     * Panel height in pixels when the list is long enough to cap it; static.
     */
    private static int maxHeight;
    private int titleHeight = 0;

    /**
     * Lets the first touch on this instance reset the shared lastHeight to 0.
     */
    private boolean firstTouch = true;

    //判断碎片是否存活
    private boolean isFragmentAlive = false;

    //切换站点标识
    private boolean ifChangeStation = false;

    //判断是否初始化
    private boolean ifFirshInit =true;

    private Fragment fragment;

    /**
     * Created on the thread that constructs the view, so its messages are handled on that thread's
     * looper.
     */
    private final BaseHandler handler = new BaseHandler(this);

    /**
     * Holds the panel through a WeakReference, so a pending message does not keep a discarded view
     * alive.
     */
    private static class BaseHandler extends Handler {
        private final WeakReference<ChuangLianScroView> mChuangLianScroView;

        public BaseHandler(ChuangLianScroView service) {
            mChuangLianScroView = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {

            // The panel may already be collected by the time the message is handled.
            ChuangLianScroView scroView = mChuangLianScroView.get();
            if (scroView == null){
                return;
            }

            // Only message 1 is sent, from init; it reads the heights on a later looper pass
            // instead of inside the constructor.
            switch (msg.what){
                case 1:
                    //初始化滑动控件高度
                    scroView.titleHeight = scroView.view_title.getHeight();
                    scroView.viewHeight = scroView.view.getHeight();
                    break;
                default:
                    break;
            }



        }
    }

    public ChuangLianScroView(Context context) {
        super(context);
        init(context);
    }

    public ChuangLianScroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChuangLianScroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    //初始化布局
    private void init(Context context) {

        // Lets child views take focus before this layout does.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);

        mScroller = new Scroller(context);
        mScreenHeight = BaseTools.getWindowHeightPixels(context);
        mScreenWidth = BaseTools.getWindowWidthPixels(context);

        setBackgroundColor(Color.argb(0, 0, 0, 0));

        // Inflated without a parent and added below with MATCH_PARENT width and WRAP_CONTENT
        // height.
        view = LayoutInflater.from(context).inflate(R.layout.view_fragment, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Default cap until setLastHeight computes one from the station count.
        maxHeight = CommonFunctions.DpiToPx(context, 320);

        maxParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                maxHeight);


        view_title = view.findViewById(R.id.view_title);

        img_title = (ImageView) view.findViewById(R.id.img_title);
        // Returns false, so the image still receives the event after the flag is set.
        img_title.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isShow = true;
                return false;
            }
        });




        addView(view, params);
        setBackgroundColor(Color.argb(0, 0, 0, 0));

        // Sent rather than run directly, so the heights are read after init returns.
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);

    }


    //停靠界面控制器
    private IScroViewContainerCallBack scroViewContainerCallBack;

    //父类地图窗体
    private MapSearchActivity mapSearchActivity;

    public void setMapSearchActivity(MapSearchActivity mapSearchActivity){
        this.mapSearchActivity = mapSearchActivity;
    }

    //添加碎片进布局
    public void addFragment(final Activity activity, int ifSearch, IScroViewContainerCallBack scroViewContainerCallBack){

        // Stored before anything else, because setLastHeight and onTouchEvent call it without
        // checking for null.
        this.scroViewContainerCallBack = scroViewContainerCallBack;

        try {

            android.app.FragmentTransaction fragmentTransaction= activity.getFragmentManager().beginTransaction();
            // Set even when ifSearch is not 1 and no fragment is added, which lets setLastHeight
            // proceed.
            isFragmentAlive = true;
            //从搜索到碎片1
            if (ifSearch == 1) {
                // Only ifSearch == 1 creates a fragment; other values commit an empty transaction.
                fragment = new RouteResultFragment(this, mapSearchActivity);
                fragmentTransaction.replace(R.id.frameLayout,fragment);

                ((RouteResultFragment)fragment).setMapSearchActivity(mapSearchActivity);

            }
            // Commits even if the activity has saved its state, so the change is not rejected at
            // that point.
            fragmentTransaction.commitAllowingStateLoss();
        }catch (Exception e){

            // Failures in the transaction are printed and swallowed, and the height update below
            // still runs.
            e.printStackTrace();

        }

        // Posted so the title and panel heights are read once the view has been through a layout
        // pass.
        view.post(new Runnable() {
            @Override
            public void run() {
                mScreenHeight = BaseTools.getWindowHeightPixels(activity);
                mScreenWidth = BaseTools.getWindowWidthPixels(activity);
                //偏移値の初期化
                View view = ChuangLianScroView.this.view.findViewById(R.id.view_title);
                titleHeight = view.getHeight();
                viewHeight = ChuangLianScroView.this.view.getHeight();
            }
        });

    }

    //清除碎片
    public void removeFragment(Activity activity){

        android.app.FragmentTransaction fragmentTransaction= activity.getFragmentManager().beginTransaction();

        // Does nothing when no fragment was ever added; the field still holds the fragment after
        // removal.
        if(fragment != null) {

            // Marks the fragment as at the bottom before it is removed.
            if (fragment instanceof RouteResultFragment){
                ((RouteResultFragment) fragment).setIsOnBottom(true);
            }

            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();
            isFragmentAlive = false;
            // Resets the shared offset so the next panel starts fully up.
            lastHeight = 0;
        }
    }

    //动态设置滑动控件高度 界面最大高度之后默认为最大高度就不再改变
    public void setLastHeight(int count ,LatLng hangarLatlng){

        // Ignored until addFragment has run and before removeFragment.
        if (!isFragmentAlive){
            return ;
        }

        int screenWidth = ScreenUtils.getScreenWidth();// 获取屏幕宽度

        //控件最大高度是总屏幕的2/3
        int heightSize2 = ScreenUtils.getScreenHeight() * 2 / 3;

        // Height is capped at two thirds of the screen minus 160 converted by DpiToPx, with 80 of
        // the same units per station; e.g. a 1920 px screen with 160 as 480 px and 80 as 240 px
        // gives 1280 - 480 = 800 px available and 800 / 240 = 3 stations.
        int borderSize = CommonFunctions.DpiToPx(mapSearchActivity,160);

        int availableHeight = heightSize2 - borderSize;

        //滑动控件最多可以显示的站台个数
        int canDisplayCount = availableHeight / CommonFunctions.DpiToPx(mapSearchActivity,80);

        //如果站台个数大于等于可显示的站台个数
        if (count >= canDisplayCount){

            // With the numbers above, 4 or more stations cap the panel at 800 px.
            maxHeight = heightSize2 - borderSize;

            if (count == canDisplayCount){

                // Exactly fitting the count uses whole rows instead, e.g. 3 × 240 = 720 px.
                maxHeight = (count * CommonFunctions.DpiToPx(mapSearchActivity,80));

            }

            // Replaces the shared maxParams and applies it to the inflated layout.
            maxParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    maxHeight);

            //使用新的布局参数更新滑动控件
            view.setLayoutParams(maxParams);

            //设置frameLayout可见
            view.findViewById(R.id.frameLayout).setVisibility(View.VISIBLE);

            //如果是第一次初始化就移动用户位置到屏幕的中间
            if (ifFirshInit){
                // Only the first sizing after construction moves the map; later calls keep the map
                // where it is.
                ifFirshInit = false;
                //移动地图缩放中心位置到屏幕中间
                mapSearchActivity.focusToLatLng(hangarLatlng,0, (maxHeight + mapSearchActivity.view_ad.getHeight()) / 2.5F);
            }

            //如果大于0小于可显示站台个数则布局的高度为wrap_content
        }else if (count > 0){

            // Fewer stations than fit let the layout wrap its content.
            RelativeLayout.LayoutParams wrapallParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            view.setLayoutParams(wrapallParams);
            view.findViewById(R.id.frameLayout).setVisibility(View.VISIBLE);

            //如果是第一次初始化就移动用户位置到屏幕的中间
            if (ifFirshInit){
                ifFirshInit = false;
                //移动地图缩放中心位置到屏幕中间
                mapSearchActivity.focusToLatLng(hangarLatlng,0, (getViewHeight() + mapSearchActivity.view_ad.getHeight()) / 2.5F);
            }

        }else {
            // A count of zero or less hides the fragment area and skips the map move and the
            // callbacks.
            view.findViewById(R.id.frameLayout).setVisibility(View.GONE);
        }

        //如果是搜索位置改变的加载
        if (ifChangeStation){
           // After a station change the offset and heights are refreshed and the panel returns to
           // the top before the flag is cleared.
           lastHeight = 0;
           titleHeight = this.view.findViewById(R.id.view_title).getHeight();
           viewHeight = this.view.getHeight();
           // Scroll 0 is the fully raised position.
           scrollTo(0,0);
           ifChangeStation = false;
         }

        //如果页面偏移值不在底部就通知容器滑动
        if (lastHeight != (viewHeight - titleHeight) && count >0){
            // Runs whenever the panel is not fully down; when lastHeight is also 0, the next check
            // fires as well, so the callback runs twice.
            scroViewContainerCallBack.onMoveScroView();
        }

        //偏移值为0时通知容器滑动
        if (lastHeight == 0 && count >0){
            scroViewContainerCallBack.onMoveScroView();
        }

    }

    public boolean isIfChangeStation() {
        return ifChangeStation;
    }

    public void setIfChangeStation(boolean ifChangeStation) {
        this.ifChangeStation = ifChangeStation;
    }

    public Fragment getFragment(){
        return fragment;
    }

    public void setFragment(Fragment fragment){

        this.fragment = fragment;
    }

    private FragmentManager getFragmentManager() {
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With sliding disabled, children still get every touch and this layout never intercepts.
        if (!mEnabled)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Heights are measured again on every event, so the drag limits follow layout changes.
        titleHeight = view.findViewById(R.id.view_title).getHeight();
        viewHeight = view.getHeight();

        // Runs once per instance, so a fresh panel starts from offset 0 even if another instance
        // left lastHeight set.
        if (firstTouch){
            lastHeight = 0;
            firstTouch = false;
        }

        // Masks out the pointer index so only the action type is compared.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getY();
                scrollY = 0;
                Log.d(TAG, "downY = " + downY);
                // After a touch on the title image the down event is consumed here.
                if (isShow)
                    return true;
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = (int) ev.getY();
                // Positive when the finger moves down, e.g. down at 200 and move at 350 gives 150.
                scrollY = (moveY - downY);
                // Moves only while lastHeight + scrollY stays in 0..viewHeight - titleHeight; with
                // lastHeight 0 and scrollY 150 the content scrolls to -150, while outside the
                // range the last position is kept.
                if(lastHeight + scrollY >= 0 && lastHeight + scrollY <= viewHeight - titleHeight)
                    scrollTo(0, -lastHeight - scrollY);
                // Called for every move event, including those outside the range.
                scroViewContainerCallBack.onMoveScroView();
                break;
            case MotionEvent.ACTION_UP:
                upY = (int) ev.getY();
                // Adds the drag to the stored offset; the checks below clamp it back into range.
                lastHeight += scrollY;
                // A drag past the bottom stops at the collapsed offset.
                if (lastHeight > (viewHeight - titleHeight)) {
                    lastHeight = viewHeight - titleHeight;
                    isShow = false;
                }

                // A drag above the top resets the offset and scroll to the raised position.
                if (lastHeight < 0) {
                    lastHeight = 0;
                    scrollTo(0, 0);
                }
                // 整个控件滑出
                if (getScrollY() <= -(viewHeight / 2)) {
                    // Reached when the content is scrolled at least half the panel height down,
                    // e.g. viewHeight 600 and titleHeight 100 snap anything at -300 or below to
                    // -500 with lastHeight 500; otherwise the panel stays where it was released.
                    scrollTo(0, -(viewHeight - titleHeight));
                    lastHeight = viewHeight - titleHeight;
                    scroViewContainerCallBack.onSetScroViewToBottom();

                    if (fragment instanceof RouteResultFragment){
                        ((RouteResultFragment) fragment).setIsOnBottom(true);
                    }

                }else {
                    if (fragment instanceof RouteResultFragment){
                        ((RouteResultFragment) fragment).setIsOnBottom(false);
                    }
                }

                // Only a fully raised panel reports its height to the container.
                if (lastHeight == 0){
                    //控制地图移动
                    scroViewContainerCallBack.onSetScroViewToTop(viewHeight);
                }
                // Every release clears the flag, so changed() always reports onDismiss here.
                isShow = false;
                changed();
                break;
            case MotionEvent.ACTION_OUTSIDE:
                Log.d(TAG, "ACTION_OUTSIDE");
                break;

        }

        // The return value is left to RelativeLayout's own touch handling.
        return super.onTouchEvent(ev);
    }

    /**
     * Animates the scroll from startY by dy, but only when the end position -startY - dy equals
     * the collapsed offset; isMoving is set either way and computeScroll clears it on its next
     * call.
     */
    public void startMoveAnim(int startY, int dy, int duration) {
        isMoving = true;
        // For dismiss, startY 0 and dy -(viewHeight - titleHeight) give exactly viewHeight -
        // titleHeight.
        if(-startY - dy == viewHeight - titleHeight) {
            mScroller.startScroll(0, startY, 0, dy, duration);
            lastHeight = viewHeight - titleHeight;
            invalidate();
        }
    }

    /**
     * Static, so it returns the offset shared by all instances.
     */
    public static int  getLastHeight(){
        return lastHeight;
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's current position and requests another frame until the
        // animation ends, then isMoving is cleared.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            isMoving = true;
        } else {
            isMoving = false;
        }
        super.computeScroll();
    }

    /**
     * Jumps straight to the raised position without animating, and only when hidden and not
     * animating.
     */
    public void show() {
        if (!isShow && !isMoving) {
            scrollTo(0, 0);
            isShow = true;
            Log.d("isShow", "true");
            changed();
        }
    }

    /**
     * Slides the panel down to its collapsed offset over mDuration ms when shown and not
     * animating.
     */
    public void dismiss() {
        if (isShow && !isMoving) {
            startMoveAnim(0, -viewHeight + titleHeight, mDuration);
            isShow = false;
            Log.d("isShow", "false");
            changed();
        }
    }


    public boolean isShow() {
        return isShow;
    }

    public boolean isSlidingEnabled() {
        return mEnabled;
    }

    public void setSlidingEnabled(boolean mEnabled) {
        this.mEnabled = mEnabled;
    }





    /**
     * Receives onShow or onDismiss from changed(); it may be null.
     */
    public onStatusListener statusListener;

    public void setOnStatusListener(
            onStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public interface onStatusListener {
        void onShow();

        void onDismiss();
    }

    public void setOutsideTouchable(boolean touchable) {
        this.mOutsideTouchable = touchable;
    }

    /**
     * Reports the current isShow value, so it must run after the flag is updated.
     */
    public void changed() {
        if (statusListener != null) {
            if (isShow)
                statusListener.onShow();
            else
                statusListener.onDismiss();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);

    }

    /**
     * Reads the current laid-out height, which is 0 before the first layout pass.
     */
    public int getViewHeight(){

        return view.getHeight();

    }

}

/*
 * Shows one driver's profile, lets the rider score the driver on up to four star criteria, and
 * shows the driver's aggregate rating. The factory packs the driver entity, a submit-button flag
 * and a route name into the arguments, and onCreate unpacks them. onCreateView then fills the
 * profile and starts two worker threads, one for the scoring criteria and one for the aggregate
 * rating. Each worker stores its parsed result in a field and posts message 1 or 2 to a handler
 * that holds the fragment weakly. The handler then runs initDriverEvaluateParam or
 * initDriverZongHeEvaluate to fill the matching section. Submitting reads the ratings back from
 * the four fixed rating bars and posts them to the server.
 */
package com.nordalix.mybus.evaluate;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.R;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.entity.PostReqResultEntity;
import com.nordalix.mybus.evaluate.EvaluateAllEntitys.DriverBaseInfoEntity;
import com.nordalix.mybus.evaluate.EvaluateAllEntitys.DriverEvaluateParamEntity;
import com.nordalix.mybus.evaluate.EvaluateAllEntitys.DriverEvaluateStarEntity;
import com.nordalix.mybus.evaluate.EvaluateAllEntitys.DriverEvaluateSubmitEntity;
import com.nordalix.mybus.evaluate.EvaluateAllEntitys.DriverStarLevelEntity;
import com.nordalix.mybus.evaluate.EvaluateAllEntitys.DriverZongHeEvaluateItemEntity;
import com.nordalix.mybus.evaluate.EvaluateAllEntitys.DriverZongHeEvaluateParam;
import com.nordalix.mybus.httppool.MyBaseHttpClient;
import com.nordalix.mybus.utils.SoftwareVersionControl;
import com.nordalix.mybus.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DriverStartEvaluateFragment extends Fragment{

    /**
     * Captured in onCreate and used for Glide loading, as the HTTP context, and for finishing the
     * screen after a successful submit; when null, onCreateView shows nothing.
     */
    private Activity mActivity;
    /**
     * Root of the inflated layout. Every findViewById goes through it, so the init and submit
     * methods need onCreateView to have inflated it first.
     */
    private View view_fragment;
    /**
     * Scoring criteria from the server. The worker thread in getDriverEvaluateParam writes it, and
     * the handler reads it after message 1. It stays null if the fetch or parse fails.
     */
    private DriverEvaluateParamEntity driverEvaluateParamEntity;
    /**
     * Aggregate rating from the server, filled the same way as the criteria and announced with
     * message 2.
     */
    private DriverZongHeEvaluateParam driverZongHeEvaluateParam;
    /**
     * Driver whose profile is shown and scored; when it stays null, onCreateView returns no view
     * and neither fetch starts.
     */
    private DriverBaseInfoEntity driverBaseInfoEntity = null;
    /**
     * When false, the submit button is hidden and submit results are not toasted; it stays true if
     * no arguments were supplied.
     */
    private boolean bDisplaySubmitButton = true;//是否显示提交按钮
    /**
     * Sent as the line name in the submitted evaluation.
     */
    private String   routeName = "";//线路名称
    /**
     * Created along with the fragment, so the handler is bound to the looper of the thread that
     * constructs the fragment; the init methods that touch views run there, not on the worker
     * threads.
     */
    private final MyMessageHandler myMessageHandler = new MyMessageHandler(this);

    /**
     * The three argument keys written here must match the ones read back in onCreate.
     */
    public static DriverStartEvaluateFragment newInstance(DriverBaseInfoEntity driverEvaluateEntity,boolean bDisplaySubmitButton,String routeName) {
        DriverStartEvaluateFragment fragment = new DriverStartEvaluateFragment();
        Bundle args = new Bundle();
        args.putSerializable("DriverEvaluateEntity", driverEvaluateEntity);
        args.putBoolean("DisplaySubmitButton",bDisplaySubmitButton);
        args.putString("RouteName",routeName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the field defaults above remain and the driver stays null, so
        // onCreateView will show nothing.
        if (getArguments() != null) {
            driverBaseInfoEntity = (DriverBaseInfoEntity)getArguments().getSerializable("DriverEvaluateEntity");
            bDisplaySubmitButton = getArguments().getBoolean("DisplaySubmitButton");
            routeName = getArguments().getString("RouteName");
        }
        // Captured once here; onCreateView treats a null activity the same as a missing driver.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Both are required: initDriverBaseInfo dereferences the driver at once, and Glide loading
        // needs the activity.
        if (mActivity != null && driverBaseInfoEntity != null) {
            view_fragment = inflater.inflate(R.layout.fragment_driver_start_evaluate, container, false);
            initDriverBaseInfo();

            // The criteria fetch runs off the calling thread; its result reaches the views only
            // through message 1 to the handler.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    getDriverEvaluateParam();
                }
            }).start();

            return view_fragment;

        } else {
            // With no view returned, the fragment shows nothing and neither background fetch is
            // started.
            return null;
        }
    }

    //初始化司机基本信息
    public void initDriverBaseInfo()
    {
        //显示司机头像
        ImageView imageView = (ImageView)view_fragment.findViewById(R.id.iv_driverheader);
        // A null or empty image URL falls back to the bundled default photo.
        if( driverBaseInfoEntity.getHeadImg() != null && !driverBaseInfoEntity.getHeadImg().equals("") )
        {
            // Glide applies rounded corners with radius 10 to the loaded image before it is shown.
            RequestOptions requestOptions = new RequestOptions();
//设置圆角弧度
            requestOptions.transform(new RoundedCorners(10));
            Glide.with(mActivity).load(driverBaseInfoEntity.getHeadImg() ).apply( requestOptions ).into(imageView);
        }
        else                                                                //如果服务器上没有照片，则使用默认的照片
        {
            imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.mine_img_photo));
        }
        //显示司机名字

        TextView textView = (TextView)view_fragment.findViewById(R.id.tv_drivername);
        // Surname and given name are joined with no separator, and either may be null. For
        // example, surname "A" with a null name gives "A"; if both are null or empty, the name
        // view is hidden.
        String drivername = "";
        if( driverBaseInfoEntity.getSurnames() != null )
            drivername = driverBaseInfoEntity.getSurnames();
        if( driverBaseInfoEntity.getName() != null )
            drivername += driverBaseInfoEntity.getName();
        if( !drivername.equals("") )
            textView.setText(drivername);
        else
            textView.setVisibility(View.GONE);

        //显示司机编号
        textView =(TextView)view_fragment.findViewById(R.id.tv_drivercode);
        // Driver code, bus number and company follow the same rule: each view is hidden when its
        // value is null or empty, otherwise shown with its prefix.
        if( driverBaseInfoEntity.getDriverCode() != null && !driverBaseInfoEntity.getDriverCode().equals("")  )
            textView.setText("编号："+driverBaseInfoEntity.getDriverCode() );
        else
            textView.setVisibility(View.GONE);
        //显示车牌号
        textView = (TextView)view_fragment.findViewById(R.id.tv_busnumber);
        if( driverBaseInfoEntity.getBusCode() != null && !driverBaseInfoEntity.getBusCode().equals("") )
            textView.setText("车号："+driverBaseInfoEntity.getBusCode() );
        else
            textView.setVisibility(View.GONE);
        //显示公司名字
        textView = (TextView)view_fragment.findViewById(R.id.tv_company);
        if( driverBaseInfoEntity.getCompany() != null && !driverBaseInfoEntity.getCompany().equals("") )
            textView.setText(driverBaseInfoEntity.getCompany() );
        else
            textView.setVisibility(View.GONE);


        // The first divider sits between two groups of fields. It is shown only when the name or
        // bus number is visible and the code or company is visible. For example, a visible name
        // with code and company both hidden gives a hidden divider. This depends on the
        // visibilities set above, so it must stay after them.
        textView = (TextView)view_fragment.findViewById(R.id.tv_divider1);
        TextView textName = (TextView)view_fragment.findViewById(R.id.tv_drivername);
        TextView textBusCode = (TextView)view_fragment.findViewById(R.id.tv_busnumber);
        TextView textCode = (TextView)view_fragment.findViewById(R.id.tv_drivercode);
        TextView textCompany = (TextView)view_fragment.findViewById(R.id.tv_company);

        if( (textName.getVisibility() == View.VISIBLE || textBusCode.getVisibility() == View.VISIBLE) &&
                (textCode.getVisibility() == View.VISIBLE || textCompany.getVisibility() == View.VISIBLE))
            textView.setVisibility(View.VISIBLE);
        else
            textView.setVisibility(View.GONE);



        // The aggregate-rating fetch starts here, after the profile is filled. It reads the driver
        // id on the worker thread, and its result arrives as message 2.
        new Thread(new Runnable() {
            @Override
            public void run() {

                getDriverZongHeEvaluateParam( driverBaseInfoEntity.getDriverId() );
            }
        }).start();

    }

    //初始化各项打分指标
    public void initDriverEvaluateParam()
    {
        // The criteria section is shown only when the response parsed, its code is 0, and it holds
        // at least one criterion; otherwise the whole area is hidden.
        if( driverEvaluateParamEntity != null && driverEvaluateParamEntity.getCode() == 0 &&
                driverEvaluateParamEntity.getData() != null && driverEvaluateParamEntity.getData().size() > 0)
        {
            view_fragment.findViewById(R.id.ll_ratingbar).setVisibility(View.VISIBLE);

            // Criteria map by position onto four fixed layout slots; entries past the fourth get
            // no views and are ignored.
            for( int i = 0; i < driverEvaluateParamEntity.getData().size(); i++ )
            {
                DriverStarLevelEntity driverStarLevelEntity = driverEvaluateParamEntity.getData().get(i);

                if ( driverStarLevelEntity != null )
                {
                    View view;
                    TextView textView;
                    RatingBar ratingBar = null;
                    TextView textView1 = null;
                    if (i == 0) {
                        view = view_fragment.findViewById(R.id.ll_ratingbar_area1);
                        textView = (TextView) view_fragment.findViewById(R.id.tv_title1);
                        ratingBar = (RatingBar) view_fragment.findViewById(R.id.ratingBar1);
                        textView1 = (TextView) view_fragment.findViewById(R.id.tv_evaluate1);
                    } else if (i == 1) {
                        view = view_fragment.findViewById(R.id.ll_ratingbar_area2);
                        textView = (TextView) view_fragment.findViewById(R.id.tv_title2);
                        ratingBar = (RatingBar) view_fragment.findViewById(R.id.ratingBar2);
                        textView1 = (TextView) view_fragment.findViewById(R.id.tv_evaluate2);
                    } else if (i == 2) {
                        view = view_fragment.findViewById(R.id.ll_ratingbar_area3);
                        textView = (TextView) view_fragment.findViewById(R.id.tv_title3);
                        ratingBar = (RatingBar) view_fragment.findViewById(R.id.ratingBar3);
                        textView1 = (TextView) view_fragment.findViewById(R.id.tv_evaluate3);
                    } else if (i == 3) {
                        view = view_fragment.findViewById(R.id.ll_ratingbar_area4);
                        textView = (TextView) view_fragment.findViewById(R.id.tv_title4);
                        ratingBar = (RatingBar) view_fragment.findViewById(R.id.ratingBar4);
                        textView1 = (TextView) view_fragment.findViewById(R.id.tv_evaluate4);
                    } else {
                        // Fifth and later entries fall through here, and the null view skips them
                        // below.
                        view = null;
                        textView = null;
                    }

                    if( view != null )
                    {
                        view.setVisibility(View.VISIBLE);
                        textView.setText( driverStarLevelEntity.getTitle() + "：");
                        // One star per evaluation label, so five labels give five stars; step size
                        // 1 allows only whole ratings.
                        ratingBar.setNumStars( driverStarLevelEntity.getEvaluates().size() );
                        ratingBar.setStepSize(1f);
                        // The server score is truncated to an int and preselected only when it
                        // lies in 1..label count. For example, 3.7 with five labels gives rating 3
                        // and label index 2. A score of 0 or 6 leaves the label invisible, though
                        // it keeps its space in the layout.
                        if( (int)(driverStarLevelEntity.getScore()) > 0 && (int)(driverStarLevelEntity.getScore()) - 1 > -1 && (int)(driverStarLevelEntity.getScore()) - 1 < driverStarLevelEntity.getEvaluates().size() )
                        {
                            // Rating is set before the listener is attached below, so this preset
                            // does not trigger the change handler.
                            ratingBar.setRating( (float)(int)(driverStarLevelEntity.getScore()) );
                            textView1.setText( driverStarLevelEntity.getEvaluates().get( (int)(driverStarLevelEntity.getScore()) - 1 ).getEvaluate());
                            textView1.setVisibility(View.VISIBLE);
                        }
                        else
                            textView1.setVisibility(View.INVISIBLE);

                        // At each change, the listener finds its slot from the bar id and reads
                        // driverEvaluateParamEntity at that moment, not the entry captured in this
                        // loop.
                        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                            @Override
                            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {

                                TextView tv_evaluate = null;
                                DriverStarLevelEntity driverStarLevelEntity1 = null;
                                if( ratingBar.getId() == R.id.ratingBar1 )
                                {
                                    tv_evaluate = (TextView)view_fragment.findViewById(R.id.tv_evaluate1);
                                    // Slot index and list index must stay aligned with the
                                    // four-slot mapping above, or a bar would show another
                                    // criterion's labels.
                                    driverStarLevelEntity1 = driverEvaluateParamEntity.getData().get(0);

                                }
                                else if( ratingBar.getId() == R.id.ratingBar2 )
                                {
                                    tv_evaluate = (TextView)view_fragment.findViewById(R.id.tv_evaluate2);
                                    driverStarLevelEntity1 = driverEvaluateParamEntity.getData().get(1);
                                }
                                else if( ratingBar.getId() == R.id.ratingBar3 )
                                {
                                    tv_evaluate = (TextView)view_fragment.findViewById(R.id.tv_evaluate3);
                                    driverStarLevelEntity1 = driverEvaluateParamEntity.getData().get(2);
                                }
                                else if( ratingBar.getId() == R.id.ratingBar4 )
                                {
                                    tv_evaluate = (TextView)view_fragment.findViewById(R.id.tv_evaluate4);
                                    driverStarLevelEntity1 = driverEvaluateParamEntity.getData().get(3);
                                }
                                // A rating of v shows label v-1, so 4 stars shows the fourth
                                // label. A rating of 0 fails the check and leaves the previous
                                // label text in place. Submit later sends whatever label text is
                                // shown.
                                if( (int)v-1 > -1 && (int)v - 1 < driverStarLevelEntity1.getEvaluates().size() )
                                {
                                    tv_evaluate.setText(driverStarLevelEntity1.getEvaluates().get( (int)v - 1).getEvaluate());
                                    tv_evaluate.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            }
            TextView tv_submit = (TextView)view_fragment.findViewById(R.id.tv_submit);
            TextView tv_divider = (TextView)view_fragment.findViewById(R.id.tv_divider2);

            // The submit button and the second divider are mutually exclusive: one is shown, the
            // other hidden.
            if( bDisplaySubmitButton == true )
            {
                tv_submit.setVisibility(View.VISIBLE);
                tv_divider.setVisibility(View.GONE);
                tv_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The return value is ignored here; a validation failure is reported by a
                        // toast inside submitDriverEvaluate.
                        submitDriverEvaluate();
                    }
                });
            }
            else
            {
                tv_submit.setVisibility(View.GONE);
                tv_divider.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // With no usable criteria, the rating area is hidden and the submit click listener is
            // never attached.
            view_fragment.findViewById(R.id.ll_ratingbar).setVisibility(View.GONE);
        }
    }

    /**
     * Whether the aggregate detail area is expanded. It starts collapsed, and each click on the
     * toggle row flips it.
     */
    private boolean bZongheOpen = false;
    //初始化司机综合评价
    public void initDriverZongHeEvaluate()
    {

        View view = view_fragment.findViewById(R.id.ll_display_zonghe);
        TextView tv_show_detail = (TextView)view_fragment.findViewById(R.id.tv_display_zonghe);
        // Requires code 0 and non-null data. Unlike the criteria section, an empty item list still
        // shows the average and count.
        if( driverZongHeEvaluateParam != null && driverZongHeEvaluateParam.getCode() == 0 && driverZongHeEvaluateParam.getData() != null )
        {
            View view_zonghe_area = view_fragment.findViewById(R.id.ll_zonghe_area);
            // Detail area and arrow icon are captured by the click listener below and toggled
            // together with the text.
            ImageView imageView = (ImageView)view_fragment.findViewById(R.id.iv_display_zonghe);

            tv_show_detail.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            // Each click swaps the toggle text, the arrow direction and the detail area's
            // visibility together, based on bZongheOpen.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if( bZongheOpen == true )//如果目前是打开的，则点击则收起来
                    {
                        bZongheOpen = false;
                        tv_show_detail.setText("展开综合评价");
                        imageView.setImageDrawable(getResources().getDrawable((R.drawable.direction_icon_down_arrow)));
                        view_zonghe_area.setVisibility(View.GONE);
                    }
                    else//如果目前是收起来的，则点击则打开
                    {
                        bZongheOpen = true;
                        tv_show_detail.setText("收起综合评价");
                        imageView.setImageDrawable(getResources().getDrawable((R.drawable.direction_icon_up_arrow)));
                        view_zonghe_area.setVisibility(View.VISIBLE);
                    }
                }
            });

            // With zero ratings, the toggle text and arrow are hidden, but the row itself stays
            // visible and clickable.
            if( driverZongHeEvaluateParam.getData().count == 0)
            {
                tv_show_detail.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }

            TextView textView = (TextView)view_fragment.findViewById(R.id.tv_zonghe_fenshu);
            RatingBar ratingBar = (RatingBar)view_fragment.findViewById(R.id.ratingBar1_zonghe_fenshu);
            TextView textView_evaluate_num = (TextView)view_fragment.findViewById(R.id.tv_evaluate_zonghe_renshu);
            // The average is shown unrounded, both as text with a suffix and as the bar's rating.
            textView.setText(  driverZongHeEvaluateParam.getData().getAverage() + "分" );
            ratingBar.setRating( (float)(driverZongHeEvaluateParam.getData().getAverage()) );
            textView_evaluate_num.setText( driverZongHeEvaluateParam.getData().count  + "人评价");

            // Same four-slot mapping as the criteria; for items past the fourth all three views
            // stay null, and every step below is skipped.
            for(int i = 0; i < driverZongHeEvaluateParam.getData().getEvaluates().size(); i++ )
            {
                DriverZongHeEvaluateItemEntity driverZongHeEvaluateItemEntity = driverZongHeEvaluateParam.getData().getEvaluates().get(i);
                ProgressBar progressBar = null;
                TextView textView_percent = null;
                TextView textView_title = null;
                if( i == 0 )
                {
                    textView_title = (TextView)view_fragment.findViewById(R.id.tv_title_zonghe1);
                    progressBar = (ProgressBar)view_fragment.findViewById(R.id.progressBar_zonghe1);
                    textView_percent = (TextView)view_fragment.findViewById(R.id.tv_evaluate_zonghe1);
                }
                else if( i == 1 )
                {
                    textView_title = (TextView)view_fragment.findViewById(R.id.tv_title_zonghe2);
                    progressBar = (ProgressBar)view_fragment.findViewById(R.id.progressBar_zonghe2);
                    textView_percent = (TextView)view_fragment.findViewById(R.id.tv_evaluate_zonghe2);
                }
                else if( i == 2 )
                {
                    textView_title = (TextView)view_fragment.findViewById(R.id.tv_title_zonghe3);
                    progressBar = (ProgressBar)view_fragment.findViewById(R.id.progressBar_zonghe3);
                    textView_percent = (TextView)view_fragment.findViewById(R.id.tv_evaluate_zonghe3);
                }
                else if( i == 3 )
                {
                    textView_title = (TextView)view_fragment.findViewById(R.id.tv_title_zonghe4);
                    progressBar = (ProgressBar)view_fragment.findViewById(R.id.progressBar_zonghe4);
                    textView_percent = (TextView)view_fragment.findViewById(R.id.tv_evaluate_zonghe4);
                }

                if( textView_title != null )
                {
                    textView_title.setVisibility(View.VISIBLE);
                    textView_title.setText( driverZongHeEvaluateItemEntity.getTitle() + "：");
                }
                if( progressBar != null )
                {
                    progressBar.setVisibility(View.VISIBLE);
                    // Progress is averageLevel times 20, truncated: 4.3 gives 86, 5 gives 100.
                    progressBar.setProgress( (int)(driverZongHeEvaluateItemEntity.getAverageLevel()*20) );
                }
                if( textView_percent != null )
                {
                    textView_percent.setVisibility(View.VISIBLE);
                    // The raw average is shown next to its bar, for example "4.3".
                    textView_percent.setText(driverZongHeEvaluateItemEntity.getAverageLevel() + "");
                }
            }
        }
        else
        {
            // On a failed fetch or nonzero code, both the toggle row and its text are hidden.
            view.setVisibility(View.GONE);
            tv_show_detail.setVisibility(View.GONE);
        }
    }

    //检测是否所有的星级指标都没有选择
    //所有指标都没有选择则返回true，反之只要有一项有选择就返回false
    public boolean checkAllStarNotSel()
    {
        // The null checks in the loop condition make a missing list count as nothing selected, so
        // the method returns true.
        for( int i = 0; driverEvaluateParamEntity != null && driverEvaluateParamEntity.getData() != null && i < driverEvaluateParamEntity.getData().size(); i++ )
        {
            DriverStarLevelEntity driverStarLevelEntity = driverEvaluateParamEntity.getData().get(i);

            if ( driverStarLevelEntity != null )
            {
                // Only the four fixed slots are checked, matching the mapping used when the bars
                // were filled.
                RatingBar ratingBar = null;
                if (i == 0) {
                    ratingBar = (RatingBar)view_fragment.findViewById(R.id.ratingBar1);

                } else if (i == 1) {

                    ratingBar = (RatingBar) view_fragment.findViewById(R.id.ratingBar2);

                } else if (i == 2) {

                    ratingBar = (RatingBar) view_fragment.findViewById(R.id.ratingBar3);

                } else if (i == 3) {

                    ratingBar = (RatingBar) view_fragment.findViewById(R.id.ratingBar4);

                }
                // The first bar with a positive rating ends the search.
                if( ratingBar != null && ratingBar.getRating() > 0 )
                {
                    //只要有一个指标有打分，就不是全部没有选择
                    return false;
                }
            }
        }
        // Reached when every mapped bar is at 0 or the list is empty or missing.
        return true;
    }

    //提交该司机的打分
    public boolean  submitDriverEvaluate()
    {
        // Built fresh on each call from the driver, the route name and the current state of the
        // bars.
        DriverEvaluateSubmitEntity driverEvaluateSubmitEntity = new DriverEvaluateSubmitEntity();
        driverEvaluateSubmitEntity.setLineId(driverBaseInfoEntity.getLineId() );
        driverEvaluateSubmitEntity.setLineName( routeName );
        driverEvaluateSubmitEntity.setEvaluationDriverId( driverBaseInfoEntity.getDriverId() );
        driverEvaluateSubmitEntity.setBusCode( driverBaseInfoEntity.getBusCode() ); //车牌号

        List<DriverEvaluateStarEntity> driverEvaluateStartEntityList = new ArrayList<DriverEvaluateStarEntity>();
        // Precondition: driverEvaluateParamEntity and its data are non-null. Through the submit
        // button this holds, because initDriverEvaluateParam attaches the button only after
        // checking both.
        for( int i = 0; i < driverEvaluateParamEntity.getData().size(); i++ )
        {
            DriverStarLevelEntity driverStarLevelEntity = driverEvaluateParamEntity.getData().get(i);

            if ( driverStarLevelEntity != null )
            {
                TextView textView_title = null;
                RatingBar ratingBar = null;
                TextView textView_evaluate = null;
                if (i == 0) {


                    textView_title = (TextView)view_fragment.findViewById(R.id.tv_title1);
                    ratingBar = (RatingBar)view_fragment.findViewById(R.id.ratingBar1);
                    textView_evaluate = (TextView)view_fragment.findViewById(R.id.tv_evaluate1);
                } else if (i == 1) {


                    textView_title = (TextView)view_fragment.findViewById(R.id.tv_title2);
                    ratingBar = (RatingBar) view_fragment.findViewById(R.id.ratingBar2);
                    textView_evaluate = (TextView) view_fragment.findViewById(R.id.tv_evaluate2);
                } else if (i == 2) {

                    textView_title = (TextView)view_fragment.findViewById(R.id.tv_title3);
                    ratingBar = (RatingBar) view_fragment.findViewById(R.id.ratingBar3);
                    textView_evaluate = (TextView) view_fragment.findViewById(R.id.tv_evaluate3);
                } else if (i == 3) {

                    textView_title = (TextView)view_fragment.findViewById(R.id.tv_title4);
                    ratingBar = (RatingBar) view_fragment.findViewById(R.id.ratingBar4);
                    textView_evaluate = (TextView) view_fragment.findViewById(R.id.tv_evaluate4);
                }

                // Entries past the fourth have no bar and are skipped, so they are not sent.
                if ( ratingBar == null )
                    continue;
                // Every mapped criterion must be rated. The first unrated one shows a toast and
                // returns false before any request is made.
                if ( !(ratingBar.getRating() > 0) )
                {
                    ToastUtil.show("请对司机完整评价");
                    return false;
                }

                DriverEvaluateStarEntity driverEvaluateStarEntity = new DriverEvaluateStarEntity();
                // The title text includes the "：" suffix added in initDriverEvaluateParam, and the
                // label is whatever the evaluate view currently shows.
                driverEvaluateStarEntity.setTitle( textView_title.getText().toString() );
                driverEvaluateStarEntity.setLevel( ratingBar.getRating() );
                driverEvaluateStarEntity.setLabel( textView_evaluate.getText().toString() );
                // Bounds and granularity are copied from the server criterion, and its id ties
                // this score to it.
                driverEvaluateStarEntity.setMaxLevel( driverStarLevelEntity.getMaxLevel() );
                driverEvaluateStarEntity.setMinLevel( driverStarLevelEntity.getMinLevel() );
                driverEvaluateStarEntity.setGranularity( driverStarLevelEntity.getGranularity() );
                driverEvaluateStarEntity.setEvaluationDriverStarsId( driverStarLevelEntity.getId() );

                driverEvaluateStartEntityList.add(driverEvaluateStarEntity);
            }
        }
        driverEvaluateSubmitEntity.setEvaluationStars( driverEvaluateStartEntityList );

        // The client serializes the submit entity as the request body.
        MyBaseHttpClient client = new MyBaseHttpClient();
        client.addSerializableObject(driverEvaluateSubmitEntity);
        // Target URL comes from EvaluateActivity, as do both fetch URLs below.
        String strUrl = EvaluateActivity.getSubmitDriverEvaluateUrl();
        // The request is asynchronous. The true returned below means only that it was started, not
        // that the server accepted it.
        client.postEntity( mActivity, strUrl, "", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {

                PostReqResultEntity postReqResultEntity = MyBaseHttpClient.parseJson( responseBody, PostReqResultEntity.class,"");
                // Success requires a parseable body with code 0. When bDisplaySubmitButton is
                // false, no toast is shown and the activity is not finished, so the outcome passes
                // silently.
                if( postReqResultEntity != null && postReqResultEntity.getCode() == 0)
                {
                    if( bDisplaySubmitButton == true )
                    {
                        ToastUtil.show("提交成功");
                        // Closes the hosting activity only after a confirmed success, so a failed
                        // submit leaves the ratings on screen.
                        mActivity.finish();
                    }
                }
                else
                {
                    if( bDisplaySubmitButton == true )
                    {
                        // A non-empty server message is preferred; otherwise a generic failure
                        // text is shown.
                        if( postReqResultEntity != null && postReqResultEntity.getMsg() != null && !postReqResultEntity.getMsg().equals(""))
                            ToastUtil.show( postReqResultEntity.getMsg() );
                        else
                            ToastUtil.show("提交失败");
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error)
            {
                // A transport failure is also silent when the submit button is not shown.
                if( bDisplaySubmitButton == true )
                    ToastUtil.show("提交失败，请检查网络是否通畅");
            }

            @Override
            public void onFinish()
            {
            }
        });

        return true;
    }
    public void getDriverEvaluateParam() {
        // Runs on the worker thread started in onCreateView; it must not touch views.
        String strUrl = EvaluateActivity.getDriverEvaluateParamUrl( driverBaseInfoEntity.getDriverId() );
        try {
            // Any exception is caught and leaves the field as it was, usually null. This includes
            // a NullPointerException if the fetch returns a null object before toJSONString.
            driverEvaluateParamEntity = CommonFunctions.parseJson(SoftwareVersionControl.getHttpJSONObject(strUrl).toJSONString(), DriverEvaluateParamEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The message is sent even after a failure, so the handler can still hide the criteria
        // section.
        Message msg = new Message();
        msg.what = 1;
        myMessageHandler.sendMessage(msg);
    }

    //获取司机综合评价
    public void getDriverZongHeEvaluateParam( String driverId)
    {
        // Same flow as the criteria fetch, but for the aggregate rating and with message 2;
        // started from initDriverBaseInfo.
        String strUrl = EvaluateActivity.getDriverZongHeEvaluateUrl( driverId );
        try {
            driverZongHeEvaluateParam = CommonFunctions.parseJson(SoftwareVersionControl.getHttpJSONObject(strUrl).toJSONString(), DriverZongHeEvaluateParam.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Message msg = new Message();
        msg.what = 2;
        myMessageHandler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages so neither init method runs against a destroyed fragment's views.
        myMessageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 采用弱引用持有Fragment实例，防止内存泄露
     */
    private static class MyMessageHandler extends Handler {
        /**
         * The weak reference lets the fragment be collected while fetch messages are still queued.
         */
        private final WeakReference<DriverStartEvaluateFragment> mDriverStartEvaluateFragment;

        public MyMessageHandler(DriverStartEvaluateFragment driverEvaluateFragment) {
            mDriverStartEvaluateFragment = new WeakReference<DriverStartEvaluateFragment>(driverEvaluateFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DriverStartEvaluateFragment driverEvaluateFragment = mDriverStartEvaluateFragment.get();
            // Messages for a collected or detached fragment are dropped without touching views.
            if (driverEvaluateFragment == null || driverEvaluateFragment.isDetached() ) {
                return;
            }

            // 1 means the criteria arrived and 2 means the aggregate arrived; other values are
            // ignored.
            switch (msg.what) {
                case 1:
                    driverEvaluateFragment.initDriverEvaluateParam();
                    break;
                case 2:
                    driverEvaluateFragment.initDriverZongHeEvaluate();
                    break;
            }
        }
    }
}

/*
 * A compound view that shows selected photos in a horizontal list next to an add button. Tapping
 * the button passes the adapter's current list to onSelect. Tapping an item's delete icon removes
 * it and reports onDelete. Tapping its picture opens a full-screen preview seeded with on-screen
 * thumbnail bounds. setData replaces the list and switches the add button off at three or more
 * photos. The updateView flag is shared by setData and the delete path to set the button's left
 * margin only when the list goes from empty to filled and back.
 */
package com.nordalix.feedback.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackPictureBean;
import com.nordalix.feedback.sdk.ui.adapter.FeedbackPicSelectAdapter;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.List;

public class PicSelectView extends FrameLayout {
    private boolean updateView = true;
    private RecyclerView rcvAppllyRefundPic;
    private ImageView ivSelect;
    private FeedbackPicSelectAdapter mAdapter;
    private Context mContext;
    private OnSelectListener onSelectListener;

    public interface OnSelectListener{
        /**
         * 选择相册
         */
        public void onSelect(List<Photo> photos);

        public void onDelete(int pos);
    }

    public PicSelectView(@NonNull Context context, @Nullable AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public PicSelectView(@NonNull Context context) {
        this(context,null);
    }

    public PicSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void initView() {
        // Inflated with no parent, so the layout's own root layout attributes are not applied;
        // addView then gives it the frame's default params.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.feedback_layout_pic_select_view, null);
        addView(inflate);
        rcvAppllyRefundPic = inflate.findViewById(R.id.rcv_pic);
        ivSelect = inflate.findViewById(R.id.iv_select);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rcvAppllyRefundPic.setLayoutManager(manager);
        mAdapter=new FeedbackPicSelectAdapter();
        rcvAppllyRefundPic.setAdapter(mAdapter);
        ivSelect.setOnClickListener((v)->{
            if (onSelectListener!=null)   onSelectListener.onSelect(mAdapter.getData());
        });
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            List<Photo> selectPhotos = mAdapter.getData();
            if (view.getId()==R.id.iv_item_apply_refund_del){
                // Scans from the end for the index equal to position, so only an in-range position
                // removes an item and fires onDelete.
                for (int i = selectPhotos.size()-1; i >=0; i--) {
                    if (i==position){
                        selectPhotos.remove(i);
                        if (onSelectListener!=null)   onSelectListener.onDelete(position);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
                // After a deletion the count has dropped, so the add button is shown again even if
                // it was hidden at three photos.
                ivSelect.setVisibility(View.VISIBLE);
                // With the list empty, the margin is reset and updateView set, so the next setData
                // restores the 10dp gap.
                if (mAdapter.getData().size()==0){
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)ivSelect.getLayoutParams();
                    layoutParams.leftMargin=0;
                    ivSelect.setLayoutParams(layoutParams);
                    updateView = true ;
                }
            }else if (view.getId()==R.id.iv_item_apply_refund_pic){
                List<Photo> data = mAdapter.getData();
                List<FeedbackPictureBean> photos = new ArrayList<>();
                for (Photo dataBean : data) {
                    photos.add(new FeedbackPictureBean(dataBean.path));
                }
                // Only items from the first visible position onward get bounds; earlier entries
                // keep whatever bounds their bean starts with.
                int startPostion = manager.findFirstVisibleItemPosition();
                computeBoundsBackward(manager, photos, startPostion);
                // The context must be an Activity here, or the cast throws ClassCastException.
                GPreviewBuilder.from((Activity)mContext)
                        .setData(photos)
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }
        });
    }
    private void computeBoundsBackward(LinearLayoutManager linearLayoutManager,
                                       List<FeedbackPictureBean> DataList, int startPostion) {
        for (int i = startPostion; i < DataList.size(); i++) {
            // Returns null for items not currently laid out, which then keep an empty Rect.
            View itemView = linearLayoutManager.findViewByPosition(i);
            Rect bounds = new Rect();

            if (itemView != null) {
                ImageView thumbView = (ImageView) itemView.findViewById(R.id.iv_item_apply_refund_pic);
                // Screen coordinates of the thumbnail, used as the preview's start frame.
                thumbView.getGlobalVisibleRect(bounds);
            }

            DataList.get(i).setBounds(bounds);
        }
    }

    public void setData(ArrayList<Photo> photos) {
        // A null list leaves the view unchanged.
        if (photos==null){
            return;
        }
        rcvAppllyRefundPic.setVisibility(View.VISIBLE);
        // Three or more photos hide the add button; fewer show it.
        ivSelect.setVisibility(photos.size()>=3?View.GONE:View.VISIBLE);
        // Applied once per empty-to-filled transition, the 10dp margin separating the button from
        // the list.
        if (updateView){
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)ivSelect.getLayoutParams();
            layoutParams.leftMargin= SizeUtils.dp2px(10);
            ivSelect.setLayoutParams(layoutParams);
            updateView = false ;
        }
        mAdapter.setNewData(photos);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }
}

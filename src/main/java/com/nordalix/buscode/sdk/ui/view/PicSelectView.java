/*
 * Photo picker strip: it inflates a layout with a horizontal RecyclerView of chosen photos and an
 * add button. The add button reports the current list to OnSelectListener, and the host then
 * passes the new selection back through setData. Tapping an item's delete icon removes that photo,
 * tells the listener its position and re-shows the add button. Tapping a thumbnail opens a
 * GPreviewBuilder preview seeded with the on-screen bounds of the thumbnails. updateView records
 * whether the add button's left margin still has to be set.
 */
package com.nordalix.buscode.sdk.ui.view;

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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.nordalix.buscode.sdk.R;
import com.nordalix.buscode.sdk.bean.commom.PictureBean;
import com.nordalix.buscode.sdk.ui.adapter.BusCodePicSelectAdapter;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * description：图片选择布局
 * </p>
 */
public class PicSelectView extends FrameLayout {
    private ImageView ivSelect;
    private RecyclerView rcvAppllyRefundPic;
    private Context mContext;
    private BusCodePicSelectAdapter mAdapter;
    /**
     * True while the add button has no left margin. setData sets a 10dp margin once and clears the
     * flag, and deleting the last photo restores a zero margin and sets the flag again.
     */
    private boolean updateView = true;
    private PicSelectView.OnSelectListener onSelectListener;

    public PicSelectView(@NonNull Context context) {
        this(context, null);
    }

    public PicSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // With a null root the inflated root's layout_ attributes are not applied; addView gives
        // it the FrameLayout's default params instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.buscode_layout_pic_select_view, null);
        addView(view);
        rcvAppllyRefundPic = view.findViewById(R.id.rcv_pic);
        ivSelect = view.findViewById(R.id.iv_select);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rcvAppllyRefundPic.setLayoutManager(linearLayoutManager);
        mAdapter = new BusCodePicSelectAdapter();
        rcvAppllyRefundPic.setAdapter(mAdapter);
        // The click only reports the current photo list; this view changes nothing until setData
        // is called.
        ivSelect.setOnClickListener((View viewTmp) -> {
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(mAdapter.getData());
                    }
                }
        );
        mAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view1, int position) -> {
            List<Photo> data1 = mAdapter.getData();
            if (view1.getId() == R.id.iv_item_apply_refund_del) {
                // Only the entry at position is removed, and onDelete fires only when position
                // lies within the list. For example, with 3 photos, deleting position 1 leaves 2
                // and calls onDelete(1). A position outside the list removes nothing, but the list
                // is still refreshed below.
                for (int i = data1.size() - 1; i >= 0; i--) {
                    if (i == position) {
                        data1.remove(i);
                        if (onSelectListener != null) {
                            onSelectListener.onDelete(position);
                        }
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
                // After a removal the list holds fewer photos than the 3 at which setData hides
                // the button, so the button is shown again.
                ivSelect.setVisibility(VISIBLE);
                if (mAdapter.getData().size() == 0) {
                    // The cast requires iv_select's parent in the inflated layout to be a
                    // ConstraintLayout; the same holds in setData.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivSelect.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    ivSelect.setLayoutParams(layoutParams);
                    updateView = true;
                }
            } else if (view1.getId() == R.id.iv_item_apply_refund_pic) {
                List<Photo> data = mAdapter.getData();
                List<PictureBean> forPreListt = new ArrayList<>();
                for (Photo photo : data) {
                    forPreListt.add(new PictureBean(photo.path));
                }
                // Bounds are gathered from the first visible item onward so the preview can start
                // from each thumbnail's screen position.
                int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
                computeBoundsBackward(linearLayoutManager,forPreListt, firstItem);
                // The cast requires this view to have been created with an Activity context.
                GPreviewBuilder.from((Activity) mContext)
                        .setData(forPreListt)
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }
        });
    }
    /**
     * For each position from firstItem to the end, a laid-out item gets its thumbnail's global
     * visible rect, while an item with no view gets an empty Rect. Positions before firstItem get
     * no bounds at all.
     */
    private void computeBoundsBackward(LinearLayoutManager linearLayoutManager,List<PictureBean> listt, int firstItem) {
        for (int i = firstItem; i < listt.size(); i++) {
            View itemView = linearLayoutManager.findViewByPosition(i);
            Rect bounds = new Rect();
            if (itemView != null) {
                ImageView thumbView = (ImageView) itemView.findViewById(R.id.iv_item_apply_refund_pic);
                thumbView.getGlobalVisibleRect(bounds);
            }
            listt.get(i).setBounds(bounds);
        }
    }
    public void setData(ArrayList<Photo> resultPhotos){
        if(resultPhotos == null){
            return;
        }
        rcvAppllyRefundPic.setVisibility(VISIBLE);
        // At 3 or more photos the add button is hidden, so 2 photos leave it visible and 3 hide
        // it. The given list then becomes the adapter's data.
        ivSelect.setVisibility(resultPhotos.size() >=  3 ? GONE : VISIBLE);
        if(updateView){
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivSelect.getLayoutParams();
            layoutParams.leftMargin = SizeUtils.dp2px(10);
            ivSelect.setLayoutParams(layoutParams);
            updateView = false;
        }
        mAdapter.setNewData(resultPhotos);
    }
    /**
     * onSelect receives the photos currently shown, and onDelete receives the index of the photo
     * just removed.
     */
    public interface OnSelectListener {
        void onSelect(List<Photo> previousData);
        void onDelete(int position);
    }
    public void setOnSelectListener(PicSelectView.OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }
}

/*
 * Horizontal strip of picked photos with an add button. setData shows a list of Photo items in
 * BusTravelPicSelectAdapter, and the add button hands the current list to
 * OnSelectListener.onSelect. Item delete buttons remove a photo and report its index through
 * onDelete, while tapping a thumbnail opens a GPreviewBuilder preview at that photo, using
 * on-screen thumbnail bounds. The updateView flag applies the add button's 10dp left margin once
 * per non-empty list and resets it to 0 when the list empties.
 */
package com.nordalix.bustravel.sdk.ui.view;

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
import com.nordalix.bustravel.sdk.R;
import com.nordalix.bustravel.sdk.bean.commom.PictureBean;
import com.nordalix.bustravel.sdk.ui.adapter.BusTravelPicSelectAdapter;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.List;

public class PicSelectView extends FrameLayout {

    private RecyclerView rcvAppllyRefundPic;
    private ImageView ivSelect;
    private BusTravelPicSelectAdapter mAdapter;
    private OnSelectListener onSelectListener;
    private Context mContext;
    private boolean updateView = true;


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
        // Inflated without a parent, so the layout root's XML layout params are dropped and
        // addView gives it FrameLayout defaults.
        View view = LayoutInflater.from(mContext).inflate(R.layout.bustravel_layout_pic_select_view, null);
        addView(view);
        rcvAppllyRefundPic = view.findViewById(R.id.rcv_pic);
        ivSelect = view.findViewById(R.id.iv_select);

        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rcvAppllyRefundPic.setLayoutManager(gridLayoutManager);
        mAdapter = new BusTravelPicSelectAdapter();
        rcvAppllyRefundPic.setAdapter(mAdapter);
        // Passes the adapter's current list; nothing happens until a listener is set.
        ivSelect.setOnClickListener((v) -> {
            if (onSelectListener != null) {
                onSelectListener.onSelect(mAdapter.getData());
            }
        });
        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            List<Photo> photoList = mAdapter.getData();
            if (view1.getId() == R.id.iv_item_apply_refund_del) {
                // The backward loop only matches the index equal to position, so at most one photo
                // is removed, and onDelete fires only if position was inside the list.
                for (int i = photoList.size() - 1; i >= 0; i--) {
                    if (i == position) {
                        photoList.remove(i);
                        if (onSelectListener != null) {
                            onSelectListener.onDelete(position);
                        }
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The add button reappears after any delete, whatever the remaining count.
                ivSelect.setVisibility(View.VISIBLE);
                if (mAdapter.getData().size() == 0) {
                    // Requires ivSelect to sit in a ConstraintLayout; an empty strip moves the
                    // button back to the left edge and re-arms updateView, so the next setData
                    // adds the 10dp margin again.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivSelect.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    ivSelect.setLayoutParams(layoutParams);
                    updateView = true;
                }
            } else if (view1.getId() == R.id.iv_item_apply_refund_pic) {
                List<Photo> photos = mAdapter.getData();
                List<PictureBean> pictures = new ArrayList<>();
                for (Photo albumPhoto : photos) {
                    PictureBean picture = new PictureBean(albumPhoto.path);
                    pictures.add(picture);
                }
                // Bounds are gathered first so the preview gets each thumbnail's screen position;
                // the cast to Activity needs this view to be created with an Activity context.
                computeBoundsBackward(gridLayoutManager, pictures, gridLayoutManager.findFirstVisibleItemPosition());
                GPreviewBuilder.from((Activity) mContext)
                        .setData(pictures)
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }
        });

    }

    /**
     * Walks from the first visible position to the end of the list. An item with no attached view,
     * such as one scrolled off screen, gets an empty Rect, and items before the start position get
     * no bounds from this method.
     */
    private void computeBoundsBackward(LinearLayoutManager lm, List<PictureBean> list, int position) {
        for (int i = position; i < list.size(); i++) {
            View view = lm.findViewByPosition(i);
            Rect bounds = new Rect();
            if (view != null) {
                ImageView thumbView = view.findViewById(R.id.iv_item_apply_refund_pic);
                thumbView.getGlobalVisibleRect(bounds);
            }
            PictureBean itemData = list.get(i);
            itemData.setBounds(bounds);
        }
    }

    public void setData(ArrayList<Photo> list) {
        if (list == null) {
            return;
        }
        rcvAppllyRefundPic.setVisibility(View.VISIBLE);
        // Three or more photos hide the add button; for example, two photos keep it visible.
        ivSelect.setVisibility(list.size() >= 3 ? View.GONE : View.VISIBLE);
        // The 10dp left margin is applied only on the first setData after creation or after the
        // strip became empty.
        if (updateView) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivSelect.getLayoutParams();
            layoutParams.leftMargin = SizeUtils.dp2px(10);
            ivSelect.setLayoutParams(layoutParams);
            updateView = false;
        }
        mAdapter.setNewData(list);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }


    public interface OnSelectListener {
        void onSelect(List<Photo> photos);

        void onDelete(int position);
    }

}

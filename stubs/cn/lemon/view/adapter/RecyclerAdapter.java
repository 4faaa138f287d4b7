// Stand-in for RefreshRecyclerView (cn.lemon.view.adapter.RecyclerAdapter), which no registry here
// serves. Rows come from onCreateBaseViewHolder and get their item through setData. With a
// load-more action, a footer row follows the items: when it comes into view it runs the action
// (once until the next addAll), and after showNoMore it says there is no more.
package cn.lemon.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    private static final int TYPE_FOOTER = 0x7f0f0f0f;

    protected Context mContext;
    private final List<T> mData = new ArrayList<>();
    private Action mLoadMoreAction;
    private boolean mLoadMoreEnable = true;
    private boolean mLoading;
    private boolean mNoMore;
    private RecyclerView mRecyclerView;

    public RecyclerAdapter(Context context) {
        mContext = context;
    }

    public abstract BaseViewHolder<T> onCreateBaseViewHolder(ViewGroup parent, int viewType);

    public List<T> getData() {
        return mData;
    }

    public void addAll(List<T> data) {
        mLoading = false;
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        mLoading = false;
        mNoMore = false;
        notifyDataSetChanged();
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (enable) {
            mNoMore = false;
        }
        notifyDataSetChanged();
    }

    /** Stops asking for more and says so in the footer. */
    public void showNoMore() {
        mLoadMoreEnable = false;
        mLoading = false;
        mNoMore = true;
        notifyDataSetChanged();
    }

    public void setLoadMoreAction(Action action) {
        mLoadMoreAction = action;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        return mLoadMoreAction != null && !mData.isEmpty() && (mLoadMoreEnable || mNoMore);
    }

    @Override
    public int getItemCount() {
        return mData.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= mData.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @NonNull
    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder<>(footer);
        }
        return onCreateBaseViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        if (holder.getItemViewType() != TYPE_FOOTER) {
            holder.setData(mData.get(position));
            return;
        }
        ((TextView) holder.itemView).setText(mNoMore ? "没有更多了" : "正在加载...");
        if (mLoadMoreEnable && !mLoading && mLoadMoreAction != null) {
            mLoading = true;
            final Action action = mLoadMoreAction;
            if (mRecyclerView != null) {
                mRecyclerView.post(action::onAction);
            } else {
                action.onAction();
            }
        }
    }
}

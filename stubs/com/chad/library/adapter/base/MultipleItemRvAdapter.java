// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.MultipleItemRvAdapter),
// which no registry here serves: an adapter whose rows are drawn by item providers, one per view
// type. Subclasses register the providers in registerItemProvider(), run by finishInitialize().
package com.chad.library.adapter.base;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(@Nullable List<T> data) {
        super(data);
    }

    /**
     * Call at the end of the subclass constructor: registers the providers.
     */
    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
    }

    /** The view type of an item, the viewType() of the provider that draws it. */
    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseItemProvider provider = providerOf(viewType);
        provider.mContext = parent.getContext();
        return createBaseViewHolder(parent, provider.layout());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(V helper, T item) {
        BaseItemProvider<T, V> provider = providerOf(helper.getItemViewType());
        provider.mContext = helper.itemView.getContext();
        provider.mData = mData;
        provider.convert(helper, item, helper.getLayoutPosition() - getHeaderLayoutCount());
    }

    private BaseItemProvider providerOf(int viewType) {
        BaseItemProvider provider = mProviderDelegate.getItemProviders().get(viewType);
        if (provider == null) {
            throw new IllegalStateException("no item provider registered for view type " + viewType);
        }
        return provider;
    }
}

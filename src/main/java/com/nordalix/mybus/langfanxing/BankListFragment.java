/*
 * Renders one list of BankEntity items as a two-column grid, with pull-refresh and load-more
 * turned off. newInstance stores the list in the arguments bundle under the key list. onAttach
 * reads it back into details_list before onCreateView builds the adapter, so the data is in place
 * when the grid is created. Each cell shows the entry's logo resource and name.
 */
package com.nordalix.mybus.langfanxing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.HeaderSpanSizeLookup;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.nordalix.mybus.R;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.CommonAdapter;
import com.nordalix.mybus.adapter.commonadapter.recyclerview.base.ViewHolder;
import com.nordalix.mybus.entity.BankEntity;
import com.nordalix.mybus.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class BankListFragment extends Fragment {
    private View view;
    private LRecyclerView lrv_bank;

    public FragmentActivity mActivity;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CommonAdapter<BankEntity> commonAdapter;
    /**
     * Starts empty and stays empty when the fragment has no arguments, which gives an empty grid.
     */
    private List<BankEntity> details_list = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // Read in onAttach, which runs before onCreateView, so initList sees the list that was
            // passed in.
            details_list = getArguments().getParcelableArrayList("list");
        }
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    /**
     * The list travels in the arguments bundle instead of a constructor parameter, so the fragment
     * manager can rebuild the fragment with the same key.
     */
    public static BankListFragment newInstance(ArrayList<BankEntity> list) {
        BankListFragment fg = new BankListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", list);
        fg.setArguments(bundle);
        return fg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bank, container, false);
        initView();
        initData();
        return view;
    }

    private void initView() {
        lrv_bank=view.findViewById(R.id.lrv_bank);
    }

    private void initData() {
        initList();
        // The list is fixed, so both load-more and pull-to-refresh are switched off.
        lrv_bank.setLoadMoreEnabled(false);
        lrv_bank.setPullRefreshEnabled(false);
    }


    /**
     * 初始化列表
     */
    private void initList() {
        commonAdapter = new CommonAdapter<BankEntity>(mActivity, R.layout.item_bank, details_list) {

            @Override
            protected void convert(ViewHolder holder, BankEntity bean, int position) {
                ImageView iv_bank_logo=holder.getView(R.id.iv_bank_logo);
                TextView tv_bank_name=holder.getView(R.id.tv_bank_name);
                iv_bank_logo.setImageResource(bean.getBankLogo());
                tv_bank_name.setText(bean.getBankName());
            }
        };
        // The CommonAdapter is wrapped so that LRecyclerView can add its own header and footer
        // rows around the bank items.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        //设置适配器
        lrv_bank.setAdapter(mLRecyclerViewAdapter);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        // Reads the adapter back from lrv_bank, so this line must run after setAdapter. The lookup
        // lets the wrapper's extra rows span both columns, while each bank item takes one column.
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((LRecyclerViewAdapter) lrv_bank.getAdapter(), gridLayoutManager.getSpanCount()));
        lrv_bank.setLayoutManager(gridLayoutManager);
        lrv_bank.addItemDecoration(new SpaceItemDecoration(5));
        lrv_bank.setNestedScrollingEnabled(false);
    }
}

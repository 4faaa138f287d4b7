/*
 * Shows the user layout and loads no data. getInstance caches one static instance and gives it a
 * fresh empty argument Bundle on each call, but nothing here ever clears that cache.
 */
package com.jalrimex.microbus.sdk.ui.fragment;

import android.os.Bundle;

import com.jalrimex.microbus.sdk.R;
import com.jalrimex.microbus.sdk.base.fragment.BaseFragment;

public class UserFragment extends BaseFragment {
    public static UserFragment userFragment;

    public static UserFragment getInstance() {
        if (userFragment == null) userFragment = new UserFragment();
        Bundle args = new Bundle();
        userFragment.setArguments(args);
        return userFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.microbus_fragment_user;
    }

    @Override
    protected void loadData() {

    }
}

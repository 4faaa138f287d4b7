/*
 * Shows the user center layout and loads no data; getInstance keeps one shared instance in a
 * static field, creating it on the first call and giving it a new empty argument Bundle on every
 * call.
 */
package com.nordalix.valetdriving.sdk.ui.fragment;

import android.os.Bundle;

import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.fragment.BaseFragment;

/**
 * 类说明：  用户中心页面
 */
public class UserFragment extends BaseFragment {

  public static UserFragment userFragment;

  public static UserFragment getInstance() {
    if (userFragment == null) {
      userFragment = new UserFragment();
    }

    Bundle bundle = new Bundle();
    userFragment.setArguments(bundle);
    return userFragment;
  }

  @Override protected int getLayoutId() {
    return R.layout.valet_fragment_user;
  }

  @Override protected void loadData() {

  }
}

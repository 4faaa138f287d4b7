/*
 * Declares a Fragment that accepts XListView refresh and load-more callbacks but does nothing in
 * either.
 */
package com.nordalix.mybus.newhomepage;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

import com.nordalix.mybus.custombus.XListView;

@SuppressLint("ValidFragment")
public class FeedInfoFragment extends Fragment implements XListView.IXListViewListener{
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}

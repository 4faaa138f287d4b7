/*
 * Embeds HistoricalMomentActivity inside this fragment by running it in a LocalActivityManager and
 * placing its window's decor view in the fragment's root layout. This only happens when the host
 * is a RouteInfoActivity; otherwise no manager exists, and the fragment shows just its inflated
 * layout. The fragment forwards create, resume and pause to the manager. onViewCreated starts the
 * embedded activity with the "OpenFrmShiKeBiaoFragment" extra, and onDestroy destroys it under the
 * same id.
 */
package com.nordalix.mybus.routeInfo;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.nordalix.mybus.HistoricalMomentActivity;
import com.nordalix.mybus.R;

public class ShiKeBiaoFragment extends Fragment {
    private Activity mActivity;
    private LocalActivityManager localActivityManager;
    public ShiKeBiaoFragment(){}
    public static ShiKeBiaoFragment newInstance() {

        return new ShiKeBiaoFragment();
    }



    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        mActivity = getActivity();
        if (mActivity == null)
            return;
        if ((mActivity instanceof RouteInfoActivity)) {

            // The true flag puts the manager in single mode, so only one embedded activity is
            // active at a time.
            localActivityManager = new LocalActivityManager(mActivity, true);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
        if (mActivity == null)
            return;
        if ((mActivity instanceof RouteInfoActivity)) {
            // This covers the case where onAttach did not create the manager.
            if (null == localActivityManager) {
                localActivityManager = new LocalActivityManager(mActivity, true);
            }
            // dispatchCreate must come before startActivity in onViewCreated, and it passes any
            // saved state to the embedded activity.
            if (null != localActivityManager)
                localActivityManager.dispatchCreate(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_shikebiao, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mActivity == null)
            return;
        if ((mActivity instanceof RouteInfoActivity)) {

            if (null != localActivityManager) {
                Intent intent=new Intent(mActivity,HistoricalMomentActivity.class);
                intent.putExtra("OpenFrmShiKeBiaoFragment", true);
                // "HistoricalMomentActivity" is the id that onDestroy later passes to
                // destroyActivity, so the two must match.
                Window subActivity = localActivityManager.startActivity("HistoricalMomentActivity",intent);
                View shike = subActivity.getDecorView();
                // The cast requires the root of fragment_shikebiao to be a FrameLayout.
                FrameLayout container = (FrameLayout) view;
                container.removeAllViews();
                // The decor view may still be attached to an earlier view hierarchy when the view
                // is re-created, and addView would throw if it still had a parent.
                if (shike.getParent() instanceof ViewGroup)
                    ((ViewGroup) shike.getParent()).removeView(shike);
                container.addView(shike);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != localActivityManager)
            localActivityManager.destroyActivity("HistoricalMomentActivity", true);
    }

    @Override
    public void onResume(){
        super.onResume();
        if (null != localActivityManager)
            localActivityManager.dispatchResume();
    }

    @Override
    public void onPause(){
        super.onPause();
        // The embedded activity is told whether the host is finishing, so it pauses as part of a
        // finish when the host does.
        if (null != localActivityManager)
            localActivityManager.dispatchPause(mActivity.isFinishing());
    }


}

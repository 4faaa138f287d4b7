/*
 * Template fragment that places a subclass layout inside base_fragment together with a loading
 * overlay. onCreateView inflates the wrapper, adds the getLayoutId layout to rl_main_fragment,
 * then calls initViews, initData and initListeners in that order. The overlay and toast helpers
 * run on the UI thread through mActivity and do nothing while it is null.
 */
package com.nordalix.mybus.defines;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordalix.mybus.R;
import com.nordalix.mybus.utils.StringUtils;
import com.nordalix.mybus.utils.ToastUtil;

public abstract class BaseFragment extends Fragment
{

	/**
	 * Root returned by onCreateView; findChildView searches it, so it only works once onCreateView
	 * has run.
	 */
	private View view;
	private RelativeLayout rl_main_fragment;
	private LinearLayout loadingly;
	private View mloadBar; 
    /**
     * Set in both onAttach and onCreate; the UI helpers return early while it is null.
     */
    public FragmentActivity mActivity;
	
	
	
	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
    }
    
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.base_fragment, container, false);
		
		rl_main_fragment = (RelativeLayout) view.findViewById(R.id.rl_main_fragment);
		// Inflated against container for layout params but not attached to it, then added under
		// rl_main_fragment.
		View currentview = inflater.inflate(getLayoutId(), container,false);
		rl_main_fragment.addView(currentview);
		//根据id找到布局文件中的组件
		loadingly = (LinearLayout) view.findViewById(R.id.loadingly);
		mloadBar = view.findViewById(R.id.loadBar);
		//调用本抽象类的中的几个方法
		initViews();
		initData();
		initListeners();
		
		return view;
	}
	
	/**
	 * 查找子View
	 */
	protected <T extends View> T findChildView(int id) {
		return view.findViewById(id);
	}
	/**
	 * 显示内容
	 */
	public void ShowContentView() {
			// Hides only loadingly; mloadBar keeps whatever visibility showLoading gave it.
			if (mActivity == null) {
				return;
			}
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					loadingly.setVisibility(View.GONE);
				}
			});
		}

	/**
	 * 显示加载界面
	 */
	protected void showLoading() {
		if (mActivity == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				loadingly.setVisibility(View.VISIBLE);
				mloadBar.setVisibility(View.VISIBLE);
			}
		});
	}
	
	
	//设置加载界面的背景
	protected void setLoadingBackground(final int id) {
		if (mActivity == null) {
			return;
		}
		// Checked here and again inside the runnable, because the runnable runs later, when either
		// may have changed.
		if (loadingly == null) return;
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mActivity == null || loadingly == null) {
					return;
				}
				try {
					// A bad drawable id throws inside the try and is only logged.
					loadingly.setBackgroundDrawable(mActivity.getResources().getDrawable(id));
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
    /**
   	 * 显示提示信息
   	 * 加载失败
   	 */
    protected void showToast(final String message) {
		if (mActivity == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// When StringUtils.isNotEmpty is false, a generic failure text is shown instead.
				if (StringUtils.isNotEmpty(message)) {
					ToastUtil.show(message);
				}else {
					ToastUtil.show("请求失败！");
				}
			}
		});
	}

	/**
	 * Layout resource inflated into rl_main_fragment.
	 */
	protected abstract int getLayoutId();
	
	//用于加载页面子View
	protected abstract void initViews();

	//初始化数据
	protected abstract void initData();
	
	//初始化监听器
	protected abstract void initListeners();
	

}

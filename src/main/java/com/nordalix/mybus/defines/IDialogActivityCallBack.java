/*
 * Both button callbacks take the same arguments: two flags, a request code and a free-form
 * parameter.
 */
package com.nordalix.mybus.defines;

/**
 * 对话框按钮的回调
 */
public interface IDialogActivityCallBack {
	public void onClickPositiveButton(boolean b, boolean isSelected, int requestCode, Object actParam);

	public void onClickNegativeButton(boolean b, boolean isSelected, int requestCode, Object actParam);
}

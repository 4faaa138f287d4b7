/*
 * Builds a themed dialog from text, button, checkbox, icon and custom-view settings gathered by
 * chained setters on the nested Builder. Each create variant inflates a layout, stores it and the
 * new dialog in the Builder, and hides the title, buttons, divider lines, checkbox and message
 * whose text is null or empty. It then wires button clicks to the caller's listeners, which
 * receive the dialog and, in the checkbox variants, 1 or 0 for the checkbox state. The getters,
 * showLoading and getCheckBoxStatus read views from the stored layout, so they need a create call
 * first. The web variant loads a URL in an embedded WebView and tracks navigation depth in webFlag
 * to swap a back arrow against the buttons. After each page load it shows the dialog through
 * myHandler unless CommonFunctions.bLawDegreed is set.
 */
package com.nordalix.mybus.defines;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A plain Dialog subclass; the two-argument constructor lets the Builder apply a style resource
 * such as myDialogTheme or MyDialog.
 */
public class CustomDialog extends Dialog {
	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private String checkBoxMsg;
		private View contentView;
		/**
		 * Root view inflated by the most recent create call; null until one runs and replaced on
		 * every call, so view lookups always target the newest dialog.
		 */
		private View layout;
		/**
		 * The dialog from the most recent create call; show() builds one only while this is null.
		 */
		private CustomDialog dialog;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * Passed to Dialog.setCancelable at the end of each create variant, so it decides whether
		 * back and outside touches close the dialog.
		 */
		private boolean bCancelable = true;
		private Drawable top_icon;
		/**
		 * When true, create centers the message text; when false the gravity from the layout XML
		 * stays untouched.
		 */
		private boolean isCenter = true;
		/**
		 * Page depth for the web dialog: 1 on the first page, forced to 2 or 3 for the two named
		 * pages, raised by one for any other link and lowered by one on each back tap.
		 */
		private int webFlag = 1;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * 是否显示loading进度
		 * 
		 * @param show
		 */
		public Builder showLoading(boolean show) {
			// Requires a prior create call, because layout is null until then; GONE removes the
			// progress bar from the layout instead of leaving an empty gap.
			View pb = layout.findViewById(R.id.progressBar);

			if (show) {
				pb.setVisibility(View.VISIBLE);
			} else {
				pb.setVisibility(View.GONE);
			}
			return this;
		}

		/**
		 * 得到消息文本
		 */
		public TextView getMessage_tv() {
			// Returns the message view of the last created layout, so callers can change the text
			// after the dialog is built.
			return (TextView) layout.findViewById(R.id.message);
		}

		/**
		 * 得到确定按钮
		 */
		public View getPositiveButton() {
			return layout.findViewById(R.id.positiveButton);
		}

		public View getNegativeButton() {
			return layout.findViewById(R.id.negativeButton);
		}

		public boolean getCheckBoxStatus() {
			// Reads the live checked state; the checkbox can still be queried when create hid it
			// for lack of checkBoxMsg.
			CheckBox checkBox = (CheckBox) layout.findViewById(R.id.checkBox1);
			return checkBox.isChecked();
		}

		public Builder setContentCenter(boolean center) {
			// Stored only; it takes effect at the next create call.
			this.isCenter = center;
			return this;
		}

		/**
		 * 设置文本
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * 设置文本
		 */
		public Builder setMessage(int message) {
			// getText returns a CharSequence, and the cast succeeds only for unstyled string
			// resources; styled text comes back as a non-String type and the cast throws.
			this.message = (String) context.getText(message);
			return this;
		}

		public View getContentView() {
			return contentView;
		}

		/**
		 * Sets the same field as setView, but returns void, so it cannot be chained.
		 */
		public void setContentView(View contentView) {
			this.contentView = contentView;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 */

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * 
		 * @param msg CheckBox文本
		 */
		public Builder setCheckBoxMsg(String msg) {
			this.checkBoxMsg = msg;
			return this;
		}

		/**
		 * 
		 * @param bCancelable 是否可以取消
		 */
		public Builder setCancelable(boolean bCancelable) {
			this.bCancelable = bCancelable;
			return this;
		}

		/*
		 * Set a custom content view for the Dialog
		 */
		public Builder setView(View view) {
			this.contentView = view;
			return this;
		}

		public Builder setIcon(int resId) {
			// Resolves the drawable immediately; create shows it only when this field is non-null.
			this.top_icon = context.getResources().getDrawable(resId);
			return this;
		}

		/**
		 * Builds with create(), which is create_new2, only when no dialog exists yet. After any
		 * create variant, or a previous show, it reuses that dialog, and setter changes made since
		 * then are not applied.
		 */
		public Builder show() {
			if (dialog == null) {
				create();
			}
			dialog.show();
			return this;
		}

		/**
		 * Does nothing before a dialog exists.
		 */
		public Builder dismiss() {
			if (dialog != null) {
				dialog.dismiss();
			}
			return this;
		}

		/**
		 * Behaves exactly like dismiss().
		 */
		public Builder hide() {
			if (dialog != null) {
				dialog.dismiss();
			}
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 */
		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			// Resource text is converted to a String at once, with the same unstyled-text rule as
			// setMessage(int).
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 */
		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 */

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public CustomDialog create() {
			// Delegates to create_new2, as create_new does.
			return create_new2();
		}

		/**
		 * Create the custom dialog
		 */
		public CustomDialog create_new() {
			return create_new2();
		}

		/**
		 * Create the custom dialog
		 */
		public CustomDialog create_new2() {
			// instantiate the dialog with the custom Theme
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each call makes a fresh dialog and layout and overwrites the stored ones, so earlier
			// references from the getters point at the old dialog.
			dialog = new CustomDialog(context, R.style.myDialogTheme);

			layout = inflater.inflate(R.layout.dialog_new2, null);

			dialog.addContentView(layout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			// Widens the window to the full screen width with height fitting the content; the
			// style supplies margins and background.
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			/* 隐藏或显示title */
			TextView tv_title;
			View vLine1;
			View ll_top = layout.findViewById(R.id.ll_top);
			tv_title = ((TextView) layout.findViewById(R.id.title));
			vLine1 = layout.findViewById(R.id.tv_topline);
			// A null or empty title hides the whole header row and its underline, not only the
			// text.
			if (title == null || title.equals("")) {
				ll_top.setVisibility(View.GONE);
				tv_title.setVisibility(View.GONE);
				vLine1.setVisibility(View.GONE);
			} else {
				tv_title.setText(title);
				ll_top.setVisibility(View.VISIBLE);
				tv_title.setVisibility(View.VISIBLE);
				vLine1.setVisibility(View.VISIBLE);
			}

			/* 隐藏或显示按钮和分割线 */
			View tv_hline = layout.findViewById(R.id.tv_hline);
			View tv_vline = layout.findViewById(R.id.tv_vline);
			// Divider rules, traced: both texts set leaves both lines as the layout has them;
			// positive only, or negative only, hides the vertical line; neither hides both lines.
			if (positiveButtonText == null || positiveButtonText.equals("")
					|| negativeButtonText == null || negativeButtonText.equals("")) {
				// 没有正负按钮
				if (positiveButtonText != null && !positiveButtonText.equals("")) {
					// 正按钮
					tv_vline.setVisibility(View.GONE);
				} else {
					if (negativeButtonText == null || negativeButtonText.equals("")) {
						// 无按钮
						tv_hline.setVisibility(View.GONE);
						tv_vline.setVisibility(View.GONE);
					} else {
						// 有负按钮
						tv_vline.setVisibility(View.GONE);
					}
				}
			}

			// set the confirm button
			if (positiveButtonText != null && !positiveButtonText.equals("")) {
				((TextView) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
				// The listener sits on the view_pos container, so the whole cell is clickable. It
				// passes 1 as the second argument when the checkbox is checked, else 0, and
				// dismisses the dialog afterwards even with no listener set.
				layout.findViewById(R.id.view_pos).setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (positiveButtonClickListener != null) {
									CheckBox checkBox = (CheckBox) layout.findViewById(R.id.checkBox1);
									int itval;
									if (checkBox.isChecked()) {
										itval = 1;
									} else {
										itval = 0;
									}
									positiveButtonClickListener.onClick(dialog, itval);
								}
								dialog.dismiss();
							}
						});
			} else {
				layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null && !negativeButtonText.equals("")) {
				((TextView) layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
				// Same handling as the positive cell, with the negative listener.
				layout.findViewById(R.id.view_neg).setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (negativeButtonClickListener != null) {
									CheckBox checkBox = (CheckBox) layout.findViewById(R.id.checkBox1);
									int itval;
									if (checkBox.isChecked()) {
										itval = 1;
									} else {
										itval = 0;
									}
									negativeButtonClickListener.onClick(dialog, itval);
								}
								dialog.dismiss();
							}
						});
			} else {
				// Hides both the text and its view_neg container, so the positive cell can take
				// the freed space.
				layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
				layout.findViewById(R.id.view_neg).setVisibility(View.GONE);
			}
			/* 显示CheckBox */
			CheckBox checkBox = (CheckBox) layout.findViewById(R.id.checkBox1);
			// The checkbox shows only for a non-empty message; its checked state still reaches the
			// button listeners either way.
			if (checkBoxMsg != null && !checkBoxMsg.equals("")) {
				/* 有CheckBox内容 */
				checkBox.setText(checkBoxMsg);
				checkBox.setVisibility(View.VISIBLE);
			} else {
				checkBox.setVisibility(View.GONE);
			}

			// set the bottom button row
			View ll_bottom_button = layout.findViewById(R.id.ll_bottom_button);
			// Tests only for null: with both texts set to "" the buttons are hidden but the empty
			// row stays visible.
			if (positiveButtonText == null && negativeButtonText == null) {
				ll_bottom_button.setVisibility(View.GONE); // 不显示下面按钮行
			} else {
				ll_bottom_button.setVisibility(View.VISIBLE);
			}

			// set the content message
			TextView txtMsg;
			txtMsg = ((TextView) layout.findViewById(R.id.message));

			// An empty message hides the view, which keeps a content-only dialog from showing a
			// blank text line.
			if (message != null && !message.equals("")) {
				txtMsg.setText(message);
				txtMsg.setVisibility(View.VISIBLE);
			} else {
				txtMsg.setVisibility(View.GONE);
			}
			// Below this, a non-null contentView replaces every child of dialog_content, so it
			// becomes that container's only child.
			if (isCenter)
				txtMsg.setGravity(Gravity.CENTER);

			// 外层长度自适应
			if (contentView != null) {
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.dialog_content)).removeAllViews();
				((LinearLayout) layout.findViewById(R.id.dialog_content))
						.addView(contentView,
								new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}

			// Without an icon the top image keeps the visibility set in the layout XML.
			if (top_icon != null) {
				ImageView iv_top = (ImageView) layout.findViewById(R.id.top_icon);
				iv_top.setImageDrawable(top_icon);
				iv_top.setVisibility(View.VISIBLE);
			}

			// Sets the prepared layout as the content again after addContentView; every view
			// lookup above already used this same layout instance.
			dialog.setContentView(layout);
			dialog.setCancelable(bCancelable);
			return dialog;
		}

		/**
		 * Create the custom dialog
		 */
		public CustomDialog create_new3() {
			// instantiate the dialog with the custom Theme
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Same steps as create_new2 with the dialog_new3 layout, except that the click
			// listeners sit on the button text views instead of their containers.
			dialog = new CustomDialog(context, R.style.myDialogTheme);

			layout = inflater.inflate(R.layout.dialog_new3, null);

			dialog.addContentView(layout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			/* 隐藏或显示title */
			TextView tv_title;
			View vLine1;
			View ll_top = layout.findViewById(R.id.ll_top);
			tv_title = ((TextView) layout.findViewById(R.id.title));
			vLine1 = layout.findViewById(R.id.tv_topline);
			if (title == null || title.equals("")) {
				ll_top.setVisibility(View.GONE);
				tv_title.setVisibility(View.GONE);
				vLine1.setVisibility(View.GONE);
			} else {
				tv_title.setText(title);
				ll_top.setVisibility(View.VISIBLE);
				tv_title.setVisibility(View.VISIBLE);
				vLine1.setVisibility(View.VISIBLE);
			}

			/* 隐藏或显示按钮和分割线 */
			View tv_hline = layout.findViewById(R.id.tv_hline);
			View tv_vline = layout.findViewById(R.id.tv_vline);
			if (positiveButtonText == null || positiveButtonText.equals("")
					|| negativeButtonText == null || negativeButtonText.equals("")) {
				// 没有正负按钮
				if (positiveButtonText != null && !positiveButtonText.equals("")) {
					// 正按钮
					tv_vline.setVisibility(View.GONE);
				} else {
					if (negativeButtonText == null || negativeButtonText.equals("")) {
						// 无按钮
						tv_hline.setVisibility(View.GONE);
						tv_vline.setVisibility(View.GONE);
					} else {
						// 有负按钮
						tv_vline.setVisibility(View.GONE);
					}
				}
			}

			// set the confirm button
			if (positiveButtonText != null && !positiveButtonText.equals("")) {
				// Clicks on the text view itself trigger the listener here, with 1 or 0 from the
				// checkbox and an unconditional dismiss afterwards.
				TextView btn_posView = (TextView) layout.findViewById(R.id.positiveButton);
				btn_posView.setText(positiveButtonText);
				btn_posView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (positiveButtonClickListener != null) {
							CheckBox checkBox = (CheckBox) layout.findViewById(R.id.checkBox1);
							int itval;
							if (checkBox.isChecked()) {
								itval = 1;
							} else {
								itval = 0;
							}
							positiveButtonClickListener.onClick(dialog, itval);
						}
						dialog.dismiss();
					}
				});
			} else {
				layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null && !negativeButtonText.equals("")) {
				TextView btn_negView = (TextView) layout.findViewById(R.id.negativeButton);
				btn_negView.setText(negativeButtonText);
				// Passes the checkbox state like the positive button, then dismisses.
				btn_negView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (negativeButtonClickListener != null) {
							CheckBox checkBox = (CheckBox) layout.findViewById(R.id.checkBox1);
							int itval;
							if (checkBox.isChecked()) {
								itval = 1;
							} else {
								itval = 0;
							}
							negativeButtonClickListener.onClick(dialog, itval);
						}
						dialog.dismiss();
					}
				});
			} else {
				layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
				layout.findViewById(R.id.view_neg).setVisibility(View.GONE);
			}
			/* 显示CheckBox */
			CheckBox checkBox = (CheckBox) layout.findViewById(R.id.checkBox1);
			if (checkBoxMsg != null && !checkBoxMsg.equals("")) {
				/* 有CheckBox内容 */
				checkBox.setText(checkBoxMsg);
				checkBox.setVisibility(View.VISIBLE);
			} else {
				checkBox.setVisibility(View.GONE);
			}

			// set the bottom button row
			View ll_bottom_button = layout.findViewById(R.id.ll_bottom_button);
			if (positiveButtonText == null && negativeButtonText == null) {
				ll_bottom_button.setVisibility(View.GONE); // 不显示下面按钮行
			} else {
				ll_bottom_button.setVisibility(View.VISIBLE);
			}

			// set the content message
			TextView txtMsg;
			txtMsg = ((TextView) layout.findViewById(R.id.message));

			if (message != null && !message.equals("")) {
				txtMsg.setText(message);
				txtMsg.setVisibility(View.VISIBLE);
			} else {
				txtMsg.setVisibility(View.GONE);
			}
			if (isCenter)
				txtMsg.setGravity(Gravity.CENTER);

			// 外层长度自适应
			if (contentView != null) {
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.dialog_content)).removeAllViews();
				((LinearLayout) layout.findViewById(R.id.dialog_content))
						.addView(contentView,
								new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}

			if (top_icon != null) {
				ImageView iv_top = (ImageView) layout.findViewById(R.id.top_icon);
				iv_top.setImageDrawable(top_icon);
				iv_top.setVisibility(View.VISIBLE);
			}

			dialog.setContentView(layout);
			dialog.setCancelable(bCancelable);
			return dialog;
		}

		/**
		 * Web variant: uses the MyDialog style and the dialog_web layout, has no checkbox or
		 * message handling, and passes 0 to both listeners. The positive click dismisses; the
		 * negative click only calls its listener, so closing is left to that listener.
		 */
		public CustomDialog create_openweb(final String url) {
			// instantiate the dialog with the custom Theme
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The dialog is not shown here; myHandler shows it once a page has finished loading.
			dialog = new CustomDialog(context, R.style.MyDialog);
			layout = inflater.inflate(R.layout.dialog_web, null);

			dialog.addContentView(layout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			/* 隐藏或显示title */
			View ll_top = layout.findViewById(R.id.ll_top);
			TextView tv_title = ((TextView) layout.findViewById(R.id.title));

			if (title == null || title.equals("")) {
				ll_top.setVisibility(View.GONE);
				tv_title.setVisibility(View.GONE);
			} else {
				tv_title.setText(title);
				ll_top.setVisibility(View.VISIBLE);
				tv_title.setVisibility(View.VISIBLE);
			}

			// set the confirm button
			if (positiveButtonText != null && !positiveButtonText.equals("")) {
				TextView btn_posView = (TextView) layout.findViewById(R.id.positiveButton);
				btn_posView.setText(positiveButtonText);
				btn_posView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog, 0);
						}
						dialog.dismiss();
					}
				});
			} else {
				layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null && !negativeButtonText.equals("")) {
				TextView btn_negView = (TextView) layout.findViewById(R.id.negativeButton);
				btn_negView.setText(negativeButtonText);
				// Unlike the positive button, this handler never calls dismiss().
				btn_negView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog, 0);
						}

					}
				});
			} else {
				layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
			}
			// set the bottom button row
			View ll_bottom_button = layout.findViewById(R.id.ll_bottom_button);
			// As in the other variants, only null texts hide the button row.
			if (positiveButtonText == null && negativeButtonText == null) {
				ll_bottom_button.setVisibility(View.GONE); // 不显示下面按钮行
			} else {
				ll_bottom_button.setVisibility(View.VISIBLE);
			}
			// Captured as finals so the back arrow and the page-load callbacks can swap them.
			final View negView = layout.findViewById(R.id.view_neg);
			final View posView = layout.findViewById(R.id.view_pos);
			final ImageView backView = (ImageView) layout.findViewById(R.id.back);

			final WebView webView = (WebView) layout.findViewById(R.id.webview);
			// Scripts, file access and DOM storage are enabled so the loaded pages can run their
			// own scripts and local storage.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setAllowFileAccess(true);
			//启用DOM storage API
			webView.getSettings().setDomStorageEnabled(true);
			//文字大小独立于系统设置
			webView.getSettings().setTextZoom(100);


			// Back handling, traced: at privacy depth 2, a tap goes back, hides the arrow,
			// restores both buttons and drops webFlag to 1. At depth 3 a tap only drops it to 2,
			// and a second tap restores the buttons.
			backView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webView.goBack();
					if (webFlag==2) {
						backView.setVisibility(View.GONE);
						negView.setVisibility(View.VISIBLE);
						posView.setVisibility(View.VISIBLE);
					}
					webFlag--;
				}
			});
			webView.loadUrl(url);
			// NORMAL layout lets pages render at their own widths without reflowing columns to the
			// screen.
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {

					return super.onJsAlert(arg0, arg1, arg2, arg3);
				}
			});
			//利用腾讯x5内核
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
					return super.shouldInterceptRequest(webView, s);
				}

				@SuppressLint("WrongConstant")
				@Override
				public boolean shouldOverrideUrlLoading(WebView webView, String s) {
					// Matches by substring anywhere in the URL. The two named pages set an
					// absolute depth, every other link adds one, and each case shows the back
					// arrow.
					if (s.contains("privacy.html")){
						webFlag=2;
						backView.setVisibility(View.VISIBLE);
					}else if (s.contains("thirdParty.html")){
						webFlag=3;
						backView.setVisibility(View.VISIBLE);
					}else {
						webFlag++;
						backView.setVisibility(View.VISIBLE);
					}

					// Returning the default result lets the WebView load the URL itself instead of
					// handing it elsewhere.
					return super.shouldOverrideUrlLoading(webView, s);
				}

				@Override
				public void onReceivedError(WebView webView, int i, String s, String s1) {
					super.onReceivedError(webView, i, s, s1);
				}

				@Override
				public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
					// Any certificate error cancels the request, so pages with invalid
					// certificates stay unloaded.
					super.onReceivedSslError(webView, sslErrorHandler, sslError);
					// 证书无效时不继续加载
					sslErrorHandler.cancel();
				}

				@Override
				public void onLoadResource(WebView webView, String s) {
					super.onLoadResource(webView, s);
				}

				@Override
				public void onPageFinished(WebView webView, String s) {
					// Runs after every finished page, including later navigations, so the show
					// message is sent each time.
					super.onPageFinished(webView, s);

					new Thread(new Runnable() {
						@Override
						public void run() {

							try {
								// Posts message 1 from a worker thread; myHandler runs
								// handleMessage on the looper it was bound to, where showing the
								// dialog is allowed.
								myHandler.sendEmptyMessage(1);


							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			});

			View view_dialog = layout.findViewById(R.id.view_dialog);
			// The dialog body is fixed at 80 percent of the screen height: 2000 px gives 2000*8/10
			// = 1600. Multiplying first keeps integer precision, so 1999 gives 1599.
			int screenHeight = CommonFunctions.getDisplayMetrics(context).heightPixels;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_dialog.getLayoutParams();
			params.height = screenHeight * 8 / 10;
			view_dialog.setLayoutParams(params);

			dialog.setContentView(layout);
			dialog.setCancelable(bCancelable);
			return dialog;
		}

		/**
		 * Bound to the looper of the thread that constructed the Builder; the message code is
		 * ignored.
		 */
		public Handler myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Shows only while CommonFunctions.bLawDegreed is false; repeated calls on an
				// already showing dialog keep it showing.
				if (!CommonFunctions.bLawDegreed) {
					dialog.show();
				}
			}
		};

	}
}

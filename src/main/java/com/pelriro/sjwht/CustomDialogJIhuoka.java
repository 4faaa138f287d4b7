/*
 * Builds and shows a styled dialog from settings collected by a fluent Builder: optional title,
 * message, icon, custom content view, and up to two buttons with click listeners. Nothing reaches
 * the screen until create() inflates dialog_jihuoka and shows or hides each section according to
 * which fields are filled. show() calls create() only while no dialog exists, so later show()
 * calls reuse that first dialog and any setters called after it are not applied. Each button click
 * calls its listener, if one was given, and then dismisses the dialog.
 */
package com.pelriro.sjwht;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nordalix.mybus.jihuoka.R;

/**
 * 自定义的对话框
 */
public class CustomDialogJIhuoka extends Dialog {
	/**
	 * Called by create() with R.style.myDialogTheme, so dialogs built through the Builder always
	 * use that theme.
	 */
	public CustomDialogJIhuoka(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialogJIhuoka(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;

		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * Defaults to true and is applied to the dialog only at the end of create().
		 */
		private boolean bCancelable = true;
		private View layout;
		/**
		 * Set only by create(); show(), dismiss() and hide() all act on this one instance, and
		 * dismiss() and hide() do nothing while it is null.
		 */
		private CustomDialogJIhuoka dialog;
		private Drawable top_icon;

		/**
		 * Defaults to true. When false, create() leaves the message gravity as the layout defines
		 * it rather than setting it to anything.
		 */
		private boolean isCenter = true;

		public Builder(Context context) {
			this.context = context;
		}
		
		/**
		 * 设置中间信息的对齐方式
		 */
		public Builder setContentCenter(boolean bCenter) {
			isCenter = bCenter;
			return this;
		}

		/**
		 * Set the Dialog message from String
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}
		public View getContentView() {
			return contentView;
		}

		/**
		 * Has the same effect as setView(), but does not return the builder, so it cannot be
		 * chained.
		 */
		public void setContentView(View contentView) {
			this.contentView = contentView;
		}

		/**
		 * Set the Dialog title from resource
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 */

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.bCancelable = cancelable;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog. If set, it replaces the
		 * message area of the Dialog.
		 */
		public Builder setView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setIcon(int resId) {
			// The drawable is loaded right away, so resId must be valid when this is called and
			// not only when the dialog is created.
			top_icon = context.getResources().getDrawable(resId);
			return this;
		}

		/**
		 * Creates the dialog only on the first call, so calling show() again after dismiss()
		 * reshows the same dialog with its original settings.
		 */
		public Builder show() {
			if ( null == dialog ){
				create();
			}
			dialog.show();
			return this;
		}
		
		public Builder dismiss(){
            if ( null != dialog )
                dialog.dismiss();
            return this;
		}
		
        /**
         * Dismisses exactly as dismiss() does and keeps the dialog reference, so a following
         * show() brings back the same dialog.
         */
        public Builder hide(){
			if ( null != dialog )
				dialog.dismiss();
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button text and it's listener
		 */
		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 */
		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Create the custom CustomDialog
		 */
		public CustomDialogJIhuoka create() {
			// Each call builds a new dialog and layout and overwrites the dialog field, so the
			// builder afterwards controls only the newest dialog.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the CustomDialog with the custom Theme
			dialog = new CustomDialogJIhuoka(context, R.style.myDialogTheme);
			layout = inflater.inflate(R.layout.dialog_jihuoka, null);

			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			
			// Sizes the window to the full screen width and to the height of its content, matching
			// the layout params used for the inflated view.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			View v_top_title  = layout.findViewById(R.id.ll_top) ;
			TextView tv_title = ((TextView) layout.findViewById(R.id.title));
			View tv_topline = layout.findViewById(R.id.tv_topline) ;
			
			// A null or empty title hides the whole header row together with its title text and
			// divider line.
			if (  title != null && !title.equals("") ){
			    tv_title.setText(title);
			    v_top_title.setVisibility(View.VISIBLE);
			    tv_title.setVisibility(View.VISIBLE);
			    tv_topline.setVisibility(View.VISIBLE);
			}else {
				v_top_title.setVisibility(View.GONE);
			    tv_title.setVisibility(View.GONE);
			    tv_topline.setVisibility(View.GONE);
			}

			// set the confirm button
			if (positiveButtonText != null) {
				TextView tv_positive = ((TextView) layout.findViewById(R.id.positiveButton));
				tv_positive.setText(positiveButtonText);
				// The listener receives the dialog and BUTTON_POSITIVE; the dialog is dismissed
				// after the listener returns, and also when no listener was set.
				tv_positive.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
						dialog.dismiss();
					}
				});
			} else {
				layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}

			// set the cancel button
			if (negativeButtonText != null) {
				TextView tv_negative = ((TextView) layout.findViewById(R.id.negativeButton));
				tv_negative.setText(negativeButtonText);
				tv_negative.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
						dialog.dismiss();
					}
				});
			} else {
				layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
			}
			
			View v_bottom_button = layout.findViewById(R.id.ll_bottom_button);
			// The button bar is hidden only when both texts are null; an empty string still counts
			// as set and keeps the bar visible.
			if ( positiveButtonText == null && negativeButtonText == null ){
				v_bottom_button.setVisibility(View.GONE);
			}else {
				v_bottom_button.setVisibility(View.VISIBLE);
			}

			TextView tv_message = ((TextView) layout.findViewById(R.id.message));
			// A null or empty message hides the message text view, so a dialog with no message
			// shows no blank line.
			if ( message != null && !message.equals("")){
				tv_message.setText(message);
				tv_message.setVisibility(View.VISIBLE);
			}else {
				tv_message.setVisibility(View.GONE);
			}
			
			if ( isCenter ){
				tv_message.setGravity(Gravity.CENTER);
			}

			// A custom view hides the scrolling message area and clears dialog_content before it
			// is added, so it is the only child there.
			if (contentView != null) {
				// replace the message area with the contentView
				((ScrollView) layout.findViewById(R.id.sv_message))
						.setVisibility(View.GONE);
				((LinearLayout) layout.findViewById(R.id.dialog_content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.dialog_content))
						.addView(contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			// Without an icon this branch is skipped and the icon view keeps whatever visibility
			// the layout gives it.
			if (top_icon != null) {
				ImageView iv = ((ImageView) layout.findViewById(R.id.top_icon));
				iv.setImageDrawable(top_icon);
				iv.setVisibility(View.VISIBLE);
			}

			dialog.setContentView(layout);
			// Set last so that it also governs whether the back key closes the dialog; with false,
			// only the buttons or dismiss() can close it.
			dialog.setCancelable(bCancelable);
			return dialog;
		}
	}
}

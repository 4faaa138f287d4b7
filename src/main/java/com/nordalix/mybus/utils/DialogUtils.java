/*
 * Builds and shows the app's modal dialogs. Most dialog methods create an AlertDialog, show it,
 * then swap its window content for an inflated layout, size the window and wire buttons to
 * caller-supplied callback interfaces or EventBus messages. Most return the dialog so the caller
 * can dismiss it later. Static fields hold state shared across calls: the latest image
 * verification code, the SMS send countdown driven by showCodeDialog, a second countdown used by
 * showDownTimeDialog, and the storage-permission prompt. Because these fields are static, only one
 * SMS countdown and one general countdown run at a time, and each new verification image replaces
 * the code that older dialogs check against.
 */
package com.nordalix.mybus.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.nordalix.feedback.sdk.util.PermissionUtil;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.DriverCheckTicketEntity;
import com.nordalix.mybus.custombus.DriverChooseCarNumActivityCustomBusNew;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.defines.TicketInfoBean;
import com.nordalix.mybus.form.core.SmartTable;
import com.nordalix.mybus.form.data.CellInfo;
import com.nordalix.mybus.form.data.column.Column;
import com.nordalix.mybus.form.data.format.bg.BaseBackgroundFormat;
import com.nordalix.mybus.form.data.format.bg.BaseCellBackgroundFormat;
import com.nordalix.mybus.form.data.format.draw.MultiLineDrawFormat;
import com.nordalix.mybus.form.data.format.selected.BaseSelectFormat;
import com.nordalix.mybus.form.data.style.FontStyle;
import com.nordalix.mybus.form.data.table.TableData;
import com.nordalix.mybus.newhomepage.MessageEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Describe：弹隔弹
 */
public class DialogUtils {

    /**
     * Digits of the most recent verification image. getRandomCode overwrites it on every call, and
     * showBaseDialog's confirm button compares the typed text against it, so only the latest
     * image's digits are accepted.
     */
    public static String randomCode; // 验证码
    /**
     * Gate for showCodeDialog's send button. While true, a tap starts the countdown and requests
     * an SMS; the countdown sets it back to true when it reaches zero, and opening or closing that
     * dialog resets it too.
     */
    private static boolean sendBool = true; // 发送
    //倒计时60s
    private static int recLen;
    /**
     * Together with recLen (seconds left) and task, this forms the SMS countdown started by
     * startTimer and cleared by stopTimer; timer is non-null while a countdown runs, which the
     * send button checks before starting another.
     */
    private static Timer timer;
    private static TimerTask task;
    /**
     * downTask, downTimer and downRecLen belong to startDownTimer and stopDownTimer, a countdown
     * kept apart from the SMS one so the two can run at the same time.
     */
    private static TimerTask downTask;
    private static Timer downTimer;

    /**
     * The storage-permission prompt currently shown, kept so showPermissionDialog can dismiss an
     * older one before creating a new one and so the prompt's button callbacks can reach it.
     */
    private static Dialog permissionDialog;

    /**
     * Shows a bare progress layout; show() runs before setContentView so the custom view replaces
     * the content AlertDialog installs when first shown. The caller must dismiss the returned
     * dialog.
     */
    public static AlertDialog showProgressDialog(Context context) {
        final AlertDialog alert = new AlertDialog.Builder(context,
                AlertDialog.THEME_HOLO_LIGHT).create();
        alert.show();
        Window window = alert.getWindow();
        // A transparent window background lets the inflated layout define the visible shape
        // instead of the theme's dialog panel.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.progress_dialog, null);
        window.setContentView(view);
        return alert;
    }

    // 隐私协议
    public static void showLawService(Context context) {
        // Plain message dialog whose text is read from the named file by
        // CommonFunctions.ReadLawServiceFile; its single button only dismisses.
        final AlertDialog alert = new AlertDialog.Builder(context,
                AlertDialog.THEME_HOLO_LIGHT)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alert.setTitle("隐私协议");
        String message = CommonFunctions.ReadLawServiceFile(context, "lawservice.txt");
        alert.setMessage(message);
        alert.show();
    }

    // 服务协议
    public static void showPolicyService(Context context) {
        // Same pattern as showLawService, with a different title and source file.
        final AlertDialog alert = new AlertDialog.Builder(context,
                AlertDialog.THEME_HOLO_LIGHT)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alert.setTitle("服务协议");
        String message = CommonFunctions.ReadLawServiceFile(context, "softwarelicense.txt");
        alert.setMessage(message);
        alert.show();
    }

    /*
     * 通用的弹框（带验证码）
     */
    public static AlertDialog showBaseDialog(Context context, String sure_text, String cancel_text,
                                             String dailog_title, String content, final ISureOnClick callback) {
        // Confirmation dialog guarded by an image code: the user must type the digits drawn in the
        // picture before the confirm callback runs.
        final AlertDialog alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        alert.show();
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dailog_base, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 80% of the screen, e.g. a 1080 px wide screen gives 864 px; the int cast drops
        // any fraction.
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        // AlertDialog can set FLAG_ALT_FOCUSABLE_IM when its own content has no text field;
        // clearing it lets the EditText in the custom layout get the soft keyboard, which
        // SOFT_INPUT_STATE_VISIBLE then asks to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        window.setContentView(view);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        TextView tv_title = view.findViewById(R.id.tv_dailog_title);
        tv_title.setText(dailog_title);
        TextView content_view = view.findViewById(R.id.content);
        // Content that StringUtils treats as empty hides the text view with GONE, so it takes no
        // space in the layout.
        if (StringUtils.isNotEmpty(content)) {
            content_view.setText(content);
            content_view.setVisibility(View.VISIBLE);
        } else {
            content_view.setVisibility(View.GONE);
        }
        final ImageView iv_verification = view.findViewById(R.id.iv_verification);
        // Generates a fresh code and its image; this also overwrites the shared randomCode.
        Drawable drawable = getRandomCode();
        if (drawable != null) {
            iv_verification.setImageDrawable(drawable);
        }
        // Tapping the image regenerates the code, so the digits shown before stop being accepted.
        iv_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawable = getRandomCode();
                if (drawable != null) {
                    iv_verification.setImageDrawable(drawable);
                }
            }
        });
        final EditText et_verification = view.findViewById(R.id.et_verification);
        et_verification.requestFocus();
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setText(cancel_text);
        final TextView sure = view.findViewById(R.id.sure);
        sure.setText(sure_text);
        // An exact match on the label "注销" swaps the colors: confirm turns gray and cancel orange.
        // sure_text must be non-null for this comparison.
        if (sure_text.equals("注销")) {
            sure.setTextColor(context.getResources().getColor(R.color.gray_text_color));
            cancel.setTextColor(context.getResources().getColor(R.color.orange_text));
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_verification.getEditableText().toString();
                // The typed text must equal randomCode exactly, e.g. an image showing 3719 accepts
                // only "3719". On a match the callback runs before the dialog closes; otherwise
                // the dialog stays open and a toast is shown.
                if (code.equals(randomCode)) {
                    callback.onClick();
                    alert.dismiss();
                } else {
                    ToastUtil.show("输入的验证码有误");
                }
            }
        });
        return alert;
    }

    /**
     * Shows a 600 by 600 QR bitmap encoded from content, sized to 80% of the screen width.
     */
    public static AlertDialog showImageDialog(Context context, String content) {
        final AlertDialog alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        alert.show();
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dailog_image, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        window.setContentView(view);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ImageView iv_image = view.findViewById(R.id.iv_image);
        // Only the exact empty string skips QR generation, leaving the image view as the layout
        // defines it.
        if (!"".equals(content)) {
            Bitmap bitmap = ZXingUtils.createQRImage(content, 600, 600);
            iv_image.setImageBitmap(bitmap);
        }
        return alert;
    }
    /*
     * 签到引导
     */
    public static AlertDialog showSignInGuideDialog(Context context) {
        // Full-screen guide overlay sized to the screen's width and height; only the view_know
        // element dismisses it.
        final AlertDialog alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        alert.show();
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_signin_guide, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        lp.height = ScreenUtils.getScreenHeight();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        window.setContentView(view);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        view.findViewById(R.id.view_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        return alert;
    }

    /*
     * 实时公交引导
     */
    public static AlertDialog showRtimeGuideDialog(Context context) {
        // Full-screen guide like showSignInGuideDialog, but taps on ll_all dismiss it.
        final AlertDialog alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        alert.show();
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_rtime_guide, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        lp.height = ScreenUtils.getScreenHeight();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        window.setContentView(view);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View ll_all = view.findViewById(R.id.ll_all);
        ImageView iv_guide = view.findViewById(R.id.iv_guide);
        // Consuming every touch on the guide image keeps taps on it from reaching ll_all's click
        // listener, so only taps on other parts of ll_all close the dialog.
        iv_guide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        return alert;
    }

    /*
     * 倒计时弹框
     */
    public static AlertDialog showDownTimeDialog(Activity context, String content, final String close_text, int times, final ISureOnClick backClick) {
        // Notice dialog whose close button stays disabled until a countdown of times seconds ends.
        // It is not cancelable by back or outside taps, so that button is the only way out, and it
        // shares the startDownTimer countdown with any other caller.
        final AlertDialog alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        alert.show();
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dailog_text, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        window.setContentView(view);

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        TextView tv_content = view.findViewById(R.id.tv_conent);
        tv_content.setText(content);
        final TextView tv_close = view.findViewById(R.id.tv_close);
        tv_close.setEnabled(false);
        // times + 1 is passed because the first tick fires at once and decrements before
        // reporting. With times = 3 the label reads (3), (2), (1) a second apart; on the fourth
        // tick timeing(0) is followed in the same step by timeOver, which restores the plain label
        // and enables the button.
        startDownTimer(context, times + 1, new ITimeOver() {
            @Override
            public void timeing(int times) {
                tv_close.setText(close_text + " (" + times + ")");
            }

            @Override
            public void timeOver() {
                tv_close.setText(close_text);
                tv_close.setEnabled(true);
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before invoking backClick, so the callback runs with the dialog
                // already closed.
                alert.dismiss();
                backClick.onClick();
            }
        });
        alert.setCancelable(false);
        return alert;
    }

    /**
     * Callback for showOpenDialog; it receives "bank" from the secondary button and "open" from
     * the confirm button.
     */
    public interface IThreeClick {
        void onClick(String code);
    }
    /*
     * 钱包弹框
     */
    public static AlertDialog showOpenDialog(Context context, String sure_text, final String cancel_text, final String other_text,
                                             String dailog_title, String content, final IThreeClick callback) {
        // Three-button dialog: cancel only dismisses, the secondary button reports "bank" and
        // leaves the dialog open, and confirm reports "open" and then dismisses.
        final AlertDialog alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        alert.show();
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dailog_open, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        window.setContentView(view);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        TextView tv_title = view.findViewById(R.id.tv_dailog_title);
        tv_title.setText(dailog_title);
        TextView content_view = view.findViewById(R.id.content);
        if (StringUtils.isNotEmpty(content)) {
            content_view.setText(content);
            content_view.setVisibility(View.VISIBLE);
        } else {
            content_view.setVisibility(View.GONE);
        }
        final TextView tv_other = view.findViewById(R.id.tv_go_other);
        tv_other.setText(other_text);
        // Unlike the confirm button this one does not dismiss, so the caller decides whether the
        // dialog closes.
        tv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick("bank");
            }
        });
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setText(cancel_text);
        final TextView sure = view.findViewById(R.id.sure);
        sure.setText(sure_text);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick("open");
                alert.dismiss();
            }
        });
        return alert;
    }

    /**
     * Callback for showCodeDialog: onClick gets the typed code, onSendSMS is called each time a
     * send tap is accepted, and closeDialog is called from the close icon, which does not dismiss
     * the dialog itself.
     */
    public interface IOKOnClick {
        void onClick(String code);
        void onSendSMS();
        void closeDialog();
    }
    //乘车码弹框
    public static AlertDialog showCodeDialog(Context context, String dailog_title, String content, final IOKOnClick back) {
        // Non-cancellable SMS code entry dialog. With an Activity context it returns null when the
        // activity is finishing or destroyed and otherwise shows the dialog; a non-Activity
        // context skips show(). Neither the close icon nor the confirm button dismisses it, so the
        // caller must.
        final AlertDialog alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        if(context instanceof Activity){
            Activity activity = (Activity)context;
            if(activity.isDestroyed() || activity.isFinishing()){
                return null;
            }
            alert.show();
        }
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dailog_code, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.9);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        window.setContentView(view);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //弹窗标题
        TextView tv_title = view.findViewById(R.id.tv_dailog_title);
        tv_title.setText(dailog_title);
        //弹窗文案
        TextView content_view = view.findViewById(R.id.content);
        if (StringUtils.isNotEmpty(content)) {
            content_view.setText(content);
            content_view.setVisibility(View.VISIBLE);
        } else {
            content_view.setVisibility(View.GONE);
        }
        final TextView send_view = view.findViewById(R.id.tv_send);
        // Opening the dialog resets the shared send state: a countdown left from an earlier dialog
        // is cancelled and the send button accepts one tap again.
        sendBool = true;
        stopTimer();
        send_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendBool blocks repeat taps until the countdown ends, so onSendSMS fires once
                // per countdown.
                if(sendBool){
                    sendBool = false;
                        // The countdown starts from 60; the first tick runs immediately and shows
                        // 59秒.
                        recLen = 60;
                    // A new timer starts only when none is running. The cast requires the context
                    // given to showCodeDialog to be an Activity.
                    if(timer == null){
                        startTimer((Activity) context,send_view );
                    }
                    back.onSendSMS();
                }
            }
        });
        view.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing resets the send gate and cancels the countdown, then leaves dismissal to
                // the closeDialog implementation.
                sendBool = true;
                 stopTimer();
                back.closeDialog();
            }
        });
        final TextView sure = view.findViewById(R.id.tv_sure);
        final EditText et_verification = view.findViewById(R.id.et_verification);
        et_verification.requestFocus();
        // The package com.nordalix.mybuslf gets the green button; every other package gets the
        // orange one.
        if (context.getPackageName().equals("com.nordalix.mybuslf")) {
            // Both branches load the drawable through the content view's Resources; only the
            // drawable chosen differs.
            sure.setBackground(content_view.getResources().getDrawable(R.drawable.btn_green_selector));
        } else {
            sure.setBackground(content_view.getResources().getDrawable(R.drawable.btn_orange_selector));
        }
        et_verification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button is enabled only while the field holds text; before the first
                // edit its state comes from the layout.
                boolean enabled = StringUtils.isNotEmpty(et_verification.getEditableText().toString());
                sure.setEnabled(enabled);
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw typed text to the caller without checking it and without closing
                // the dialog, so an invalid code can be handled while the dialog stays open.
                String code = et_verification.getEditableText().toString();
                back.onClick(code);
            }
        });
        return alert;
    }



    //知道了弹框
    public static AlertDialog showKnowDialog(Context context, String dailog_title, Spanned content) {
        // Informational dialog showing styled text; setText keeps the spans carried by content,
        // and the close icon only dismisses.
        final AlertDialog alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        alert.show();
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dailog_you_know, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        window.setContentView(view);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //弹窗标题
        TextView tv_title = view.findViewById(R.id.tv_dailog_title);
        tv_title.setText(dailog_title);
        //弹窗文案
        TextView content_view = view.findViewById(R.id.content);
        content_view.setText(content);
        view.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        return alert;
    }

    /**
     * Callback for showCloseDialog: onFlaseClick follows the give-up button and onTrueClick the
     * tv_guli_double button.
     */
    public interface ITwoOnClick {
        void onFlaseClick();
        void onTrueClick();
    }
    public static AlertDialog showCloseDialog(Context context, String dailog_title, final ITwoOnClick callback) {

        // Non-cancellable two-choice dialog. Give-up dismisses and then calls onFlaseClick, while
        // tv_guli_double calls onTrueClick and leaves the dialog open for the caller to close.
        final AlertDialog alert =  new  AlertDialog . Builder ( context , AlertDialog . THEME_HOLO_LIGHT ). create ();
        alert . setCancelable ( false );
        alert.show();
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dailog_guli_close, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        window.setContentView(view);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        TextView tv_title = view.findViewById(R.id.tv_dailog_title);
        tv_title.setText(dailog_title);
        TextView tv_guli_title = view.findViewById(R.id.tv_guli_double);
        TextView tv_give_up = view.findViewById(R.id.tv_give_up);
        tv_give_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                callback.onFlaseClick();
            }
        });
        tv_guli_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onTrueClick();
            }
        });
        return alert;
    }

    /**
     * Text dialog with a close icon. Cancelable is left at its default, so back and outside taps
     * also close it.
     */
    public static AlertDialog showBoxDialog(Context context, String content) {
        final AlertDialog alert = new AlertDialog.Builder(context,
                AlertDialog.THEME_HOLO_LIGHT).create();
        alert.show();
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dailog_box_content, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        window.setContentView(view);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText(content);
        ImageView iv_dialog_close = view.findViewById(R.id.iv_dialog_close);
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        return alert;
    }

    /*
     * 文字介绍+图片弹框
     */
    public static AlertDialog ImageTextDialog(Context context, String qrContent, String content) {

        // Non-cancellable dialog pairing a 350 by 350 QR bitmap of qrContent with descriptive
        // text; the close icon is its only way out.
        final AlertDialog alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        alert.show();
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dailog_image_text, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        window.setContentView(view);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ImageView iv_image = view.findViewById(R.id.iv_image);
        Bitmap bitmap = ZXingUtils.createQRImage(qrContent, 350, 350);
        Glide.with(context).load(bitmap).into(iv_image);
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText(content);
        ImageView iv_dialog_close = view.findViewById(R.id.iv_dialog_close);
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.setCancelable(false);
        return alert;
    }
    /**
     * Receives every change of the dialog's checkbox state.
     */
    public interface  ICheckBoxSelected{
        void selected(Boolean isSelect);
    }
    /**
     * Bottom-anchored dialog spanning the full screen width, with a fixed image, the given text
     * and a checkbox whose every toggle is forwarded to callback. No dismiss action is wired here;
     * back and outside taps still cancel it by default.
     */
    public static AlertDialog hasDiscountDialog(Context context, String content, final ICheckBoxSelected callback) {
        final AlertDialog alert = new AlertDialog.Builder(context,
                AlertDialog.THEME_HOLO_LIGHT).create();
        alert.show();
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dailog_has_discount, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        ImageView imageView = view.findViewById(R.id.iv_image);
        imageView.setImageResource(R.drawable.img_tanchuang);
        TextView tv_content = view.findViewById(R.id.tv_content);
        CheckBox checkBox = view.findViewById(R.id.cb_tip);
        tv_content.setText(content);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                callback.selected(isChecked);
            }
        });
        // Window parameters are set after the content views are wired; the order does not matter
        // because setAttributes and setContentView are applied afterwards.
        lp.width = ScreenUtils.getScreenWidth();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        window.setContentView(view);
        window.setGravity(Gravity.BOTTOM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return alert;
    }
    /**
     * Non-cancellable prompt: the upload button dismisses and then calls back, and the close icon
     * only dismisses.
     */
    public static AlertDialog uploadImageDialog(Context context, final ISureOnClick back) {
        final AlertDialog alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        alert.show();
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dailog_upload_image, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        window.setContentView(view);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        TextView tv_upload = view.findViewById(R.id.tv_upload_image);

        tv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                back.onClick();
            }
        });
        view.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.setCancelable(false);
        return alert;
    }

    /**
     * Non-cancellable prompt showing the setting_notice image loaded through Glide; the notice
     * button dismisses and then calls backClick, and the close icon only dismisses.
     */
    public static AlertDialog openNoticeDialog(Context context, final ISureOnClick backClick) {
        final AlertDialog alert = new AlertDialog.Builder(context,
                AlertDialog.THEME_HOLO_LIGHT).create();
        alert.show();
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dailog_gif_image, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        window.setContentView(view);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        TextView tv_notice = view.findViewById(R.id.tv_open_notice);
        ImageView iv_gif = view.findViewById(R.id.iv_gif);
        Glide.with(context).load(R.drawable.setting_notice).into(iv_gif);
        tv_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                backClick.onClick();
            }
        });
        view.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.setCancelable(false);
        return alert;
    }

    //combinesign为1时显示推送提示，否则显示公告提示
    public static AlertDialog openNoticeDialogNew(Context context, final ISureOnClick backClick, int combinesign) {
        // Same flow as openNoticeDialog with the dailog_push layout; every combinesign value other
        // than 1, including 0 and negatives, falls to the else branch.
        final AlertDialog alert = new AlertDialog.Builder(context,
                AlertDialog.THEME_HOLO_LIGHT).create();
        alert.show();
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dailog_push, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        window.setContentView(view);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        TextView tv_notice = view.findViewById(R.id.tv_open_notice);
        ImageView iv_gif = view.findViewById(R.id.iv_gif);
        TextView tv_content = view.findViewById(R.id.tv_content);
        if (combinesign == 1) {
            Glide.with(context).load(R.drawable.setting_notice_new).into(iv_gif);
            tv_content.setText("开启通知，第一时间收到最新推送");
        } else {
            Glide.with(context).load(R.drawable.setting_notice).into(iv_gif);
            tv_content.setText("打开通知，获得站点以及线路调整公告，避免出行不便");
        }
        tv_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                backClick.onClick();
            }
        });
        view.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.setCancelable(false);
        return alert;
    }

    /**
     * Non-cancellable renewal-consent dialog: confirm dismisses and calls backClick, and cancel
     * only dismisses.
     */
    public static AlertDialog vipDialog(Context context, final ISureOnClick backClick, String price) {
        final AlertDialog alert = new AlertDialog.Builder(context,
                AlertDialog.THEME_HOLO_LIGHT).create();
        alert.show();
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_vipcheck, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        window.setContentView(view);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        TextView tv_content = view.findViewById(R.id.tv_content);
        // price must be non-null, since its length sets the end of the color span below.
        SpannableString spannableString = new SpannableString("我已阅读《连续包月服务协议》，知晓并同意会员到期后将以" + price + "自动续费。");
        // 27 is the length of the fixed text before price, so the color span covers exactly the
        // price; e.g. price "¥15" colors indices 27 to 29, with 30 as the exclusive end.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC48B44")), 27, 27 + price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Indices 4 to 14, end exclusive, cover the bracketed agreement title, which becomes a
        // clickable span in the same color with no underline; here its click only shows a toast.
        spannableString.setSpan(new MyClickSpan(context, Color.parseColor("#FFC48B44"), false) {
            @Override
            public void onClick(@NonNull View widget) {
                super.onClick(widget);
                ToastUtil.show("点击");
            }
        }, 4, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(spannableString);
        // A transparent highlight color stops the TextView from painting a highlight over the link
        // while it is pressed.
        tv_content.setHighlightColor(context.getResources().getColor(R.color.transparent));
        //启动点击
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());

        View view_cancel = view.findViewById(R.id.view_cancel);
        View view_sure = view.findViewById(R.id.view_sure);
        view_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                backClick.onClick();
            }
        });
        view_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.setCancelable(false);
        return alert;
    }

    /**
     * Clickable span that paints its text in one color with an optional underline. Its onClick
     * does nothing, so callers override it as vipDialog does. colorId goes straight to
     * TextPaint.setColor, so it must be a color value such as a Color.parseColor result, not a
     * resource id.
     */
    public static class MyClickSpan extends ClickableSpan {
        private Context context;
        private int colorId;
        private boolean isUnderline;

        public MyClickSpan(Context context, int colorId, boolean isUnderline) {
            this.context = context;
            this.colorId = colorId;
            this.isUnderline = isUnderline;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(colorId);
            //下划线
            ds.setUnderlineText(isUnderline);
        }

        @Override
        public void onClick(View widget) {

        }
    }
    /*
     * 获取4位不重复数字的随机验证码图片
     */
    public static Drawable getRandomCode() {
        // Draws digits 0 to 9 until the set holds four distinct ones, so a code never repeats a
        // digit; the string follows the set's iteration order, not the draw order. It then stores
        // the code in randomCode and renders it to an image through RandomCodeUtil.
        Random ran = new Random();
        Set<Integer> set = new HashSet<>();
        while (set.size() < 4) {
            int a = ran.nextInt(10);
            set.add(a);
        }
        StringBuffer sb = new StringBuffer();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            sb.append("" + it.next());
        }
        randomCode = sb.toString();
        if (StringUtils.isNotEmpty(randomCode)) {
            Bitmap bitmap = RandomCodeUtil.getInstance().createBitmap(randomCode);
            return new BitmapDrawable(bitmap);
        }
        return null;
    }

    /**
     * Schedules a one-second repeating task that fires immediately; each tick posts to the UI
     * thread because the TextView must be changed there. The caller sets recLen first, as
     * showCodeDialog does with 60.
     */
    private static void startTimer(Activity context, TextView tv_send) {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With recLen = 60 the label shows 59秒 at once, then 58秒 and so on; at
                        // zero it shows 发送, reopens the send gate and cancels the timer from
                        // inside its own tick.
                        recLen--;
                        tv_send.setText(recLen+"秒");
                        if (recLen == 0) {
                            tv_send.setText("发送");
                            sendBool = true;
                            stopTimer();
                        }
                    }
                });
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Cancels the Timer and its task and nulls both so the next send can start a new one, then
     * zeroes recLen; with nothing running, only recLen is changed.
     */
    private static void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        recLen = 0;
    }

    /**
     * Progress callback for startDownTimer: timeing receives the seconds left after each tick, and
     * timeOver fires on the tick where the count reaches zero or below.
     */
    public interface ITimeOver {
        /**
         * 正在倒计时
         *
         * @param time
         */
        void timeing(int time);

        void timeOver();
    }

    /**
     * Seconds remaining in the startDownTimer countdown; stopDownTimer resets it to 0.
     */
    private static int downRecLen;

    /*
     * 开启倒计时的方法
     */
    public static void startDownTimer(Activity context, int recLens, final ITimeOver callback) {
        // Cancels any countdown already running, so a new call replaces it rather than running
        // alongside; the replaced callback never gets timeOver.
        stopDownTimer();
        downTimer = new Timer();
        downRecLen = recLens;
        downTask = new TimerTask() {
            @Override
            public void run() {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick decrements once and reports the new value, then ends the
                        // countdown at zero or below. For example recLens = 0 reports -1 before
                        // timeOver, and a negative start skips timeing and ends on the first tick.
                        if (downRecLen >= 0) {
                            downRecLen -= 1;
                            callback.timeing(downRecLen);
                        }
                        if (downRecLen <= 0) {
                            callback.timeOver();
                            stopDownTimer();
                        }
                    }
                });
            }
        };
        downTimer.schedule(downTask, 0, 1000);
    }

    /*
     * 关闭倒计时的方法
     */
    public static void stopDownTimer() {
        // Each call cancels and clears whatever countdown is running; with nothing running it only
        // zeroes downRecLen.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        if (downTask != null) {
            downTask.cancel();
            downTask = null;
        }
        downRecLen = 0;
    }

    /**
     * Amount entry dialog. Confirm with an empty field shows a toast and stays open; otherwise it
     * closes and posts a MessageEvent tagged "setcast" that carries the typed text as its card
     * code to EventBus subscribers.
     */
    public static AlertDialog showEditDialog(Context context, String sure_text, String cancel_text, String dailog_title, final String content) {
        final AlertDialog alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        alert.show();
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dailog_edit, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        window.setContentView(view);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        TextView content_view = view.findViewById(R.id.content);
        if (StringUtils.isNotEmpty(content)) {
            content_view.setText(content);
            content_view.setVisibility(View.VISIBLE);
        } else {
            content_view.setVisibility(View.GONE);
        }
        final EditText et_verification = view.findViewById(R.id.et_verification);
        et_verification.requestFocus();
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setText(cancel_text);
        final TextView sure = view.findViewById(R.id.sure);
        sure.setText(sure_text);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact empty string is rejected; text made only of spaces still goes out
                // in the event.
                if ("".equals(et_verification.getText().toString())) {
                    ToastUtil.show("请输入金额");
                    return;
                }
                alert.dismiss();
                MessageEvent event = new MessageEvent("setcast");
                event.setCardCode(et_verification.getText().toString());
                EventBus.getDefault().post(event);
            }
        });
        return alert;
    }

    //定制公交乘客乘车码弹窗
    public static AlertDialog showCustomBusPassengerCodeDialog(Context context, String qrContent, String busName) {
        // Full-width dialog showing the bus name and a QR code with the app icon as its logo; a
        // long press on the code saves a picture of the whole cl_content card to the gallery.
        final AlertDialog alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        alert.show();
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_custom_bus_passenger_code, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        window.setContentView(view);
        ConstraintLayout cLlayout = view.findViewById(R.id.cl_content);
        TextView tvName = view.findViewById(R.id.tv_name);
        ImageView ivCode = view.findViewById(R.id.iv_code);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        TextView tvHint = view.findViewById(R.id.tv_hint);
        ImageView ivHint = view.findViewById(R.id.iv_hint);
        tvHint.setText("长按图片保存至相册");
        ivHint.setVisibility(View.VISIBLE);
        tvName.setText(busName);
        // post() defers the work until after layout so getMeasuredWidth has a real value; a width
        // still at 0 falls back to 200 dp.
        ivCode.post(()->{
            int ivCodeWidth = ivCode.getMeasuredWidth();
            Bitmap bitmap = ZXingUtils.createQRCodeWithLogo(qrContent, ivCodeWidth > 0 ? ivCodeWidth : SizeUtils.dp2px(200), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
            ivCode.setImageBitmap(bitmap);
            ivCode.setOnLongClickListener(view1 -> {
                try {
                    // Swaps the hint to the show-code text and hides the hint icon so the saved
                    // picture shows the card in that state.
                    tvHint.setText("请出示二维码扫码乘车");
                    ivHint.setVisibility(View.GONE);
                    // The 300 ms delay gives the changed hint time to redraw before cl_content is
                    // drawn into an ARGB_8888 bitmap of its measured size.
                    ivCode.postDelayed(()->{
                        Bitmap bitmap2 = Bitmap.createBitmap(cLlayout.getMeasuredWidth(), cLlayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap2);
                        cLlayout.draw(canvas);
                        // The save runs only when the QR bitmap exists; the saved image is the
                        // layout snapshot bitmap2, and the hint goes back to its long-press text
                        // in the grant callback.
                        if (bitmap != null) saveToSystemGallery(context, ivHint, tvHint, bitmap2);
                    },300);
                } catch (Exception e) {
                    // An exception raised while changing the hint or posting the snapshot is
                    // printed, and the long press is still reported as handled.
                    e.printStackTrace();
                }
                return true;
            });
        });
        ivClose.setOnClickListener(v -> alert.dismiss());
        return alert;
    }

    public static AlertDialog showCustomBusRouteGuideDialog(Context context, String imageUrl) {
        // Cancelable image dialog that loads imageUrl with Glide and caps the image at 60% of the
        // screen height, e.g. a 2340 px tall screen gives 1404 px.
        AlertDialog alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        alert.show();
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(true);
        Window window = alert.getWindow();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_custom_bus_route_guide_dialog, null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.setContentView(view);
        LinearLayoutCompat llGuide = view.findViewById(R.id.ll_guide);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ImageView ivGuide = view.findViewById(R.id.iv_guide);
        ivGuide.setMaxHeight((int) (ScreenUtils.getScreenHeight() * 0.6));
        // Glide is given the application context, so the request follows the application's
        // lifecycle rather than that of context. Both listener methods return false, so Glide
        // still applies its own result handling to ivGuide.
        Glide.with(context.getApplicationContext()).load(imageUrl).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // A failed load hides the content, closes the dialog and shows a toast.
                llGuide.setVisibility(View.INVISIBLE);
                alert.dismiss();
                ToastUtil.show("图片加载失败");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // A ready but null resource is handled like a failure: content hidden, dialog
                // closed, toast shown.
                if (null != resource) {
                    llGuide.setVisibility(View.VISIBLE);
                } else {
                    llGuide.setVisibility(View.INVISIBLE);
                    alert.dismiss();
                    ToastUtil.show("图片加载失败");
                }
                return false;
            }
        }).into(ivGuide);
        ivClose.setOnClickListener(v -> alert.dismiss());
        return alert;
    }

    public interface ICancelOnClick {
        void onClick();
    }

    /**
     * Argument-free callback used by several dialogs here for their main action.
     */
    public interface ISureOnClick {
        void onClick();
    }

    /**
     * Bottom-anchored list of orders in a RecyclerView capped at two thirds of the screen height;
     * the product is taken before dividing, e.g. 2340 px gives 1560 px.
     */
    public static AlertDialog showDriverCheckTicketDialog(Context context, List<DriverCheckTicketEntity.DriverCheckOderEntity> list) {
        final AlertDialog alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        alert.show();

        View view = LayoutInflater.from(context).inflate(R.layout.layout_driver_check_ticket_dialog, null);
        ConstraintLayout clTicket = view.findViewById(R.id.cl_ticket);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        RecyclerView recyclerView = view.findViewById(R.id.rcv_ticket);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(clTicket);
        constraintSet.constrainMaxHeight(R.id.rcv_ticket, ScreenUtils.getScreenHeight() * 2 / 3);
        // beginDelayedTransition makes the constraint change applied on the next line animate
        // instead of jumping.
        TransitionManager.beginDelayedTransition(clTicket);
        constraintSet.applyTo(clTicket);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DriverChooseCarNumActivityCustomBusNew.DriverCheckOderAdapter driverCheckOderAdapter = new DriverChooseCarNumActivityCustomBusNew.DriverCheckOderAdapter();
        recyclerView.setAdapter(driverCheckOderAdapter);
        driverCheckOderAdapter.setNewData(list);
        // Handed to subscribers inside the event; when they call it with a position still inside
        // the list, that row's ticket count becomes 0 and the whole list rebinds. Positions past
        // the end are ignored, e.g. after the list has shrunk.
        DriverChooseCarNumActivityCustomBusNew.OnCheckTicketListener onCheckTicketListener = position -> {
            if (position < driverCheckOderAdapter.getData().size()) {
                driverCheckOderAdapter.getData().get(position).setTicketNum(0);
                driverCheckOderAdapter.notifyDataSetChanged();
            }
        };
        // Only taps on btn_check post a "checkTicketMore" event, carrying the position, that row's
        // entity and the listener above.
        driverCheckOderAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            DriverCheckTicketEntity.DriverCheckOderEntity item = driverCheckOderAdapter.getData().get(position);
            if (view1.getId() == R.id.btn_check) {
                MessageEvent event = new MessageEvent("checkTicketMore");

                event.setInt1(position);
                event.setDriverCheckOderEntity(item);
                event.setOnCheckTicketListener(onCheckTicketListener);
                EventBus.getDefault().post(event);
            }
        });
        ivClose.setOnClickListener(v -> alert.dismiss());
        //底部弹出 dialog
        Window window = alert.getWindow();
        // Window settings are applied after show(): full width, height wrapping its content,
        // bottom gravity and the AnimTop window animation.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimTop);
        window.setContentView(view);
        return alert;
    }

    /**
     * Centered full-width dialog with a title, station and time lines that are hidden when empty,
     * and the fare grid built by initSmartTable.
     */
    public static AlertDialog showTicketDetailDialog(Context context, String title, String planStation, String planTime, List<TicketInfoBean> ticketInfoBeanList) {
        final AlertDialog alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        alert.show();
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_ticket_detail_dialog, null);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvPlanStation = view.findViewById(R.id.tv_station);
        TextView tvPlanTime = view.findViewById(R.id.tv_ticket);
        tvTitle.setText(title);
        tvPlanStation.setVisibility(StringUtils.isEmpty(planStation) ? View.GONE : View.VISIBLE);
        tvPlanStation.setText(planStation);
        tvPlanTime.setVisibility(StringUtils.isEmpty(planTime) ? View.GONE : View.VISIBLE);
        tvPlanTime.setText(planTime);
        initSmartTable(context, view.findViewById(R.id.st_ticket), ticketInfoBeanList);
        ivClose.setOnClickListener(v -> alert.dismiss());

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        window.setContentView(view);
        return alert;
    }

    @SuppressWarnings("unchecked")
    private static void initSmartTable(Context context, SmartTable table, List<TicketInfoBean> ticketInfoBeanList) {
        // Static call on FontStyle setting 13 sp, converted to px, as its default text size before
        // the table styles are built.
        FontStyle.setDefaultTextSize(SizeUtils.sp2px(13f));
        List<Map<String, String>> mapList = new ArrayList<>();
        List<String> priceKeyList = new ArrayList<>();
        int columnCount = 0;
        // The column count is the longest ticket array but at least 10; e.g. arrays of lengths 4
        // and 7 still give 10 columns, while a 12-entry array gives 12.
        for (int i = 0; i < ticketInfoBeanList.size(); i++) {
            String[] ticket = ticketInfoBeanList.get(i).getTicket();
            if (ticket != null) columnCount = Math.max(columnCount, ticket.length);
        }
        columnCount = Math.max(columnCount, 10);
        for (int i = 0; i < columnCount; i++) {
            priceKeyList.add("price" + i);
        }
        for (int i = 0; i < ticketInfoBeanList.size(); i++) {
            TicketInfoBean ticketInfoBean = ticketInfoBeanList.get(i);
            // LinkedHashMap keeps the keys in insertion order: station order, station name, then
            // price0 upward.
            Map<String, String> map = new LinkedHashMap<>();
            map.put("stationOrder", ticketInfoBean.getStationOrder());
            map.put("stationName", ticketInfoBean.getStationName());
            String[] ticket = ticketInfoBean.getTicket();
            if (ticket != null) {
                for (int i1 = 0; i1 < columnCount; i1++) {
                    // Row i keeps prices only at indexes 0 to i, so filled cells form a lower
                    // triangle; e.g. row 2 with ticket {"1","2","3","4"} shows 1, 2, 3 and a blank
                    // in every later column. Indexes past the array are also blank, and a row
                    // whose ticket is null carries only station order and name.
                    map.put("price" + i1, i1 > i || i1 >= ticket.length ? " " : ticket[i1]);
                }
            }
            mapList.add(map);
        }
        Column<String> columnStationOrder = new Column<>("站号", "stationOrder");
        columnStationOrder.setSelect(true);
        columnStationOrder.setOnColumnItemClickListener((column, value, s, integer) -> {
        });
        // The name column is drawn with MultiLineDrawFormat at 30 dp and marked fixed, while every
        // price column is marked not fixed.
        Column<String> columnCheckTime = new Column<>("站名", "stationName", new MultiLineDrawFormat(context, SizeUtils.dp2px(30f)));
        columnCheckTime.setFixed(true);
        columnCheckTime.setSelect(true);
        columnCheckTime.setOnColumnItemClickListener((column, value, s, integer) -> {
        });
        List<Column<String>> priceColumnList = new ArrayList<>();
        for (int i = 0; i < columnCount; i++) {
            // Price sub-columns have empty titles and keys price0, price1 and so on, matching the
            // keys written into each row map.
            Column<String> columnPrice = new Column<>("", priceKeyList.get(i));
            columnPrice.setFixed(false);
            priceColumnList.add(columnPrice);
        }
        // Groups all price columns under the single header 票价（元）.
        Column priceGroupColumn = new Column("票价（元）", priceColumnList);
        TableData tableData = new TableData("票价表", mapList, columnStationOrder, columnCheckTime, priceGroupColumn);
        //显示表格内容，关闭表格标题等
        table.getConfig().setShowTableTitle(false);//是否显示表的标题
        // Zoom is enabled with the values 2.0 and 0.3 passed to SmartTable.
        table.setZoom(true, (float) 2.0, 0.3f);
        table.getConfig().setShowXSequence(false);//是否显示列表的序号
        table.getConfig().setShowYSequence(false);//是否显示行表的序号
        table.getConfig().setSequenceHorizontalPadding(SizeUtils.dp2px(0));//相当于列表中左右间距
        table.getConfig().setColumnTitleHorizontalPadding(SizeUtils.dp2px(0));//相当于文字横向排列相距的间距
        table.getConfig().setHorizontalPadding(SizeUtils.dp2px(10));//相当于文字横向排列相距的间距
        table.getConfig().setColumnTitleBackground(new BaseBackgroundFormat(ContextCompat.getColor(context, R.color.color_fc662a)));//设置列标题背景色
        FontStyle fontStyle = new FontStyle(context, 13, ContextCompat.getColor(context, R.color.white));
        table.getConfig().setColumnTitleStyle(fontStyle);//固定设置列标题样式
        FontStyle fontStyle2 = new FontStyle(context, 13, ContextCompat.getColor(context, R.color.newpage_black));
        table.getConfig().setContentStyle(fontStyle2);//设置内容样式
        BaseCellBackgroundFormat cellBackgroundFormat = new BaseCellBackgroundFormat<CellInfo>() {
            //设置表内背景色
            @Override
            public int getBackGroundColor(CellInfo cellInfo) {
                // Rows whose index is odd get the tinted color and the rest white, giving
                // alternating stripes.
                if (cellInfo.row % 2 != 0) {
                    return ContextCompat.getColor(context, R.color.color_fff5f0);
                } else {
                    return ContextCompat.getColor(context, R.color.white);
                }
            }
        };
        table.getConfig().setContentCellBackgroundFormat(cellBackgroundFormat);//设置表格内格子的背景色
        BaseSelectFormat baseSelectFormat = new BaseSelectFormat(ContextCompat.getColor(context, R.color.tomato));
        table.setSelectFormat(baseSelectFormat);//设置选中背景色
        table.getConfig().setShowSelectColBg(true);//设置选中时候效果为选中列
        table.setTableData(true, tableData);//是否设置数据
    }

    /**
     * Requests read and write storage permission through XXPermissions before saving. Denial opens
     * the settings prompt and leaves the hint in its show-code state.
     */
    private static void saveToSystemGallery(Context context, ImageView ivHint, TextView tvHint, Bitmap bitmap) {
        XXPermissions.with(context)
                // 申请存储权限
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(@NonNull @NotNull List<String> permissions, boolean allGranted) {
                        // onGranted saves without checking allGranted; the toast reports the
                        // result, and the hint returns to its long-press text either way.
                        boolean success = ImageUtil.saveBitmapToSystemGallery(context, bitmap);
                        ToastUtil.show(success ? "图片已保存到本地相册" : "图片保存失败，请重试");
                        ivHint.setVisibility(View.VISIBLE);
                        tvHint.setText("长按图片保存至相册");
                    }

                    @Override
                    public void onDenied(@NonNull @NotNull List<String> permissions, boolean doNotAskAgain) {
                        showPermissionDialog(context);
                    }
                });
    }

    /**
     * Dismisses any prompt still showing, so at most one is visible, then creates a new one
     * through CommonFunctions.myDialog and keeps it in permissionDialog.
     */
    private static void showPermissionDialog(Context context) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = CommonFunctions.myDialog(context, "权限申请", context.getString(R.string.storage_permission_hint), null, "", "去设置", "取消", new IDialogActivityCallBack() {
            @Override
            public void onClickPositiveButton(boolean isCancel, boolean isLoop, int days, Object time) {
                // Go-to-settings opens the app's settings page through PermissionUtil, which
                // requires the context to be an Activity, then clears the field.
                permissionDialog.dismiss();
                PermissionUtil.GoToSetting((Activity) context);
                permissionDialog = null;
            }

            @Override
            public void onClickNegativeButton(boolean isCancel, boolean isLoop, int days, Object time) {
                // Cancel only dismisses and clears the field, so the next denial builds a fresh
                // prompt.
                permissionDialog.dismiss();
                permissionDialog = null;
            }
        }, false, 10000, null, true);
    }
}

/*
 * Scans a QR code either from a live camera preview or from a gallery image, and hands the decoded
 * text and barcode format back to the caller as the activity result. onCreate reads the launch
 * extras in initUI, then bindData sets up CameraManager and waits for the preview surface.
 * surfaceCreated then opens the camera through initCamera, which builds the
 * CaptureActivityHandlerForQrcode; handleDecode is the public entry that packages a result and
 * finishes. Picking an image goes through onActivityResult, which posts message 1 to MainHandler;
 * that handler retries decodeQR on ever smaller copies of the bitmap. onPause closes the camera
 * and onResume reopens it through the delayed continuePreview. The static hint maps and their
 * getters configure ZXing decoding and encoding.
 */
package com.nordalix.mybus.healthcode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.nordalix.feedback.sdk.util.PermissionUtil;
import com.nordalix.mybus.R;
import com.nordalix.mybus.custombus.BaseActivityCustomBusNew;
import com.nordalix.mybus.defines.CommonFunctions;
import com.nordalix.mybus.defines.IDialogActivityCallBack;
import com.nordalix.mybus.erweima.CameraManager;
import com.nordalix.mybus.erweima.CaptureActivityHandlerForQrcode;
import com.nordalix.mybus.erweima.InactivityTimer;
import com.nordalix.mybus.erweima.ViewfinderView;
import com.nordalix.mybus.utils.FileUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jetbrains.annotations.NotNull;

public class ScannigQRCodeActivity extends BaseActivityCustomBusNew implements SurfaceHolder.Callback, View.OnClickListener {

    private static final long VIBRATE_DURATION = 200L;

    private static Map<DecodeHintType, Object> DECODE_HINTS = new EnumMap<>(DecodeHintType.class);
    private static Map<EncodeHintType, Object> ENCODE_HINTS = new EnumMap<>(EncodeHintType.class);
    static {
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        formats.add(BarcodeFormat.QR_CODE);
        DECODE_HINTS.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        ENCODE_HINTS.put(EncodeHintType.ERROR_CORRECTION,ErrorCorrectionLevel.L);
    }

    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean hasSurface;
    private boolean vibrate = true;

    private CaptureActivityHandlerForQrcode handler;
    private ViewfinderView viewfinderView;

    private boolean fullScan;
    private boolean onPause;

    private SurfaceView surfaceView;
    private ImageView img_electric, img_photo;
    private View view_electric, view_photo, view_back;

    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private boolean isBackCamera = true;
    private Handler myHandler;
    /**
     * Request code for the gallery picker, matched again in onActivityResult.
     */
    private int DEVICE_PHOTO_REQUEST = 1;

    private String type = "";
    private Bitmap myBitMap;
    //图片的绝对路径
    private String myCropImagePath;
    private Result myResult = null;
    /**
     * Counts how many times MainHandler has shrunk the gallery bitmap after a failed decode; its
     * limit is 10.
     */
    private int num = 0;
    private Dialog permissionDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);
        setBottomBarVisible(View.GONE);
        initUI();
        bindData();
    }

    /**
     * CameraManager.init must run before any CameraManager.get() call in this class. hasSurface is
     * set to false just before it is checked, so this method never opens the camera itself: it
     * installs the surface callback, and surfaceCreated does the opening. myHandler is created
     * last, and continuePreview and onActivityResult depend on it.
     */
    private void bindData() {
        //CameraManager initializing.
        CameraManager.init(getApplication(), fullScan);

        //SurfaceView camera preview
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        initBeepSound();

        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        myHandler = new MainHandler(this);
    }

    private void initUI(){
        viewfinderView = findViewById(R.id.viewfinder_view);
        surfaceView = findViewById(R.id.preview_view);
        Button button_back = findViewById(R.id.button_back);
        TextView tv_hint = findViewById(R.id.tv_scan_hint);

        img_electric = findViewById(R.id.img_electric);
        img_electric.setOnClickListener(this);
        img_photo = findViewById(R.id.img_photo);
        img_photo.setOnClickListener(this);

        view_electric = findViewById(R.id.view_electric);
        view_photo = findViewById(R.id.view_photo);
        view_back = findViewById(R.id.view_back);
        view_back.setOnClickListener(this);

        // A missing "type" extra leaves type null. The "1".equals check below copes with that and
        // hides the flashlight and gallery controls.
        Intent intent = getIntent();
        if (intent != null){
            type = intent.getStringExtra("type");
            fullScan = intent.getBooleanExtra("fullScan", false);
        }
        tv_hint.setVisibility(fullScan ? View.VISIBLE : View.GONE);

        if(type != null && "1".equals(type)){
            view_electric.setVisibility(View.VISIBLE);
            view_photo.setVisibility(View.VISIBLE);
        }else{
            view_electric.setVisibility(View.GONE);
            view_photo.setVisibility(View.GONE);
        }
        // Both branches stop the preview and close the driver before flipping isBackCamera and
        // scheduling the delayed reopen.
        button_back.setOnClickListener(v -> {
            // Switches between back and front camera. The driver must be closed before
            // isBackCamera flips, because continuePreview reopens it with the new value after its
            // 800 ms delay.
            if(isBackCamera) {
                CameraManager.get().stopPreview();
                CameraManager.get().closeDriver();
                isBackCamera = false;
                continuePreview();
            }else{
                CameraManager.get().stopPreview();
                CameraManager.get().closeDriver();
                isBackCamera = true;
                continuePreview();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause is true only after a real pause, so the first resume does not reopen the camera;
        // on that first resume surfaceCreated opens it.
        if(onPause){
            continuePreview();
            onPause = false;
        }
    }
    @SuppressLint("WrongConstant")
    public void handleDecode(Result rawResult, Bitmap barcode) {
        playBeepSoundAndVibrate();
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        if (rawResult != null){
            bundle.putString("Result", rawResult.getText());
            bundle.putString("Format", rawResult.getBarcodeFormat().toString());
            resultIntent.putExtras(bundle);
            this.setResult(Activity.RESULT_OK, resultIntent);
        }
        finish();
    }

    /**
     * Reopens the camera after 800 ms on the main looper, looking the preview surface up again.
     * restartPreviewAndDecode runs only if a handler exists; if openDriver failed after onPause
     * had cleared the handler, nothing is restarted.
     */
    private void continuePreview(){
        myHandler.postDelayed(() -> {
            SurfaceView surfaceView2 = findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView2.getHolder();
            initCamera(surfaceHolder);
            if (handler != null) {
                handler.restartPreviewAndDecode();
            }
        },800L);
    }

    /**
     * If openDriver throws an IOException or RuntimeException, the method returns with no new
     * decode handler, so no scanning starts and nothing is shown to the user. On success any
     * previous handler reference is replaced by a fresh one built from decodeFormats and
     * characterSet.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder, isBackCamera);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler != null) {
            handler = null;
        }
        if (handler == null) {
            handler = new CaptureActivityHandlerForQrcode(this, decodeFormats, characterSet);
        }
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The hasSurface guard lets only the first surfaceCreated open the camera until
        // surfaceDestroyed clears it.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Null between onPause and the next successful initCamera.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }
    /**
     * Loads the raw qrcode sound once and prepares it asynchronously. The asset descriptor can be
     * closed right after setDataSource. If setDataSource fails, mediaPlayer stays null, and
     * playBeepSoundAndVibrate then skips the sound but still vibrates.
     */
    private void initBeepSound() {
        if (mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.qrcode);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }
    private void playBeepSoundAndVibrate() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for VIBRATE_DURATION, which is 200 ms.
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_electric:
                // The icon is chosen from hasClosed as read after the toggle, so it shows the
                // light's new state.
                CameraManager.get().toggleLight();
                if(CameraManager.get().hasClosed){
                    img_electric.setImageDrawable(getResources().getDrawable(R.drawable.icon_shoudiantong));
                }else{
                    img_electric.setImageDrawable(getResources().getDrawable(R.drawable.icon_shoudiantong_1));
                }

                break;
            case R.id.img_photo:
                // Storage permission must be granted before the gallery picker opens with
                // DEVICE_PHOTO_REQUEST; the picked image comes back through onActivityResult. A
                // grant also sets CommonFunctions.bHasClickedAd. A denial shows the settings
                // dialog.
                XXPermissions.with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull @NotNull List<String> permissions, boolean all) {
                        Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(innerIntent, DEVICE_PHOTO_REQUEST);
                        CommonFunctions.bHasClickedAd = true;
                    }

                    @Override
                    public void onDenied(@NonNull @NotNull List<String> permissions, boolean never) {
                        showPermissionDialog();
                    }
                });

                break;
            case R.id.view_back:
                finish();
                break;
        }
    }

    private  void showPermissionDialog() {
        // Any dialog still showing is dismissed first, so repeated denials leave only one
        // permission dialog on screen. Its positive button opens the app's system settings and its
        // negative button just closes the dialog.
        if(permissionDialog!=null&&permissionDialog.isShowing()){
            permissionDialog.dismiss();
        }
        permissionDialog = CommonFunctions.myDialog(ScannigQRCodeActivity.this, "权限申请", getString(R.string.storage_permission_hint), null, "", "去设置", "取消", new IDialogActivityCallBack() {
            @Override
            public void onClickPositiveButton(boolean isLogin, boolean isReg, int optionOld, Object objectData) {
                permissionDialog.dismiss();
                PermissionUtil.GoToSetting(ScannigQRCodeActivity.this);
            }

            @Override
            public void onClickNegativeButton(boolean isLogin, boolean isReg, int optionOld, Object objectData) {
                permissionDialog.dismiss();
            }
        }, false, 10000, null, true);

    }
    //回调方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 returns at once and skips super.onActivityResult.
        switch (requestCode) {
            case 0:
                return;
        }
        if(requestCode == DEVICE_PHOTO_REQUEST) {
            // 获取图库所选图片
            if (data != null && data.getData() != null) {
                // The picked URI is turned into a file path and decoded to a bitmap, which may be
                // null. The waiting dialog stays up until MainHandler either finishes the activity
                // through handleDecode or closes the dialog on failure. With a null bitmap,
                // message 1 ends at once with the "not recognised" toast.
                myCropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(), data.getData());
                myBitMap = BitmapFactory.decodeFile(myCropImagePath);
                displayWaitingDialog(true, "识别中，请稍等");
                myHandler.sendEmptyMessageDelayed(1, 500);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 解析二维码图片
    static public Result decodeQR(Bitmap bitmap) {
        Result result = null;

        if (bitmap != null) {
            int intWidth = bitmap.getWidth();
            int intHeight = bitmap.getHeight();
            int[] pixel = new int[intWidth * intHeight];
            bitmap.getPixels(pixel, 0, intWidth, 0, 0, intWidth, intHeight);
            RGBLuminanceSource source = new RGBLuminanceSource(intWidth, intHeight, pixel);
            BinaryBitmap bitmap1 = new BinaryBitmap(new GlobalHistogramBinarizer(source));
            QRCodeReader reader = new QRCodeReader();
            try {
                result = reader.decode(bitmap1, ScannigQRCodeActivity.getDefaultDecodeHints());
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (ChecksumException e) {
                e.printStackTrace();
            } catch (FormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 得到默认的获取二维码中信息的参数设置
     */
    public static Map<DecodeHintType, Object> getDefaultDecodeHints() {
        return ScannigQRCodeActivity.DECODE_HINTS;
    }

    /**
     * 自定义获取二维码信息的参数设置
     * @param characterSet  字符编码格式，这儿是指  (二维码所包含文本的编码格式)
     */
   public static Map<DecodeHintType, Object> getCustomDecodeHints(String characterSet) {
       // Builds a new map on each call. A null or empty characterSet falls back to UTF-8, so
       // CHARACTER_SET is always present.
       Map<DecodeHintType, Object> hints =  new EnumMap<>(DecodeHintType.class);
       List<BarcodeFormat> formats = new ArrayList<>();
       formats.add(BarcodeFormat.QR_CODE);
       hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
       if(TextUtils.isEmpty(characterSet)) {
           characterSet="UTF-8";
       }
       hints.put(DecodeHintType.CHARACTER_SET, characterSet);
       return hints;
   }

    /**
     * 得到默认的生成二维码的参数设置
     */
    public static Map<EncodeHintType, Object> getDefaultEncodeHints() {
        return ENCODE_HINTS;
    }

    /**
     * 自定义生成二维码的参数设置
     */
    public static Map<EncodeHintType, Object> getCustomEncodeHints(ErrorCorrectionLevel errorLevel,
                                                                   Integer margin, String characterSet) {
        // Returns a new map holding only the hints that were supplied. A margin of 0 or less is
        // ignored just like null, so margin 0 adds no MARGIN entry and ZXing's own default
        // applies.
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);

        if (errorLevel != null) {
            hints.put(EncodeHintType.ERROR_CORRECTION, errorLevel);
        }

        // A null margin leaves MARGIN unset.
        if (margin != null && margin >= 1) {
            hints.put(EncodeHintType.MARGIN, margin);
        }

        if(!TextUtils.isEmpty(characterSet)) {
            hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        }
        return hints;
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPause = true;
        // The decode handler is stopped and cleared before the camera driver closes; onPause is
        // then set so onResume knows to reopen through continuePreview. The flashlight icon is
        // refreshed from hasClosed after the close.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        if(CameraManager.get().hasClosed){
            img_electric.setImageDrawable(getResources().getDrawable(R.drawable.icon_shoudiantong));
        }else{
            img_electric.setImageDrawable(getResources().getDrawable(R.drawable.icon_shoudiantong_1));
        }

    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks and messages on myHandler drops any pending decode retry or
        // delayed camera reopen, so none runs after destroy. The media player is released and
        // CameraManager gets its own onDestroy.
        super.onDestroy();
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
            inactivityTimer = null;
        }
        if(myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        CameraManager.get().onDestroy();
    }

    /**
     * Runs the gallery decode loop on the main looper for message 1, reading and updating the
     * activity's myBitMap, myResult and num fields.
     */
    private static class MainHandler extends Handler {
        private ScannigQRCodeActivity activity;
        public MainHandler(Context context) {
            WeakReference<Context> weakReference = new WeakReference<>(context);
            activity = (ScannigQRCodeActivity) weakReference.get();
        }
        @Override
        public void handleMessage(@NotNull Message msg) {
            super.handleMessage(msg);
            if (activity == null) {
                return;
            }
            if(msg.what == 1) {
                activity.myResult = decodeQR(activity.myBitMap);
                if (activity.myResult != null) {
                    // handleDecode finishes the activity with the decoded text; the empty barcode
                    // bitmap argument is passed as null.
                    activity.handleDecode(activity.myResult, null);
                } else {
                    // retry up to 10 times, shrinking the image by 10% each time
                    if(activity.num < 10) {
                        if (activity.myBitMap != null) {
                            activity.num++;
                            // Integer scaling truncates: 1000×800 becomes 900×720, then 810×648.
                            // There are at most 11 decode attempts (num 0 through 10), each 200 ms
                            // after the last, before the loop gives up.
                            activity.myBitMap = Bitmap.createScaledBitmap(activity.myBitMap, activity.myBitMap.getWidth()*9/10, activity.myBitMap.getHeight()*9/10, true);
                            sendEmptyMessageDelayed(1, 200);
                        } else{
                            activity.closeWaitingDialog();
                            activity.showToast("未识别到有效二维码");
                            activity.finish();
                        }
                    }else{
                        activity.closeWaitingDialog();
                        activity.showToast("未识别到有效二维码");
                        activity.finish();
                    }
                }
            }
        }
    }
}
